/*
 * Fills a map created through MapFactory with a size hint, then returns it as a read-only view, or
 * as the shared empty map when nothing was put.
 */
package app.inject;

import java.util.Collections;
import java.util.Map;

public final class MapBuilder<K, V> {
    private final Map<K, V> map;

    private MapBuilder(int size) {
        this.map = MapFactory.create(size);
    }

    public Map<K, V> build() {
        return map.size() != 0 ? Collections.unmodifiableMap(map) : Collections.emptyMap();
    }

    public static <K, V> MapBuilder<K, V> builderWithSize(int size) {
        return new MapBuilder<K, V>(size);
    }

    public MapBuilder<K, V> put(K key, V value) {
        map.put(key, value);
        return this;
    }
}
