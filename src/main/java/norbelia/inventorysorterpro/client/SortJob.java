package norbelia.inventorysorterpro.client;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;

import norbelia.inventorysorterpro.core.ClickSim;
import norbelia.inventorysorterpro.core.SortOptions;
import norbelia.inventorysorterpro.core.SortPlanner;
import norbelia.inventorysorterpro.core.StackInfo;

/**
 * One region sort, played back as real PICKUP clicks on a tick budget.
 *
 * Playback is the safety boundary: before every click we compare live slot
 * contents against {@link ClickSim}. Any mismatch means the world moved under
 * us (server rejected a click, item pickup, another mod) and the sort aborts.
 * An item-count audit runs on completion. Nothing here ever retries a
 * mutation; doing less is always the correct response or this mod is lying.
 */
final class SortJob {
    final AbstractContainerScreen<?> screen;
    final AbstractContainerMenu menu;
    /** All slots in the region; index in this list = planner index. */
    final List<Slot> slots;

    /**
     * Planner indices into slots, not menu slot indices.
     */
    private final List<Integer> clicks;
    /**
     * Seeded with the pre-sort contents and advanced once per click to predict the live contents.
     */
    private final ClickSim expect;
    private final int ticksPerClick;
    private final Map<String, Integer> totalsBefore;

    private int step;
    private int wait;

    enum State { RUNNING, DONE, ABORTED }

    enum Problem {
        ALREADY_SORTED("sorted"),
        CURSOR_BUSY("cursor"),
        CLOSED("closed"),
        CHANGED("changed"),
        ERROR("error");

        final String key;

        Problem(String key) {
            this.key = key;
        }
    }

    State state = State.RUNNING;
    Problem problem;

    private SortJob(AbstractContainerScreen<?> screen, List<Slot> slots,
                    SortPlanner.Plan plan, List<StackInfo> before) {
        this.screen = screen;
        this.menu = screen.getMenu();
        this.slots = slots;
        this.clicks = plan.clicks();
        this.expect = new ClickSim(before);
        this.ticksPerClick = ModConfig.get().clickSpeed.ticksPerClick;
        this.totalsBefore = totals();
    }

    private Map<String, Integer> totals() {
        Map<String, Integer> m = new TreeMap<>();
        for (Slot s : slots) {
            StackInfo i = StackMapper.toInfo(s.getItem());
            if (!i.isEmpty()) {
                // Keys combine id and variant, so stacks with the same id but different variants
                // are counted separately.
                m.merge(i.id() + "#" + i.variant(), i.count(), Integer::sum);
            }
        }
        // The carried stack is counted so that items held mid-sort are included.
        StackInfo c = StackMapper.toInfo(menu.getCarried());
        if (!c.isEmpty()) {
            m.merge(c.id() + "#" + c.variant(), c.count(), Integer::sum);
        }
        return m;
    }

    /**
     * Plan the region. Returns a finished (terminal) job when there is nothing
     * to sort, so the caller has one uniform object to report from.
     */
    static SortJob start(AbstractContainerScreen<?> screen, Regions.Region region) {
        AbstractContainerMenu menu = screen.getMenu();
        List<Slot> slots = region.slots();
        List<StackInfo> before = new ArrayList<>();
        Set<Integer> locked = new HashSet<>();
        // Locks are recorded by region index, which is what the planner uses.
        for (int i = 0; i < slots.size(); i++) {
            before.add(StackMapper.toInfo(slots.get(i).getItem()));
            if (LockStore.isLocked(menu, slots.get(i))) {
                locked.add(i);
            }
        }

        SortPlanner.Plan plan;
        try {
            plan = SortPlanner.plan(before, locked, new SortOptions(ModConfig.get().sortMode));
        } catch (RuntimeException e) {
            // The planner must never throw, but if it ever does the answer is
            // to do nothing, not to click blindly.
            InventorySorterProClient.LOGGER.error("Sort planning failed; nothing was clicked", e);
            return failed(screen, slots, Problem.ERROR);
        }

        // Any PICKUP click would place or swap a stack already on the cursor, which ClickSim's
        // seed does not include.
        if (!menu.getCarried().isEmpty()) {
            return failed(screen, slots, Problem.CURSOR_BUSY);
        }
        if (plan.isEmpty()) {
            return failed(screen, slots, Problem.ALREADY_SORTED);
        }
        return new SortJob(screen, slots, plan, before);
    }

