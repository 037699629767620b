// Stand-in for Minecraft's item, not the real game: its max stack and creative tab.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;

public class Item {
    private final int maxStackSize;
    final String tab;

    public Item(int maxStackSize, String tab) {
        this.maxStackSize = maxStackSize;
        this.tab = tab;
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    /** The English name, made from the item's id: "minecraft:oak_log" is "Oak Log". */
    public Component getName(ItemStack stack) {
        StringBuilder sb = new StringBuilder();
        for (String w : BuiltInRegistries.ITEM.getKey(this).path().split("_")) {
            sb.append(sb.length() > 0 ? " " : "").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return Component.literal(sb.toString());
    }
}
