package norbelia.inventorysorterpro.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.DispenserMenu;
import net.minecraft.world.inventory.HopperMenu;
import net.minecraft.world.inventory.ShulkerBoxMenu;
import net.minecraft.world.inventory.Slot;

/**
 * Maps the open screen to its sortable regions.
 * <ul>
 *   <li>Storage menus: the top block is its own region.</li>
 *   <li>The player's main rows (plus the hotbar unless it is protected) form
 *       the player region; crafting, armour and offhand slots are excluded by
 *       slot-index range.</li>
 *   <li>Creative mode: no regions.</li>
 * </ul>
 */
final class Regions {
    /**
     * Slot order here defines the planner indices SortJob uses. contains() is a linear list
     * search.
     */
    record Region(List<Slot> slots, boolean player) {
        boolean contains(Slot s) {
            return slots.contains(s);
        }
    }

    private Regions() {}

    static List<Region> of(AbstractContainerScreen<?> screen) {
        List<Region> out = new ArrayList<>();
        // With no regions, target() and forButton() return null.
        if (screen instanceof CreativeModeInventoryScreen) {
            return out;
        }
        AbstractContainerMenu menu = screen.getMenu();
        // Only these menu types add a container region; any other menu offers just the player
        // region.
        boolean storage = menu instanceof ChestMenu
                || menu instanceof ShulkerBoxMenu
                || menu instanceof HopperMenu
                || menu instanceof DispenserMenu;

        List<Slot> box = new ArrayList<>();
        List<Slot> main = new ArrayList<>();
        List<Slot> hotbar = new ArrayList<>();
        for (Slot s : menu.slots) {
            if (s.container instanceof Inventory) {
                int c = s.getContainerSlot();
                // Container slots 9..35 are the main rows and 0..8 the hotbar. Any other index is
                // left out.
                if (c >= 9 && c <= 35) {
                    main.add(s);
                } else if (c >= 0 && c <= 8) {
                    hotbar.add(s);
                }
                // crafting matrix / armour / offhand: not part of any region
            } else if (storage) {
                // Every non-player slot of a storage menu joins the container region.
                box.add(s); // the chest, barrel, shulker box, hopper, dispenser
            }
        }

        // The container region is added first, so fallbacks to all.get(0) prefer it.
        if (!box.isEmpty()) {
            out.add(new Region(box, false));
        }
        List<Slot> player = new ArrayList<>(main);
        // With the hotbar protected and no main-row slots, no player region is added.
        if (!ModConfig.get().protectHotbar) {
            player.addAll(hotbar);
        }
        if (!player.isEmpty()) {
            out.add(new Region(player, true));
        }
        return out;
    }

    /** Region for a corner button: the player or container region, else the first one. */
    static Region forButton(AbstractContainerScreen<?> screen, boolean player) {
        List<Region> all = of(screen);
        for (Region r : all) {
            if (r.player() == player) {
                return r;
            }
        }
        // Null only when the screen has no regions at all.
        return all.isEmpty() ? null : all.get(0);
    }

    /** Region a hotkey press targets: whichever one the cursor hovers. */
    static Region target(AbstractContainerScreen<?> screen) {
        List<Region> all = of(screen);
        if (all.isEmpty()) {
            return null;
        }
        Slot hovered = screen.hoveredSlot;
        if (hovered != null) {
            for (Region r : all) {
                if (r.contains(hovered)) {
                    return r;
                }
            }
            // A hovered player slot outside every region, such as a protected hotbar slot, still
            // targets the player region.
            if (hovered.container instanceof Inventory) {
                for (Region r : all) {
                    if (r.player()) {
                        return r;
                    }
                }
            }
        }
        // With no hovered slot, or no match, this picks the container region when there is one.
        return all.get(0);
    }
}
