package app.inject;

import java.util.LinkedHashMap;
import java.util.Map;

final class MapFactory {

    private MapFactory() {
    }

    /**
     * An insertion-ordered map with room for the given number of entries without rehashing.
     */
    static <K, V> Map<K, V> create(int expectedSize) {
        // Inverse of the 0.75 load factor: 12 expected gives 17; 2 gives 3.
        int capacity = expectedSize < 3 ? expectedSize + 1 : (int) (expectedSize / 0.75f + 1.0f);
        return new LinkedHashMap<>(capacity);
    }
}
