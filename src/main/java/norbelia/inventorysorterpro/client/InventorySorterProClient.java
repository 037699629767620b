/*
 * Sets up the client side: it loads the saved config before initialising the sorting UI, and
 * clears StackMapper's cached tab order each time the player disconnects.
 */
package norbelia.inventorysorterpro.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InventorySorterProClient implements ClientModInitializer {

    public static final String MOD_ID = "inventorysorterpro";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitializeClient() {
        ModConfig.load();
        SortUi.init();
        // Forget the cached tab order when leaving a server.
        ClientPlayConnectionEvents.DISCONNECT
                .register((handler, client) -> StackMapper.resetTabOrder());
        LOGGER.info("Inventory Sorter Pro loaded");
    }
}
