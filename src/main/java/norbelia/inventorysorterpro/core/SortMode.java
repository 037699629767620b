package norbelia.inventorysorterpro.core;

/**
 * Chooses the primary key in SortPlanner.comparator. Every mode ends with item id and variant.
 */
public enum SortMode {
    /** Predefined user-orderable categories. */
    CATEGORY,
    /** Alphabetical by display name, then item id, then component variant. */
    ALPHABETICAL,
    /** Vanilla creative tab order. */
    CREATIVE_TAB
}
