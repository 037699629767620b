// Stand-in for Minecraft's creative tab, not the real game.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CreativeModeTab {
    final String name;
    final List<ItemStack> displayItems = new ArrayList<>();

    CreativeModeTab(String name) {
        this.name = name;
    }

    public Collection<ItemStack> getDisplayItems() {
        return List.copyOf(displayItems);
    }
}
