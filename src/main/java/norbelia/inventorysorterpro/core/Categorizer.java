/*
 * Assigns each item to a Category by testing its id, tags and creative tabs against an ordered
 * list of rules, returning the category of the first rule that matches, or MISC if none does. Each
 * Rule ORs three checks: whole-id glob patterns first, then any shared tag, then any shared tab.
 * The default list is ranked POTIONS, FOOD, FARMING, COMBAT, TOOLS, REDSTONE, BUILDING. An id
 * caught by an earlier, narrower rule therefore never reaches a broader rule below it.
 */
package norbelia.inventorysorterpro.core;

import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/** Maps item facts to a {@link Category} via an ordered, first-match rule list. Pure. */
public final class Categorizer {

    /** Everything the classifier is allowed to look at. */
    public record ItemFacts(String id, Set<String> tags, Set<String> tabs) {}

    /**
     * A single rule. Matching is OR across the three fields; an unset field simply contributes no match.
     * {@code idGlobs} treats each {@code *} as "any characters" (see {@link #glob}).
     */
    public record Rule(Category category, List<String> idGlobs, List<String> tags, List<String> tabs) {

        /**
         * Returns true on the first id glob that matches the entire id, before any tag or tab is
         * looked at; each call rebuilds the glob patterns.
         */
        boolean matches(ItemFacts f) {
            for (String g : idGlobs) {
                if (glob(g).matcher(f.id()).matches()) return true;
            }
            // A rule hits on any one element it shares with the item's sets. An empty tags or tabs
            // list adds nothing, so a rule with only globs matches by id alone.
            return tags.stream().anyMatch(f.tags()::contains)
                    || tabs.stream().anyMatch(f.tabs()::contains);
        }

        /**
         * Turns a star glob into a regex: the literal runs between stars are quoted and rejoined
         * with .*, so regex characters in an id match only themselves.
         */
        private static Pattern glob(String g) {
            StringBuilder sb = new StringBuilder();
            // The -1 limit keeps empty leading and trailing parts, so a star at either end
            // survives. For example, '*:cooked_*' splits into '', ':cooked_', '' and yields the
            // equivalent of .*:cooked_.* instead of dropping the trailing wildcard.
            for (String part : g.split("\\*", -1)) {
                // This test also fires after an empty first part, because Pattern.quote of an
                // empty string still appends a non-empty quote pair; that is what puts .* before
                // ':' in '*:*potion'.
                if (sb.length() > 0) {
                    sb.append(".*");
                }
                sb.append(Pattern.quote(part));
            }
            // The caller uses matches(), so the glob must cover the whole id, not a substring. For
            // example, 'minecraft:pumpkin_seeds' fails '*:pumpkin' but passes '*:*_seeds'.
            return Pattern.compile(sb.toString());
        }
    }

    /**
     * Priority order; earlier rules shadow later ones for any item both match.
     */
    private final List<Rule> rules;

    public Categorizer(List<Rule> rules) {
        // List.copyOf takes an unmodifiable copy, so later edits to the caller's list don't change
        // the ranking. A null rule is rejected here with a NullPointerException rather than during
        // categorize.
        this.rules = List.copyOf(rules);
    }

    /**
     * Scans the rules top to bottom and stops at the first match, so the cost grows with how far
     * down the matching rule sits.
     */
    public Category categorize(ItemFacts facts) {
        for (Rule r : rules) {
            if (r.matches(facts)) return r.category();
        }
        // Reached when no rule matches, and for every item when the rule list is empty.
        return Category.MISC;
    }

