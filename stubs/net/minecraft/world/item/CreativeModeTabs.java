// Stand-in for Minecraft's creative tab list, not the real game: each tab shows the
// registered items that name it, in registry order. Each tab is registered under its name.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class CreativeModeTabs {
    private static final List<CreativeModeTab> TABS = List.of(
            tab("building_blocks"), tab("colored_blocks"),
            tab("natural_blocks"), tab("functional_blocks"),
            tab("redstone_blocks"), tab("tools_and_utilities"),
            tab("combat"), tab("food_and_drinks"),
            tab("ingredients"), tab("spawn_eggs"));

    private CreativeModeTabs() {}

    private static CreativeModeTab tab(String name) {
        return BuiltInRegistries.CREATIVE_MODE_TAB.register(Identifier.parse(name), new CreativeModeTab(name));
    }

    public static List<CreativeModeTab> tabs() {
        return TABS;
    }

    /** Fills every tab's display items from the item registry as it stands. */
    public static boolean tryRebuildTabContents(Object enabledFeatures, boolean hasPermissions, Object registries) {
        // Rebuilds and returns true on every call, while Minecraft does so only when its arguments
        // change.
        for (CreativeModeTab tab : TABS) {
            tab.displayItems.clear();
            for (Item item : BuiltInRegistries.ITEM.values()) {
                if (tab.name.equals(item.tab)) {
                    tab.displayItems.add(new ItemStack(item));
                }
            }
        }
        return true;
    }
}
