/*
 * Checks the sorting core without the game. SortPlanner takes a list of slot stacks, a set of
 * locked indexes and SortOptions, and returns a target layout plus the slot indexes to left-click.
 * The plan helper replays those clicks on a ClickSim to prove they reach the layout with an empty
 * cursor. Categorizer turns item facts into a Category by ordered rules.
 */
package norbelia.inventorysorterpro.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import org.junit.jupiter.api.Test;

class CoreRulesTest {

    private static final StackInfo E = StackInfo.EMPTY;

    private static StackInfo st(String id, int count) {
        // The fourth argument acts as the stack limit: dirt 10 + 60 plans as 64 and 6.
        return new StackInfo(id, 0, count, 64, Category.MISC, 0, id);
    }

    private static StackInfo tool(String id) {
        return new StackInfo(id, 0, 1, 1, Category.TOOLS, 0, id);
    }

    /** Plans, then replays the clicks on a fresh sim: it must land on the result with an empty cursor. */
    private static SortPlanner.Plan plan(List<StackInfo> in, Set<Integer> locked, SortOptions o) {
        // Every plan in these tests is checked by this replay, not just the ones that assert on
        // clicks.
        SortPlanner.Plan p = SortPlanner.plan(in, locked, o);
        ClickSim sim = new ClickSim(in);
        p.clicks().forEach(sim::click);
        assertEquals(p.result(), sim.snapshot());
        assertTrue(sim.cursor().isEmpty());
        return p;
    }

    @Test
    void partialsMergeIntoCanonicalLayoutAndSortedInputNeedsNoClicks() {
        List<StackInfo> in = List.of(st("minecraft:dirt", 10), st("minecraft:cobblestone", 50), E,
                tool("minecraft:iron_pickaxe"), st("minecraft:dirt", 60), st("minecraft:cobblestone", 30),
                tool("minecraft:iron_pickaxe"));
        List<StackInfo> out = plan(in, Set.of(), SortOptions.DEFAULT).result();
        // Tools come first, then cobblestone and dirt by name. Merging turns 50 + 30 into 64 + 16
        // and 10 + 60 into 64 + 6, and the one empty slot moves to the end.
        assertEquals(List.of(tool("minecraft:iron_pickaxe"), tool("minecraft:iron_pickaxe"),
                st("minecraft:cobblestone", 64), st("minecraft:cobblestone", 16),
                st("minecraft:dirt", 64), st("minecraft:dirt", 6), E), out);
        // Planning an already sorted layout gives no clicks.
        assertTrue(plan(out, Set.of(), SortOptions.DEFAULT).isEmpty());
    }

    @Test
    void lockedSlotsAreNeitherChangedNorClicked() {
        List<StackInfo> in = List.of(st("minecraft:dirt", 5), st("minecraft:cobblestone", 20),
                st("minecraft:dirt", 7), E, st("minecraft:cobblestone", 3));
        SortPlanner.Plan p = plan(in, Set.of(1), SortOptions.DEFAULT);
        // Locked slot 1 keeps its 20 cobblestone. Dirt 5 + 7 merges to 12 in slot 2, and the 3
        // cobblestone moves to slot 0.
        assertEquals(List.of(st("minecraft:cobblestone", 3), st("minecraft:cobblestone", 20),
                st("minecraft:dirt", 12), E, E), p.result());
        assertFalse(p.clicks().contains(1));
    }

    @Test
    void fullStackOnAPartialTargetIsLiftedViaParking() {
        // stone 10 lands on the cursor while its target slot 2 still holds a full stone 64:
        // it must be parked in an empty slot so the full stack can be lifted first
        List<StackInfo> in = List.of(st("minecraft:stone", 10), st("minecraft:dirt", 64),
                st("minecraft:stone", 64));
        assertEquals(List.of(st("minecraft:dirt", 64), st("minecraft:stone", 64), st("minecraft:stone", 10)),
                plan(in, Set.of(), SortOptions.DEFAULT).result());
    }

    @Test
    void sortModesOrderTypes() {
        StackInfo a = new StackInfo("m:a", 0, 1, 64, Category.FOOD, 1, "Zeta");
        StackInfo b = new StackInfo("m:b", 0, 1, 64, Category.BUILDING, 2, "Alpha");
        StackInfo c = new StackInfo("m:c", 0, 1, 64, Category.TOOLS, 0, "beta");
        List<StackInfo> in = List.of(a, b, c);
        // unlisted categories go last
        assertEquals(List.of(a, c, b), plan(in, Set.of(),
                new SortOptions(SortMode.CATEGORY, List.of(Category.FOOD, Category.TOOLS))).result());
        // Names compare without case: "Alpha", "beta", "Zeta".
        assertEquals(List.of(b, c, a), plan(in, Set.of(), new SortOptions(SortMode.ALPHABETICAL)).result());
        // CREATIVE_TAB orders by the sixth argument: 0, 1, 2 gives c, a, b.
        assertEquals(List.of(c, a, b), plan(in, Set.of(), new SortOptions(SortMode.CREATIVE_TAB)).result());
    }

    private static Category cat(Categorizer c, String id, String tag, String tab) {
        return c.categorize(new Categorizer.ItemFacts(id, Set.of(tag), Set.of(tab)));
    }

    @Test
    void firstMatchingRuleWins() {
        Categorizer.Rule stone = new Categorizer.Rule(Category.BUILDING, List.of("*:stone*"), List.of(), List.of());
        Categorizer.Rule sword = new Categorizer.Rule(Category.COMBAT, List.of("*:*_sword"), List.of(), List.of());
        assertEquals(Category.BUILDING, cat(new Categorizer(List.of(stone, sword)), "minecraft:stone_sword", "", ""));
        assertEquals(Category.COMBAT, cat(new Categorizer(List.of(sword, stone)), "minecraft:stone_sword", "", ""));
    }

    @Test
    void rulesMatchByGlobTagOrTabElseMisc() {
        Categorizer c = new Categorizer(List.of(new Categorizer.Rule(Category.COMBAT,
                List.of("*:*_sword"), List.of("c:swords"), List.of("minecraft:combat"))));
        assertEquals(Category.COMBAT, cat(c, "minecraft:diamond_sword", "", ""));
        // The glob must match the whole id, so "_swordfish" fails "*_sword".
        assertEquals(Category.MISC, cat(c, "minecraft:iron_swordfish", "", ""));
        assertEquals(Category.COMBAT, cat(c, "mod:blade", "c:swords", ""));
        assertEquals(Category.COMBAT, cat(c, "mod:club", "", "minecraft:combat"));
        // Neither the tag nor the tab matches the rule, so the item falls to MISC.
        assertEquals(Category.MISC, cat(c, "mod:club", "c:clubs", "minecraft:tools"));
    }

    @Test
    void clickSimFollowsLeftClickRules() {
        ClickSim sim = new ClickSim(List.of(st("minecraft:dirt", 30), E, st("minecraft:dirt", 50),
                st("minecraft:stone", 5)));
        sim.click(0);
        assertEquals(List.of(st("minecraft:dirt", 30), E), List.of(sim.cursor(), sim.slot(0)));
        sim.click(1);
        assertEquals(List.of(E, st("minecraft:dirt", 30)), List.of(sim.cursor(), sim.slot(1)));
        sim.click(1);
        sim.click(2);
        assertEquals(List.of(st("minecraft:dirt", 16), st("minecraft:dirt", 64)), List.of(sim.cursor(), sim.slot(2)));
        sim.click(3);
        assertEquals(List.of(st("minecraft:stone", 5), st("minecraft:dirt", 16)), List.of(sim.cursor(), sim.slot(3)));
    }
}
