// Stand-in for Minecraft's built-in registries, not the real game: only the item and
// creative tab registries.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    public static final DefaultedRegistry<Item> ITEM = new DefaultedRegistry<>(Identifier.parse("air"));
    /**
     * Minecraft's tab registry is not a defaulted one.
     */
    public static final DefaultedRegistry<CreativeModeTab> CREATIVE_MODE_TAB = new DefaultedRegistry<>(null);

    private BuiltInRegistries() {}
}
