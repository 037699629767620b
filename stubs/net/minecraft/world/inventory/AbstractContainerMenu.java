// Stand-in for Minecraft's container menu, not the real game: slots in the game's layout,
// the carried stack, and the left-click PICKUP rule (take, put, top up, swap).
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(int containerId) {
        this.containerId = containerId;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    /** A block of slots of one container, row by row, 18 px apart. */
    protected void addSlots(Container c, int first, int cols, int rows, int x, int y) {
        for (int r = 0; r < rows; r++) {
            for (int col = 0; col < cols; col++) {
                addSlot(new Slot(c, first + r * cols + col, x + col * 18, y + r * 18));
            }
        }
    }

    /** The player's three main rows at y, then the hotbar 58 px below them. */
    protected void addPlayerSlots(Inventory inv, int x, int y) {
        addSlots(inv, 9, 9, 3, x, y);
        addSlots(inv, 0, 9, 1, x, y + 58);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    /** A left PICKUP click on a slot. */
    public void clicked(int slotIndex, int button, ContainerInput input) {
        if (button != 0 || input != ContainerInput.PICKUP || slotIndex < 0 || slotIndex >= slots.size()) {
            return;
        }
        Slot slot = slots.get(slotIndex);
        ItemStack s = slot.getItem();
        if (carried.isEmpty()) {
            slot.set(ItemStack.EMPTY);
            carried = s;
        } else if (s.isEmpty()) {
            if (slot.mayPlace(carried)) {
                slot.set(carried);
                carried = ItemStack.EMPTY;
            }
        } else if (ItemStack.isSameItemSameComponents(s, carried)) {
            int moved = Math.min(carried.getCount(), s.getMaxStackSize() - s.getCount());
            if (moved > 0) {
                s.setCount(s.getCount() + moved);
                carried.setCount(carried.getCount() - moved);
                if (carried.getCount() == 0) {
                    carried = ItemStack.EMPTY;
                }
            }
        } else if (slot.mayPlace(carried)) {
            slot.set(carried);
            carried = s;
        }
    }
}
