package norbelia.inventorysorterpro.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Click-plan generator. Given the unlocked slots and a target order, emits a LEFT-click sequence
 * that puts stacks in canonical layout (full stacks first, a single partial last stack per type)
 * and leaves the cursor empty. Conforming slots are left alone; each mismatching slot gets filled
 * from its current holder. The rare cycle case is broken by parking one stack in an empty slot.
 *
 * <p>Pure: operates on data, never touches MC.
 */
public final class SortPlanner {

    /**
     * clicks holds slot indices to left-click in order. result is the simulated layout after the
     * clicks.
     */
    public record Plan(List<Integer> clicks, List<StackInfo> result) {
        public boolean isEmpty() {
            return clicks.isEmpty();
        }
    }

    /**
     * Same identity as StackInfo.sameType: id plus variant, ignoring count.
     */
    private record Key(String id, int variant) {}

    private final ClickSim sim;
    private final List<Integer> unlocked = new ArrayList<>();
    private final List<Integer> clicks = new ArrayList<>();
    private StackInfo[] target;

    /**
     * Locked slots are never added to unlocked, so they are never clicked and their target stays
     * their current content.
     */
    private SortPlanner(List<StackInfo> slots, Set<Integer> locked) {
        this.sim = new ClickSim(slots);
        for (int i = 0; i < slots.size(); i++) {
            if (!locked.contains(i)) {
                unlocked.add(i);
            }
        }
    }

    public static Plan plan(List<StackInfo> slots, Set<Integer> locked, SortOptions options) {
        return new SortPlanner(slots, locked).run(options);
    }

    private void click(int i) {
        sim.click(i);
        clicks.add(i);
    }

    private boolean done(int i) {
        // Full record equality, so a slot is settled only when the count matches as well.
        return sim.slot(i).equals(target[i]);
    }

    private Plan run(SortOptions options) {
        // Merging first leaves at most one partial stack per type before targets are laid out.
        merge();
        assign(options);

        // fill pass; retry until stable, bounded to stay loud if it ever fails to converge
        for (int pass = 0; pass <= unlocked.size() && !allDone(); pass++) {
            for (int i : unlocked) {
                liftIfBlocking(i);
                if (done(i)) {
                    continue;
                }
                // Take an unsettled slot holding exactly the wanted stack and drop it on i.
                // Whatever i held ends up on the cursor, and chain() routes it.
                if (!target[i].isEmpty()) {
                    int j = -1;
                    for (int s : unlocked) {
                        if (s != i && !done(s) && sim.slot(s).equals(target[i])) {
                            j = s;
                            break;
                        }
                    }
                    if (j < 0) {
                        throw new IllegalStateException("no source for slot " + i);
                    }
                    click(j);
                    click(i);
                } else {
                    // The target is empty, so lift the content for chain() to place elsewhere.
                    click(i);
                }
                chain();
            }
        }
        // A plan is returned only if every unlocked slot matches its target and the cursor is
        // empty.
        for (int i : unlocked) {
            if (!done(i)) {
                throw new IllegalStateException("slot " + i + " not settled");
            }
        }
        if (!sim.cursor().isEmpty()) {
            throw new IllegalStateException("cursor not empty");
        }
        return new Plan(List.copyOf(clicks), sim.snapshot());
    }

