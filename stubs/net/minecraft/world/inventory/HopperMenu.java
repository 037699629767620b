// Stand-in for Minecraft's hopper menu, not the real game.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public final class HopperMenu extends AbstractContainerMenu {
    public HopperMenu(int id, Inventory inv, Container hopper) {
        super(id);
        addSlots(hopper, 0, 5, 1, 44, 20);
        addPlayerSlots(inv, 8, 51);
    }
}
