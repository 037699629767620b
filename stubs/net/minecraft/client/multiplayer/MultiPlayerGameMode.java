// Stand-in for Minecraft's client game mode, not the real game: a click is applied at once to
// the open menu, as a server that accepts it would.
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.inventory.ContainerInput;

public final class MultiPlayerGameMode {
    /**
     * Applies the click locally and sends no packet, unlike Minecraft.
     */
    public void handleContainerInput(int containerId, int slotIndex, int button, ContainerInput input, LocalPlayer player) {
        if (player.containerMenu.containerId == containerId) {
            player.containerMenu.clicked(slotIndex, button, input);
        }
    }
}