    private boolean allDone() {
        for (int i : unlocked) {
            if (!done(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A slot blocks if it holds a FULL stack of exactly what a partial target wants there. Such a
     * slot has to be lifted before the partial can be placed in it.
     */
    private boolean blocks(int i, StackInfo partial) {
        // A cursor of 20 X clicked onto a full 64 X moves nothing and does not swap (see
        // ClickSim), so the full stack must be lifted first.
        StackInfo t = target[i];
        StackInfo c = sim.slot(i);
        return !t.isEmpty() && !t.isFull() && t.equals(partial)
                && c.sameType(t) && c.isFull();
    }

    /**
     * Lifts a blocking slot and threads the lifted stack to where it is wanted.
     */
    private void liftIfBlocking(int i) {
        if (blocks(i, target[i])) {
            click(i);
            chain();
        }
    }

    /**
     * Example: partials of 10, 30 and 50 with max 64. First 10 is poured into 50, giving 60. Then
     * 30 is poured into 60, which fills it to 64 and leaves 26 to return to its source. Only one
     * partial (26) remains.
     */
    private void merge() {
        Map<Key, List<Integer>> byType = new LinkedHashMap<>();
        for (int i : unlocked) {
            StackInfo s = sim.slot(i);
            if (!s.isEmpty() && !s.isFull()) {
                byType.computeIfAbsent(new Key(s.id(), s.variant()), k -> new ArrayList<>()).add(i);
            }
        }
        for (List<Integer> group : byType.values()) {
            for (;;) {
                int src = -1;
                int dst = -1;
                int partials = 0;
                for (int i : group) {
                    StackInfo s = sim.slot(i);
                    if (s.isEmpty() || s.isFull()) {
                        continue;
                    }
                    partials++;
                    // pour the smallest partial into the largest
                    if (src < 0 || s.count() <= sim.slot(src).count()) {
                        src = i;
                    }
                    if (dst < 0 || s.count() > sim.slot(dst).count()) {
                        dst = i;
                    }
                }
                if (partials < 2) {
                    break;
                }
                click(src);
                click(dst);
                // The destination filled up first, so the remainder goes back to the source and
                // the cursor is empty again.
                if (!sim.cursor().isEmpty()) {
                    click(src);
                }
            }
        }
    }

    /**
     * Lays out each type in comparator order as full stacks followed by one remainder. Types are
     * packed from the first unlocked slot onward, and later unlocked slots are left empty.
     */
    private void assign(SortOptions options) {
        Map<Key, StackInfo> proto = new LinkedHashMap<>();
        Map<Key, Integer> totals = new LinkedHashMap<>();
        for (int i : unlocked) {
            StackInfo s = sim.slot(i);
            if (s.isEmpty()) {
                continue;
            }
            Key k = new Key(s.id(), s.variant());
            // The first stack seen supplies the name, category and tab order used to sort the
            // whole type.
            proto.putIfAbsent(k, s);
            totals.merge(k, s.count(), Integer::sum);
        }
        List<Key> order = new ArrayList<>(proto.keySet());
        Comparator<StackInfo> cmp = comparator(options);
        order.sort((a, b) -> cmp.compare(proto.get(a), proto.get(b)));

        target = new StackInfo[sim.size()];
        for (int i = 0; i < target.length; i++) {
            target[i] = sim.slot(i);
        }
        for (int i : unlocked) {
            target[i] = StackInfo.EMPTY;
        }
        int pos = 0;
        for (Key k : order) {
            StackInfo p = proto.get(k);
            int total = totals.get(k);
            // Example: 150 items with max 64 give 2 full stacks and a remainder of 22.
            int fulls = total / p.maxStack();
            int rem = total % p.maxStack();
            for (int t = 0; t < fulls; t++) {
                target[unlocked.get(pos++)] = p.withCount(p.maxStack());
            }
            if (rem > 0) {
                target[unlocked.get(pos++)] = p.withCount(rem);
            }
        }
    }

    /** Threads cursor stacks toward their wanted slots until the cursor is empty. */
    private void chain() {
        // Caps iterations. If exceeded, the exception carries the click list, state and target for
        // diagnosis.
        int guard = unlocked.size() * 3 + 8;
        while (!sim.cursor().isEmpty()) {
            if (guard-- < 0) {
                throw new IllegalStateException("chain does not terminate clicks=" + clicks
                        + " cursor=" + sim.cursor().id() + sim.cursor().count()
                        + " state=" + sim.snapshot().stream()
                        .map(x -> x.id().replace("minecraft:", "") + x.count()).toList()
                        + " target=" + Arrays.stream(target)
                        .map(x -> x.id().replace("minecraft:", "") + x.count()).toList());
            }
            StackInfo y = sim.cursor();
            int k = -1;
            for (int s : unlocked) {
                if (done(s) || !target[s].equals(y)) {
                    continue;
                }
                // An empty wanted slot is preferred because placing there ends the chain.
                // Otherwise the first unsettled wanted slot is used and its content is swapped
                // onto the cursor.
                if (sim.slot(s).isEmpty()) {
                    k = s;
                    break;
                }
                if (k < 0) {
                    k = s;
                }
            }
            if (k < 0) {
                throw new IllegalStateException("no slot wants " + y);
            }
            // Park the cursor first, then click k to lift the full stack, and the loop routes that
            // stack next.
            if (blocks(k, y)) {
                int e = -1;
                for (int s : unlocked) {
                    if (sim.slot(s).isEmpty()) {
                        e = s;
                        break;
                    }
                }
                if (e < 0) {
                    throw new IllegalStateException("no empty slot to park in");
                }
                click(e); // park the cursor stack so the full stack at k can be lifted
            }
            click(k);
        }
    }

    /** Target order comparator: mode-dependent primary keys, ending with id and component variant. */
    static Comparator<StackInfo> comparator(SortOptions o) {
        // Id and variant come last, so only identical types compare equal.
        Comparator<StackInfo> byId = Comparator.comparing(StackInfo::id)
                .thenComparingInt(StackInfo::variant);
        Comparator<StackInfo> byName = Comparator.comparing(StackInfo::name, String.CASE_INSENSITIVE_ORDER);
        return switch (o.mode()) {
            case ALPHABETICAL -> byName.thenComparing(byId);
            case CREATIVE_TAB -> Comparator.<StackInfo>comparingInt(StackInfo::tabOrder).thenComparing(byId);
            case CATEGORY -> {
                List<Category> order = o.categoryOrder();
                yield Comparator.<StackInfo>comparingInt(
                                s -> {
                                    // Categories missing from the order list sort after every
                                    // listed one.
                                    int ix = order.indexOf(s.category());
                                    return ix < 0 ? order.size() : ix;
                                })
                        .thenComparingInt(StackInfo::tabOrder)
                        .thenComparing(byName)
                        .thenComparing(byId);
            }
        };
    }
}
