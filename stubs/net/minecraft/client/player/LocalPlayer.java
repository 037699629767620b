// Stand-in for Minecraft's client player, not the real game: inventory, open menu, and the
// overlay messages it was sent (printed as they come).
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;

public final class LocalPlayer {
    public final Inventory inventory = new Inventory();
    public final InventoryMenu inventoryMenu = new InventoryMenu(inventory);
    public AbstractContainerMenu containerMenu = inventoryMenu;
    public final List<String> overlayMessages = new ArrayList<>();

    public void sendOverlayMessage(Component message) {
        overlayMessages.add(message.getString());
        System.out.println("[overlay] " + message.getString());
    }

    /** Closing a menu puts the carried stack back into the inventory, or drops it. */
    public void closeContainer() {
        ItemStack carried = containerMenu.getCarried();
        containerMenu.setCarried(ItemStack.EMPTY);
        containerMenu = inventoryMenu;
        for (int i = 0; i < 36 && !carried.isEmpty(); i++) {
            if (inventory.getItem(i).isEmpty()) {
                inventory.setItem(i, carried);
                return;
            }
        }
        if (!carried.isEmpty()) {
            System.out.println("[world] dropped " + carried);
        }
    }
}
