// Stand-in for Minecraft's creative inventory screen, not the real game: the player's own
// slots under the creative title, no item picker.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.InventoryMenu;

public final class CreativeModeInventoryScreen extends AbstractContainerScreen<InventoryMenu> {
    public CreativeModeInventoryScreen(LocalPlayer player) {
        super(player.inventoryMenu, Component.literal("Creative"), 136);
        imageWidth = 195;
    }
}
