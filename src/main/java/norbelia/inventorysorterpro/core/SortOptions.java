/*
 * Pairs a sort mode with a category ranking; the one-argument constructor and DEFAULT both use
 * Category.DEFAULT_ORDER.
 */
package norbelia.inventorysorterpro.core;

import java.util.List;

public record SortOptions(SortMode mode, List<Category> categoryOrder) {

    public static final SortOptions DEFAULT = new SortOptions(SortMode.CATEGORY, Category.DEFAULT_ORDER);

    public SortOptions(SortMode mode) {
        this(mode, Category.DEFAULT_ORDER);
    }
}