    private static SortJob failed(AbstractContainerScreen<?> screen, List<Slot> slots, Problem p) {
        // An empty plan makes progress() report 1, and the ABORTED state makes tick() a no-op.
        SortJob j = new SortJob(screen, slots,
                new SortPlanner.Plan(List.of(), List.of()), List.of());
        j.state = State.ABORTED;
        j.problem = p;
        return j;
    }

    float progress() {
        // For example, 12 of 48 clicks gives 0.25.
        return clicks.isEmpty() ? 1f : (float) step / clicks.size();
    }

    /** Advance the playback. One tick's budget; no multi-threading, no timers. */
    void tick(Minecraft mc) {
        if (state != State.RUNNING) {
            return;
        }
        // If the screen closed or the player's menu was replaced, the job stops before sending any
        // click.
        if (mc.gui.screen() != screen || mc.player == null
                || mc.gameMode == null || mc.player.containerMenu != menu) {
            abort(Problem.CLOSED);
            return;
        }
        if (wait > 0) {
            wait--;
            return;
        }
        // INSTANT sends all remaining clicks this tick. Otherwise one click is sent, then
        // ticksPerClick - 1 idle ticks follow; LEGIT gives one click every 4 ticks.
        int budget = (ticksPerClick == 0) ? Integer.MAX_VALUE : 1;
        while (budget-- > 0 && step < clicks.size()) {
            // Checked before every click, including clicks made within the same tick.
            if (!inSync()) {
                recover(mc);
                abort(Problem.CHANGED);
                return;
            }
            int idx = clicks.get(step);
            // The simulation advances before sending, so the next inSync() compares against the
            // state after this click.
            expect.click(idx);
            // Button 0 with PICKUP is a plain left click on the slot's menu index.
            mc.gameMode.handleContainerInput(menu.containerId,
                    slots.get(idx).index, 0, ContainerInput.PICKUP, mc.player);
            step++;
            // The click counts as placing when the simulated slot is not empty afterwards.
            SortFx.onClick(this, slots.get(idx), !expect.slot(idx).isEmpty());
        }
        if (step >= clicks.size()) {
            // Completion requires a full match and an empty cursor; otherwise the cursor is
            // emptied and the job aborts.
            if (inSync() && menu.getCarried().isEmpty()) {
                state = State.DONE;
                // An audit mismatch is only logged; the job stays DONE.
                if (!totals().equals(totalsBefore)) {
                    InventorySorterProClient.LOGGER.error(
                            "ITEM AUDIT FAILED: before {} after {}", totalsBefore, totals());
                }
                SortFx.onDone(this);
            } else {
                recover(mc);
                abort(Problem.CHANGED);
            }
        } else {
            wait = Math.max(0, ticksPerClick - 1);
        }
    }

    private boolean inSync() {
        for (int i = 0; i < slots.size(); i++) {
            if (!StackMapper.toInfo(slots.get(i).getItem()).equals(expect.slot(i))) {
                return false;
            }
        }
        // The cursor must match as well, since it holds items between paired clicks.
        return StackMapper.toInfo(menu.getCarried()).equals(expect.cursor());
    }

    /**
     * Empty the cursor into any empty region slot so an abort does not strand
     * items. If there is none, the items stay on the cursor where the player
     * can see them and click them.
     */
    private void recover(Minecraft mc) {
        if (menu.getCarried().isEmpty() || mc.gameMode == null || mc.player == null) {
            return;
        }
        for (Slot s : slots) {
            // Places the cursor into the first empty slot that accepts it, with one click and no
            // retry.
            if (!s.hasItem() && s.mayPlace(menu.getCarried())) {
                mc.gameMode.handleContainerInput(menu.containerId, s.index, 0,
                        ContainerInput.PICKUP, mc.player);
                return;
            }
        }
        InventorySorterProClient.LOGGER.warn(
                "Sort stopped with an item on the cursor and no free slot; closing the screen returns it");
    }

    void abort(Problem p) {
        // Only the first problem is kept; calls after DONE or ABORTED change nothing.
        if (state == State.RUNNING) {
            InventorySorterProClient.LOGGER.info("Sort stopped: {} at step {}", p, step);
            state = State.ABORTED;
            problem = p;
        }
    }
}
