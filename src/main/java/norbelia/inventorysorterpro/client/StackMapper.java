package norbelia.inventorysorterpro.client;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import norbelia.inventorysorterpro.core.Categorizer;
import norbelia.inventorysorterpro.core.Category;
import norbelia.inventorysorterpro.core.StackInfo;

/**
 * The seam between live registry/tag data and the pure {@link Categorizer}:
 * it is the only class that turns an {@link ItemStack} into a
 * {@link StackInfo} (id, component fingerprint, category, creative-tab order).
 *
 * <p>Facts that need runtime services, such as creative-tab order, are read
 * here rather than faked inside the pure model.
 */
final class StackMapper {

    private static final Categorizer CATEGORIZER = Categorizer.defaults();
    private static final Map<Item, Category> CATEGORY_CACHE = new HashMap<>();

    private StackMapper() {}

    /**
     * item → index in the flattened display lists of all creative tabs, built
     * lazily once a level is present. Items in no tab fall back to their
     * registry id, ordered after every tab item.
     */
    private static Map<Item, Integer> tabOrder;
    /** item → ids of the creative tabs that show it, built with {@link #tabOrder}. */
    private static final Map<Item, Set<String>> TABS = new HashMap<>();

    private static int tabOrderOf(Item item) {
        // Built lazily. With no level the map stays null, so the build is retried on the next call
        // and registry-id fallbacks are used meanwhile.
        if (tabOrder == null) {
            Map<Item, Integer> m = new HashMap<>();
            ClientLevel level = Minecraft.getInstance().level;
            if (level != null) {
                CreativeModeTabs.tryRebuildTabContents(level.enabledFeatures(), true, level.registryAccess());
                // TABS is refilled together with the order map so the two always come from the
                // same rebuild.
                TABS.clear();
                int n = 0;
                for (CreativeModeTab tab : CreativeModeTabs.tabs()) {
                    String tabId = BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab).toString();
                    for (ItemStack s : tab.getDisplayItems()) {
                        // n advances for every display entry, so indexes can have gaps.
                        // putIfAbsent keeps an item's first position, so an item shown in several
                        // tabs sorts by the earliest one.
                        m.putIfAbsent(s.getItem(), n++);
                        TABS.computeIfAbsent(s.getItem(), k -> new HashSet<>()).add(tabId);
                    }
                }
                tabOrder = m;
            }
        }
        Integer i = tabOrder == null ? null : tabOrder.get(item);
        // The offset places items in no tab after tab items, provided the tabs list fewer than
        // 100,000 entries. For example, registry id 42 becomes 100042.
        return i != null ? i : BuiltInRegistries.ITEM.getId(item) + 100_000;
    }

    /** Drop cached tab data. */
    static void resetTabOrder() {
        // The next toInfo call rebuilds both the order and TABS.
        tabOrder = null;
    }

    /** Convert a live {@link ItemStack} into the pure {@link StackInfo}. */
    static StackInfo toInfo(ItemStack stack) {
        // Every empty stack maps to the shared EMPTY instance.
        if (stack.isEmpty()) {
            return StackInfo.EMPTY;
        }
        Item item = stack.getItem();
        String id = BuiltInRegistries.ITEM.getKey(item).toString();
        /* Hash the component patch so stacks of one item with different
         * components are told apart. */
        int variant = stack.getComponentsPatch().hashCode();
        int order = tabOrderOf(item); // first: it builds the tabs categoryOf reads
        return new StackInfo(
                id,
                variant,
                stack.getCount(),
                stack.getMaxStackSize(),
                categoryOf(item, id),
                order,
                item.getName(stack).getString());
    }

    private static Category categoryOf(Item item, String id) {
        /* The category is computed from the item's tags and creative tabs
         * once per Item and cached. */
        return CATEGORY_CACHE.computeIfAbsent(item, i -> {
            Set<String> tags = new HashSet<>();
            BuiltInRegistries.ITEM.wrapAsHolder(i).tags().forEach(t -> tags.add(t.location().toString()));
            return CATEGORIZER.categorize(new Categorizer.ItemFacts(id, tags, TABS.getOrDefault(i, Set.of())));
        });
    }
}
