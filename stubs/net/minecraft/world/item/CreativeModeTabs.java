// Stand-in for Minecraft's creative tab list, not the real game: each tab shows the
// registered items that name it, in registry order.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;

public final class CreativeModeTabs {
    private static final List<CreativeModeTab> TABS = List.of(
            new CreativeModeTab("building_blocks"), new CreativeModeTab("colored_blocks"),
            new CreativeModeTab("natural_blocks"), new CreativeModeTab("functional_blocks"),
            new CreativeModeTab("redstone_blocks"), new CreativeModeTab("tools_and_utilities"),
            new CreativeModeTab("combat"), new CreativeModeTab("food_and_drinks"),
            new CreativeModeTab("ingredients"), new CreativeModeTab("spawn_eggs"));

    private CreativeModeTabs() {}

    public static List<CreativeModeTab> tabs() {
        return TABS;
    }

    /** Fills every tab's display items from the item registry as it stands. */
    public static boolean tryRebuildTabContents(Object enabledFeatures, boolean hasPermissions, Object registries) {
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
