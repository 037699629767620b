/*
 * Replays left clicks on plain data: the slot array and the cursor are the only state, and each
 * click mutates them in place.
 */
package norbelia.inventorysorterpro.core;

import java.util.ArrayList;
import java.util.List;

/** Container plus cursor with vanilla LEFT-click semantics. The planner only ever clicks through this. */
public final class ClickSim {

    private final StackInfo[] slots;
    private StackInfo cursor = StackInfo.EMPTY;

    public ClickSim(List<StackInfo> initial) {
        // toArray yields a new array, so clicks never alter the caller's list.
        this.slots = initial.toArray(new StackInfo[0]);
    }

    public int size() {
        return slots.length;
    }

    public StackInfo slot(int i) {
        return slots[i];
    }

    public StackInfo cursor() {
        return cursor;
    }

    public List<StackInfo> snapshot() {
        return new ArrayList<>(List.of(slots));
    }

    public void click(int i) {
        StackInfo s = slots[i];
        if (cursor.isEmpty()) {
            cursor = s;
            slots[i] = StackInfo.EMPTY;
        } else if (s.isEmpty()) {
            slots[i] = cursor;
            cursor = StackInfo.EMPTY;
        } else if (s.sameType(cursor)) {
            // Tops up only to the slot's limit. With 40 on the cursor and 50 of 64 in the slot, 14
            // move, leaving 64 and 26. On a full slot nothing changes, and there is no swap.
            int moved = Math.min(cursor.count(), s.maxStack() - s.count());
            if (moved > 0) {
                slots[i] = s.withCount(s.count() + moved);
                cursor = cursor.withCount(cursor.count() - moved);
            }
        } else {
            slots[i] = cursor;
            cursor = s;
        }
    }
}
