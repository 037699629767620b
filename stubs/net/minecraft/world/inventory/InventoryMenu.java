// Stand-in for Minecraft's player inventory menu, not the real game: crafting result and
// grid, armour, main rows, hotbar, offhand.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public final class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inv) {
        super(0);
        Container crafting = new Container(5);
        addSlot(new Slot(crafting, 0, 154, 28));
        addSlots(crafting, 1, 2, 2, 98, 18);
        for (int i = 0; i < 4; i++) {
            // Plain slots, so armour takes any stack here, unlike Minecraft.
            addSlot(new Slot(inv, 39 - i, 8, 8 + i * 18));
        }
        addPlayerSlots(inv, 8, 84);
        addSlot(new Slot(inv, 40, 77, 62));
    }
}