    /**
     * Rules in priority order. First match wins, so specific kinds (potions) beat broad ones.
     */
    public static Categorizer defaults() {
        // Ranking decides overlaps. 'minecraft:glass_bottle' hits POTIONS via '*:*_bottle' before
        // BUILDING's '*:glass*'. 'minecraft:redstone_torch' lands in TOOLS via '*:*_torch',
        // because TOOLS sits above REDSTONE's '*:redstone*'. Every glob starts with '*:', so it
        // accepts any namespace but needs a colon in the id.
        return new Categorizer(List.of(
                rule(Category.POTIONS,
                        List.of("*:*potion", "*:*_bottle", "*:brewing_stand", "*:cauldron", "*:dragon_breath",
                                "*:fermented_spider_eye", "*:blaze_powder", "*:ghast_tear", "*:magma_cream",
                                "*:glistering_melon_slice", "*:phantom_membrane", "*:rabbit_foot", "*:nether_wart"),
                        List.of(), List.of()),
                rule(Category.FOOD,
                        List.of("*:*_stew", "*:*_soup", "*:bread", "*:cake", "*:cookie", "*:cooked_*",
                                "*:*apple", "*:golden_carrot", "*:carrot", "*:potato", "*:baked_potato",
                                "*:poisonous_potato", "*:beef", "*:porkchop", "*:mutton", "*:chicken",
                                "*:rabbit", "*:cod", "*:salmon", "*:tropical_fish", "*:pufferfish",
                                "*:rotten_flesh", "*:spider_eye", "*:melon_slice", "*:sweet_berries",
                                "*:glow_berries", "*:dried_kelp", "*:pumpkin_pie", "*:chorus_fruit", "*:beetroot"),
                        List.of(), List.of("minecraft:food_and_drinks")),
                rule(Category.FARMING,
                        List.of("*:*_seeds", "*:wheat", "*:bone_meal", "*:*_sapling", "*:hay_block", "*:composter",
                                "*:*_leaves", "*:pumpkin", "*:melon", "*:sugar_cane", "*:cocoa_beans", "*:kelp",
                                "*:bamboo", "*:vine", "*:*_mushroom", "*:*_fungus", "*:lily_pad", "*:cactus",
                                "*:sea_pickle", "*:egg", "*:turtle_egg", "*:sniffer_egg", "*:farmland",
                                "*:fern", "*:large_fern", "*:*_grass", "*:*_roots", "*:*_propagule",
                                "*:pitcher_pod", "*:*_vines", "*:sugar", "*:honeycomb", "*:bee_nest", "*:beehive"),
                        List.of("minecraft:saplings", "minecraft:flowers", "minecraft:leaves"), List.of()),
                rule(Category.COMBAT,
                        List.of("*:*_sword", "*:*_spear", "*:bow", "*:crossbow", "*:*arrow", "*:shield",
                                "*:trident", "*:mace", "*:*_helmet", "*:*_chestplate", "*:*_leggings",
                                "*:*_boots", "*:*_horse_armor", "*:*_nautilus_armor", "*:wolf_armor",
                                "*:wind_charge", "*:fire_charge", "*:totem_of_undying", "*:*_head", "*:*_skull"),
                        List.of("minecraft:swords", "minecraft:head_armor", "minecraft:chest_armor",
                                "minecraft:leg_armor", "minecraft:foot_armor"),
                        List.of("minecraft:combat")),
                rule(Category.TOOLS,
                        List.of("*:*_pickaxe", "*:*_axe", "*:*_shovel", "*:*_hoe", "*:fishing_rod", "*:shears",
                                "*:flint_and_steel", "*:*_bucket", "*:compass", "*:recovery_compass", "*:clock",
                                "*:elytra", "*:spyglass", "*:brush", "*:lead", "*:name_tag", "*:saddle",
                                "*:*_on_a_stick", "*:*_boat", "*:*_raft", "*:*minecart", "*:*map", "*:torch",
                                "*:*_torch", "*:*lantern", "*:firework_rocket", "*:ender_pearl", "*:ender_eye",
                                "*:ladder", "*:scaffolding", "*:armor_stand", "*:*item_frame", "*:painting",
                                "*:book", "*:writable_book", "*:written_book", "*:enchanted_book", "*:knowledge_book",
                                "*:music_disc_*", "*:goat_horn", "*:*_key", "*:debug_stick"),
                        List.of("minecraft:pickaxes", "minecraft:axes", "minecraft:shovels", "minecraft:hoes"),
                        List.of("minecraft:tools_and_utilities")),
                rule(Category.REDSTONE,
                        List.of("*:redstone*", "*:repeater", "*:comparator", "*:*piston", "*:observer", "*:hopper",
                                "*:dropper", "*:dispenser", "*:lever", "*:*_button", "*:*_pressure_plate", "*:tnt",
                                "*:*rail", "*:note_block", "*:daylight_detector", "*:target", "*:*lightning_rod",
                                "*:tripwire_hook", "*:*sculk_sensor", "*:crafter", "*:slime_block", "*:honey_block",
                                "*:*command_block", "*:*copper_bulb", "*:trapped_chest", "*:jukebox",
                                "*:bell", "*:lectern"),
                        List.of(), List.of("minecraft:redstone_blocks")),
                rule(Category.BUILDING,
                        List.of("*:*_planks", "*:*_log", "*:*_wood", "*:*_stairs", "*:*_slab", "*:*_wall",
                                "*:*_fence", "*:*_fence_gate", "*:*_door", "*:*_trapdoor", "*:*_sign",
                                "*:*_shelf", "*:glass*", "*:*_glass", "*:*_glass_pane", "*:*_wool",
                                "*:*_carpet", "*:*_concrete", "*:*_concrete_powder", "*:*_terracotta",
                                "*:terracotta", "*:*_bed", "*:*_banner", "*:*_candle", "*:candle",
                                "*:*_cushion", "*:*_ore", "*:*_block", "*:stone*", "*:*stone",
                                "*:cobblestone*", "*:*bricks*", "*:*_brick", "*:dirt", "*:*_dirt",
                                "*:coarse_dirt", "*:podzol", "*:mycelium", "*:grass_block", "*:dirt_path",
                                "*:mud", "*:clay", "*:sand", "*:red_sand", "*:gravel", "*:ice",
                                "*:snow", "*:*_ice", "*:andesite", "*:diorite", "*:granite",
                                "*:*deepslate*", "*:*tuff*", "*:*basalt", "*:*blackstone*",
                                "*:netherrack", "*:obsidian", "*:crying_obsidian", "*:prismarine",
                                "*:dark_prismarine", "*:*quartz*", "*:*purpur*", "*:*sandstone*",
                                "*:*_bars", "*:*chain", "*:*copper*", "*:*_froglight", "*:sculk*",
                                "*:*coral*", "*:soul_sand", "*:soul_soil", "*:calcite", "*:dripstone_block",
                                "*:glowstone", "*:sea_lantern", "*:shroomlight", "*:magma_block", "*:*_log",
                                "*:*_stem", "*:moss*", "*:pale_*", "*:resin*", "*:cobweb",
                                "*:bookshelf", "*:chiseled_*", "*:*_shulker_box", "*:shulker_box",
                                "*:chest", "*:ender_chest", "*:barrel", "*:crafting_table",
                                "*:furnace", "*:blast_furnace", "*:smoker", "*:anvil", "*:*_anvil",
                                "*:enchanting_table", "*:grindstone", "*:loom", "*:smithing_table",
                                "*:cartography_table", "*:fletching_table", "*:stonecutter", "*:beacon",
                                "*:conduit", "*:spawner", "*:end_portal_frame", "*:end_rod", "*:flower_pot",
                                "*:decorated_pot", "*:campfire", "*:soul_campfire"),
                        List.of("minecraft:logs", "minecraft:planks", "minecraft:wool", "minecraft:sand",
                                "minecraft:terracotta", "minecraft:slabs", "minecraft:stairs",
                                "minecraft:walls", "minecraft:fences", "minecraft:doors",
                                "minecraft:trapdoors", "minecraft:signs", "minecraft:beds",
                                "minecraft:banners", "minecraft:candles", "minecraft:coral_blocks",
                                "minecraft:stone_bricks", "minecraft:dirt"),
                        List.of("minecraft:building_blocks", "minecraft:colored_blocks",
                                "minecraft:natural_blocks"))));
    }

    /**
     * Shorthand for the Rule constructor that keeps the long default list readable.
     */
    private static Rule rule(Category c, List<String> ids, List<String> tags, List<String> tabs) {
        return new Rule(c, ids, tags, tabs);
    }
}
