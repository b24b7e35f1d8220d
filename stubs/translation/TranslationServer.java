package translation;

import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the translation service that DefinitionService asks (the real one is the maker's
 * server): a small HTTP server on this machine's loopback address that answers
 * GET /translate?word=..&lang=.. from the word list it is given, keyed "lang:word"; an unknown word
 * gets 404.
 */
public final class TranslationServer {

    private final Map<String, String> words;
    private HttpServer server;

    public TranslationServer(Map<String, String> words) {
        this.words = new HashMap<>(words);
    }

    /** Starts on the port (0 for any free one) and returns the service's URL. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/translate", this::answer);
        server.start();
        return "http://localhost:" + server.getAddress().getPort() + "/translate";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Uri uri = Uri.parse(exchange.getRequestURI().toString());
        String word = uri.getQueryParameter("word");
        String language = uri.getQueryParameter("lang");
        String meaning = words.get(language + ":" + word);
        int status = word == null || language == null ? 400 : meaning == null ? 404 : 200;
        byte[] body = (meaning == null ? "" : meaning).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
