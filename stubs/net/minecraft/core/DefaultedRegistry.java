// Stand-in for Minecraft's registry with a default value, not the real game: ids, numeric ids
// and tags are kept in the order the values were registered.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;

public final class DefaultedRegistry<T> {
    private final Map<Identifier, T> byKey = new LinkedHashMap<>();
    private final Map<T, Identifier> keys = new HashMap<>();
    private final Map<T, List<TagKey<T>>> tags = new HashMap<>();
    private final List<T> byId = new ArrayList<>();
    private final Identifier defaultKey;

    public DefaultedRegistry(Identifier defaultKey) {
        this.defaultKey = defaultKey;
    }

    /** Adds a value under an id, with the tags it belongs to ("ns:path" each). */
    public <V extends T> V register(Identifier key, V value, String... tagIds) {
        byKey.put(key, value);
        keys.put(value, key);
        byId.add(value);
        List<TagKey<T>> t = new ArrayList<>();
        for (String tag : tagIds) {
            t.add(new TagKey<>(Identifier.parse(tag)));
        }
        tags.put(value, t);
        return value;
    }

    public Identifier getKey(T value) {
        return keys.getOrDefault(value, defaultKey);
    }

    public int getId(T value) {
        return byId.indexOf(value);
    }

    public T getValue(Identifier key) {
        return byKey.getOrDefault(key, byKey.get(defaultKey));
    }

    public List<T> values() {
        return List.copyOf(byId);
    }

    public Holder<T> wrapAsHolder(T value) {
        return new Holder<>(value, tags.getOrDefault(value, List.of()));
    }
}
