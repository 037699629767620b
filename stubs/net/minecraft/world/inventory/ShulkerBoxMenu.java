// Stand-in for Minecraft's shulker box menu, not the real game.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public final class ShulkerBoxMenu extends AbstractContainerMenu {
    public ShulkerBoxMenu(int id, Inventory inv, Container box) {
        super(id);
        addSlots(box, 0, 9, 3, 8, 18);
        addPlayerSlots(inv, 8, 84);
    }
}
