// Stand-in for Minecraft's dispenser menu, not the real game.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public final class DispenserMenu extends AbstractContainerMenu {
    public DispenserMenu(int id, Inventory inv, Container dispenser) {
        super(id);
        addSlots(dispenser, 0, 3, 3, 62, 17);
        addPlayerSlots(inv, 8, 84);
    }
}
