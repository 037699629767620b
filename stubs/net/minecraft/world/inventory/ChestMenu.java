// Stand-in for Minecraft's chest menu, not the real game: 3 or 6 rows, then the player's slots.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public final class ChestMenu extends AbstractContainerMenu {
    public ChestMenu(int id, Inventory inv, Container chest, int rows) {
        super(id);
        addSlots(chest, 0, 9, rows, 8, 18);
        addPlayerSlots(inv, 8, 103 + (rows - 4) * 18);
    }
}
