// Stand-in for Minecraft's data component patch, not the real game: a stack's changed
// components by name, with a stable hash.
package net.minecraft.core.component;

import java.util.Map;

public record DataComponentPatch(Map<String, String> changes) {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());
}
