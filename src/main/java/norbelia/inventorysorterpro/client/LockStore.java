package norbelia.inventorysorterpro.client;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

/**
 * Lock resolution, centralized. Player inventory slots are locked in the config
 * (survives menu reopen and game restart). Every other container's slots are
 * locked in a weak-key map, so locks die with the menu instance instead of
 * leaking and instead of pretending a chest slot is "the same slot" next time.
 *
 * "Locked" means: rendered with a lock, and excluded from the sort entirely.
 */
final class LockStore {
    /**
     * Weak keys let an entry vanish once its menu is no longer referenced anywhere else, so locks
     * never outlive the menu they were set in.
     */
    private static final WeakHashMap<AbstractContainerMenu, Set<Integer>> TRANSIENT = new WeakHashMap<>();

    private LockStore() {}

    static boolean isLocked(AbstractContainerMenu menu, Slot slot) {
        if (slot.container instanceof Inventory) {
            // Player slots are keyed by container slot, not menu slot index, so one lock applies
            // in every menu that shows the player inventory.
            return ModConfig.get().lockedInventorySlots.contains(slot.getContainerSlot());
        }
        // An unknown menu reads as no locks without creating a map entry.
        return TRANSIENT.getOrDefault(menu, Collections.emptySet()).contains(slot.index);
    }

    static boolean toggle(AbstractContainerMenu menu, Slot slot) {
        boolean nowLocked;
        if (slot.container instanceof Inventory) {
            Set<Integer> set = ModConfig.get().lockedInventorySlots;
            // add() returns false when the index is already present, so a second toggle unlocks;
            // the result is the new state.
            nowLocked = set.add(slot.getContainerSlot());
            if (!nowLocked) {
                set.remove(slot.getContainerSlot());
            }
            // Saved on every toggle so the lock survives a restart.
            ModConfig.save();
        } else {
            Set<Integer> set = TRANSIENT.computeIfAbsent(menu, m -> new HashSet<>());
            nowLocked = set.add(slot.index);
            if (!nowLocked) {
                set.remove(slot.index);
            }
        }
        return nowLocked;
    }
}
