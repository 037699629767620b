/*
 * Value of one stack; type identity is id plus variant, and a count changes only by building a new
 * copy.
 */
package norbelia.inventorysorterpro.core;

/** Immutable value snapshot of a stack for the pure planner. */
public record StackInfo(String id, int variant, int count, int maxStack, Category category, int tabOrder, String name) {

    public static final StackInfo EMPTY = new StackInfo("", 0, 0, 1, Category.MISC, Integer.MAX_VALUE, "");

    public boolean isEmpty() {
        return count <= 0;
    }

    public boolean isFull() {
        return count >= maxStack;
    }

    public boolean sameType(StackInfo o) {
        return variant == o.variant && id.equals(o.id);
    }

    public StackInfo withCount(int c) {
        // A zero or negative count collapses to the shared EMPTY, dropping the id and every other
        // field.
        return c <= 0 ? EMPTY : new StackInfo(id, variant, c, maxStack, category, tabOrder, name);
    }
}
