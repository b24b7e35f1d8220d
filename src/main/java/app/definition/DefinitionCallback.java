package app.definition;

/**
 * The answer of a lookup; either method may be called off the main thread.
 */
public interface DefinitionCallback {
    /**
     * meaning is the trimmed response body and may be empty.
     */
    void onSuccess(String meaning);

    void onFailure(String message);
}
