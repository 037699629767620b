// Stand-in for Minecraft's item list, not the real game: air and the items the mod names.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Registers each item with its max stack, creative tab and tags in one call, whereas the game
 * loads item tags such as minecraft:pickaxes from data pack files.
 */
public final class Items {
    public static final Item AIR = register("air", 64, null);
    public static final Item COBBLESTONE = register("cobblestone", 64, "building_blocks");
    public static final Item OAK_LOG = register("oak_log", 64, "building_blocks", "minecraft:logs");
    public static final Item WHEAT_SEEDS = register("wheat_seeds", 64, "natural_blocks");
    public static final Item REDSTONE = register("redstone", 64, "redstone_blocks");
    public static final Item WOODEN_PICKAXE = register("wooden_pickaxe", 1, "tools_and_utilities", "minecraft:pickaxes");
    public static final Item IRON_PICKAXE = register("iron_pickaxe", 1, "tools_and_utilities", "minecraft:pickaxes");
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", 1, "tools_and_utilities", "minecraft:pickaxes");
    public static final Item BONE_MEAL = register("bone_meal", 64, "ingredients");
    public static final Item DIAMOND_SWORD = register("diamond_sword", 1, "combat", "minecraft:swords");
    public static final Item ARROW = register("arrow", 64, "combat");
    public static final Item APPLE = register("apple", 64, "food_and_drinks");
    public static final Item BREAD = register("bread", 64, "food_and_drinks");
    public static final Item COOKED_BEEF = register("cooked_beef", 64, "food_and_drinks");

    private Items() {}

    private static Item register(String path, int maxStack, String tab, String... tags) {
        return BuiltInRegistries.ITEM.register(Identifier.parse(path), new Item(maxStack, tab), tags);
    }
}
