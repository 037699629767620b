/*
 * User-orderable buckets; DEFAULT_ORDER is declaration order, TOOLS first and MISC last.
 */
package norbelia.inventorysorterpro.core;

import java.util.List;

/**
 * Predefined user-orderable category buckets.
 */
public enum Category {
    TOOLS, COMBAT, BUILDING, REDSTONE, FARMING, FOOD, POTIONS, MISC;

    public static final List<Category> DEFAULT_ORDER = List.of(values());
}
