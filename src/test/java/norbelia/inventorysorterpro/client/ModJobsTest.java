/*
 * Runs each of the mod's jobs through the game's own input paths. startTheMod creates every
 * "client" entrypoint that the loader finds and keeps the config text written on that first start.
 * Before each test, freshWorldAndDefaults rejoins a world, resets the config and empties the toast
 * and sound records. A test opens a container through MC, places stacks, clicks the strip beside
 * the screen or presses the sort key, then advances ticks so queued clicks play out. It then
 * checks slots, cursor, toasts, sounds and the saved file. All helpers share state through MC and
 * the config file.
 */
package norbelia.inventorysorterpro.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.GsonBuilder;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import norbelia.inventorysorterpro.core.SortMode;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each job of the mod, run as the game runs it: started from fabric.mod.json, driven by input. */
class ModJobsTest {
    private static final Minecraft MC = Minecraft.getInstance();
    /**
     * The tooltip and toasts show this key as "[R]".
     */
    private static final int SORT_KEY = 82; // R, the default
    /**
     * Mouse button index; SHIFT and ALT are modifier bit flags, numbered as GLFW numbers them.
     */
    private static final int RIGHT = 1;
    private static final int SHIFT = 1;
    private static final int ALT = 4;
    /**
     * Config text exactly as the mod wrote it in an empty game directory; it is the expected
     * default file in two tests.
     */
    private static String firstConfig;

    @BeforeAll
    static void startTheMod() throws Exception {
        // Must be set before the entrypoints run, because the config path is derived from
        // fabric.gameDir. A new temp directory holds no config, so the mod has to write its
        // defaults.
        System.setProperty("fabric.gameDir", Files.createTempDirectory("isp").toString());
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)
                .forEach(ClientModInitializer::onInitializeClient);
        // Read only after initialisation, which the test relies on having created the file.
        firstConfig = Files.readString(config());
    }

    @BeforeEach
    void freshWorldAndDefaults() throws Exception {
        // Disconnecting and rejoining drops per-world state, such as the cached creative tab
        // order, left by an earlier test.
        MC.disconnect();
        MC.joinWorld();
        MC.tick(1);
        // Writing "{}" and then loading resets every setting to its default, undoing what earlier
        // tests changed or saved.
        Files.writeString(config(), "{}");
        ModConfig.load();
        // Emptied so that indexes such as shown.get(0) refer to this test only.
        MC.gui.toastManager().shown.clear();
        MC.getSoundManager().played.clear();
        // Parks the mouse at the corner so no slot or button stays hovered from a previous test.
        MC.moveMouse(0, 0);
    }

    private static Path config() {
        return FabricLoader.getInstance().getConfigDir().resolve("inventorysorterpro.json");
    }

    /**
     * Reads the mod's own translation, so assertions follow the language file rather than fixed
     * English.
     */
    private static String tr(String key) {
        return Language.getInstance().getOrDefault("inventorysorterpro." + key);
    }

    /**
     * Stacks come in triples of slot, item and count; for example, open("chest", 0, Items.APPLE,
     * 5) puts 5 apples in slot 0. A misordered triple fails its cast.
     */
    private static AbstractContainerScreen<?> open(String kind, Object... stacks) {
        MC.open(kind);
        for (int i = 0; i < stacks.length; i += 3) {
            put((Integer) stacks[i], (Item) stacks[i + 1], (Integer) stacks[i + 2]);
        }
        return (AbstractContainerScreen<?>) MC.gui.screen();
    }

    private static void put(int slot, Item item, int count) {
        // Sets the slot directly, bypassing clicks; tests also use this mid-playback to change
        // slots behind the mod's back.
        MC.player.containerMenu.slots.get(slot).set(new ItemStack(item, count));
    }

    /**
     * Covers from inclusive to to exclusive, each stack as "count id"; an empty slot reads "0
     * minecraft:air".
     */
    private static List<String> items(int from, int to) {
        List<String> out = new ArrayList<>();
        for (int i = from; i < to; i++) {
            out.add(MC.player.containerMenu.slots.get(i).getItem().toString());
        }
        return out;
    }

    /** Presses the strip's button (0 Sort, 1 Lock, 2 Settings) with a right click. */
    private static boolean button(int b, int mods) {
        AbstractContainerScreen<?> cs = (AbstractContainerScreen<?>) MC.gui.screen();
        // Buttons sit 9 px right of the screen's right edge, the first 19 px below its top and
        // each next one 18 px lower; for example, b = 2 gives topPos + 55. As the lock tests show,
        // false means the mod kept the click from the screen.
        return MC.click(cs.leftPos + cs.imageWidth + 9, cs.topPos + 19 + b * 18, RIGHT, mods);
    }

    private static void hover(int slot) {
        AbstractContainerScreen<?> cs = (AbstractContainerScreen<?>) MC.gui.screen();
        // Slot x and y are relative to the screen's corner; +8 reaches the centre of the 16 px
        // slot.
        MC.moveMouse(cs.leftPos + cs.getMenu().slots.get(slot).x + 8, cs.topPos + cs.getMenu().slots.get(slot).y + 8);
    }

    private static boolean clickSlot(int slot, int button, int mods) {
        // Hovering first lets handlers that look at the hovered slot see the same slot that is
        // clicked.
        hover(slot);
        return MC.click(MC.mouseX, MC.mouseY, button, mods);
    }

    private static void instant() {
        // Set in memory only, so a whole sort plays out in one tick; freshWorldAndDefaults undoes
        // it for the next test.
        ModConfig.get().clickSpeed = ModConfig.ClickSpeed.INSTANT;
    }

    @Test
    void loadingWritesDefaultConfigAndRegistersSortKey() {
        // The first file must equal a default ModConfig in Gson's pretty printing.
        assertEquals(new GsonBuilder().setPrettyPrinting().create().toJson(new ModConfig()), firstConfig);
        assertTrue(KeyMappingHelper.registered().stream()
                .anyMatch(k -> k.getName().equals("key.inventorysorterpro.sort")));
    }

    @Test
    void stripDrawsButtonsAndTooltipButNotOnCreativeScreen() {
        open("chest");
        AbstractContainerScreen<?> cs = (AbstractContainerScreen<?>) MC.gui.screen();
        // Points at the Sort button, so both the hover sprite and the tooltip appear in the frame.
        MC.moveMouse(cs.leftPos + cs.imageWidth + 9, cs.topPos + 19);
        GuiGraphicsExtractor g = MC.frame();
        for (String sprite : List.of("strip", "button_hover", "glyph_sort", "glyph_lock", "glyph_cog")) {
            assertTrue(g.drawn.stream().anyMatch(l -> l.startsWith("sprite inventorysorterpro:" + sprite + " ")), sprite);
        }
        // No sprite may resolve to the missing texture.
        assertTrue(g.drawn.stream().noneMatch(l -> l.contains("MISSING")));
        assertEquals(List.of("Sort", tr("tip.sort.body"), "Key: [R]"), g.tooltip);

        open("creative");
        // The creative inventory gets no mod sprite at all.
        assertTrue(MC.frame().drawn.stream().noneMatch(l -> l.contains("inventorysorterpro:")));
    }

    @Test
    void sortButtonSortsChestAndShiftSortsMainRowsButNotProtectedHotbar() throws Exception {
        instant();
        open("chest", 0, Items.APPLE, 5, 1, Items.COBBLESTONE, 30, 2, Items.IRON_PICKAXE, 1, 3, Items.COBBLESTONE, 20,
                27, Items.APPLE, 3, 28, Items.OAK_LOG, 2, 54, Items.APPLE, 1);
        // Chest slots are 0 to 26, the player's main rows 27 to 53 and the hotbar from 54. The
        // sort merges cobblestone 30 + 20 into 50, puts the pickaxe first, empties slot 3 and
        // leaves the player's rows alone.
        assertFalse(button(0, 0));
        MC.tick(1);
        assertEquals(List.of("1 minecraft:iron_pickaxe", "50 minecraft:cobblestone", "5 minecraft:apple", "0 minecraft:air"),
                items(0, 4));
        assertEquals(List.of("3 minecraft:apple", "2 minecraft:oak_log"), items(27, 29));

        // Shift switches the target to the main rows. Their two stacks swap, and the hotbar apple
        // at 54 is not merged into the apple from slot 27.
        button(0, SHIFT);
        MC.tick(1);
        assertEquals(List.of("2 minecraft:oak_log", "3 minecraft:apple"), items(27, 29));
        assertEquals("1 minecraft:apple", items(54, 55).get(0));
    }

    @Test
    void sortKeySortsHoveredRegionUnlessTextFieldOrRecipeViewerWantsIt() throws Exception {
        instant();
        AbstractContainerScreen<?> cs = open("chest", 0, Items.APPLE, 5, 1, Items.IRON_PICKAXE, 1,
                27, Items.APPLE, 3, 28, Items.OAK_LOG, 2);
        hover(27);
        // The key sorts only the region under the mouse: the player's rows here, while the chest
        // stays as placed.
        assertFalse(MC.keyPress(SORT_KEY, 0));
        MC.tick(1);
        assertEquals(List.of("2 minecraft:oak_log", "3 minecraft:apple"), items(27, 29));
        assertEquals(List.of("5 minecraft:apple", "1 minecraft:iron_pickaxe"), items(0, 2));

        cs.setFocused(new EditBox());
        hover(5);
        // With a text field focused, the key goes on to the screen (true) instead of being used by
        // the mod.
        assertTrue(MC.keyPress(SORT_KEY, 0));
        cs.setFocused(null);
        FabricLoader.getInstance().addMod("emi");
        try {
            // With the recipe viewer loaded, the key over a slot holding an item is passed on and
            // nothing moves; over the empty slot 5 the mod sorts the chest.
            hover(0);
            assertTrue(MC.keyPress(SORT_KEY, 0));
            MC.tick(1);
            assertEquals(List.of("5 minecraft:apple", "1 minecraft:iron_pickaxe"), items(0, 2));
            hover(5);
            assertFalse(MC.keyPress(SORT_KEY, 0));
            MC.tick(1);
            assertEquals(List.of("1 minecraft:iron_pickaxe", "5 minecraft:apple"), items(0, 2));
        } finally {
            // Removed in finally so later tests never see the recipe viewer as loaded.
            FabricLoader.getInstance().removeMod("emi");
        }
    }

    @Test
    void chosenSortModeDecidesOrder() throws Exception {
        instant();
        // Rows are read by mode.ordinal(), so they must follow SortMode's declared order; adding
        // or reordering a mode needs a matching row here.
        List<List<String>> expected = List.of(
                List.of("diamond_sword", "cobblestone", "redstone", "bone_meal", "apple"),
                List.of("apple", "bone_meal", "cobblestone", "diamond_sword", "redstone"),
                List.of("cobblestone", "redstone", "diamond_sword", "apple", "bone_meal"));
        for (SortMode mode : SortMode.values()) {
            ModConfig.get().sortMode = mode;
            open("chest", 0, Items.APPLE, 1, 1, Items.REDSTONE, 1, 2, Items.BONE_MEAL, 1, 3, Items.DIAMOND_SWORD, 1,
                    4, Items.COBBLESTONE, 1);
            button(0, 0);
            MC.tick(1);
            // substring(12) strips "1 minecraft:" (2 + 10 characters), leaving the bare id.
            assertEquals(expected.get(mode.ordinal()), items(0, 5).stream().map(s -> s.substring(12)).toList(), mode.name());
        }

        ModConfig.get().sortMode = SortMode.CATEGORY; // an item that only its creative tab calls Combat
        Item charm = BuiltInRegistries.ITEM.register(Identifier.parse("test:amber_charm"), new Item(1, "combat"));
        // Reconnecting makes the mod forget what it cached about items, so it sees the newly
        // registered charm.
        MC.disconnect();
        MC.joinWorld();
        open("chest", 0, Items.COBBLESTONE, 1, 1, charm, 1);
        button(0, 0);
        MC.tick(1);
        assertEquals(List.of("1 test:amber_charm", "1 minecraft:cobblestone"), items(0, 2));
    }

    @Test
    void playbackRefusesBusyCursorAndAlreadySortedChest() throws Exception {
        instant();
        open("chest", 0, Items.APPLE, 5, 1, Items.IRON_PICKAXE, 1, 2, Items.COBBLESTONE, 3);
        // The left click lifts the cobblestone onto the cursor, and with a full cursor the sort
        // must refuse.
        clickSlot(2, 0, 0);
        assertEquals("3 minecraft:cobblestone", MC.player.containerMenu.getCarried().toString());
        button(0, 0);
        MC.tick(1);
        // The toast body's %s is filled with the sort key's label, and the slots stay as placed.
        assertEquals(List.of(tr("toast.cursor.title") + " | " + tr("toast.cursor.body").replace("%s", "[R]")),
                MC.gui.toastManager().shown);
        assertEquals(List.of("5 minecraft:apple", "1 minecraft:iron_pickaxe", "0 minecraft:air"), items(0, 3));

        // Putting the stack back empties the cursor. The next sort succeeds without a toast, so
        // the second toast comes from sorting an already sorted chest.
        clickSlot(2, 0, 0);
        button(0, 0);
        MC.tick(1);
        button(0, 0);
        MC.tick(1);
        assertTrue(MC.gui.toastManager().shown.get(1).startsWith(tr("toast.sorted.title") + " | "));
    }

    @Test
    void playbackStopsWhenSlotsChangeOrScreenCloses() throws Exception {
        // Not instant: normal speed spreads the clicks over ticks, so the test can interrupt them.
        open("chest", 0, Items.COBBLESTONE, 20, 1, Items.APPLE, 5, 2, Items.COBBLESTONE, 30);
        button(0, 0);
        MC.tick(2); // the normal speed: one click, then a tick's wait
        assertFalse(MC.player.containerMenu.getCarried().isEmpty());
        // Changing a slot the plan did not expect must stop playback.
        put(5, Items.ARROW, 1);
        MC.tick(4);
        assertTrue(MC.gui.toastManager().shown.get(0).startsWith(tr("toast.changed.title") + " | The slots changed"));
        // On stopping, the held stack goes back, so the chest returns to its starting layout.
        assertTrue(MC.player.containerMenu.getCarried().isEmpty());
        assertEquals(List.of("20 minecraft:cobblestone", "5 minecraft:apple", "30 minecraft:cobblestone"), items(0, 3));

        open("chest", 0, Items.COBBLESTONE, 20, 1, Items.APPLE, 5, 2, Items.COBBLESTONE, 30);
        button(0, 0);
        MC.tick(1);
        MC.gui.screen().onClose();
        MC.tick(2);
        // Index 1, because the changed-slots toast from the first half is still recorded.
        assertTrue(MC.gui.toastManager().shown.get(1).startsWith(tr("toast.closed.title") + " | The screen closed"));
    }

    @Test
    void instantSpeedFinishesInOneTickWithClickSoundsAndChime() throws Exception {
        instant();
        MC.tick(2); // the click sound's 45 ms rate limit passes, as between two sorts in the game
        open("chest", 0, Items.APPLE, 5, 1, Items.COBBLESTONE, 30, 2, Items.IRON_PICKAXE, 1, 3, Items.COBBLESTONE, 20);
        button(0, 0);
        MC.tick(1);
        assertEquals(List.of("1 minecraft:iron_pickaxe", "50 minecraft:cobblestone", "5 minecraft:apple"), items(0, 3));
        List<String> played = MC.getSoundManager().played;
        // The button's UI click comes first, then a hat note for the sort's clicks, and the chime
        // closes the list.
        assertTrue(played.get(0).startsWith("minecraft:ui.button.click "));
        assertTrue(played.get(1).startsWith("minecraft:block.note_block.hat "));
        assertTrue(played.get(played.size() - 1).startsWith("minecraft:block.note_block.chime pitch 1.30 volume 0.42"));
    }

    @Test
    void locksToggleHoldThroughSortsAndStayWithTheirMenu() throws Exception {
        instant();
        open("chest", 0, Items.APPLE, 5, 1, Items.IRON_PICKAXE, 1, 2, Items.COBBLESTONE, 3);
        // Alt plus right click toggles a lock and is kept from the screen. Slot 1 is clicked
        // twice, so it ends unlocked.
        assertFalse(clickSlot(0, RIGHT, ALT));
        assertFalse(clickSlot(1, RIGHT, ALT));
        assertFalse(clickSlot(1, RIGHT, ALT));
        assertEquals(List.of("Slot locked", "Slot locked", "Slot unlocked"), MC.player.overlayMessages);
        // A shift click on a locked slot is blocked, while one on an unlocked slot passes.
        assertFalse(clickSlot(0, 0, SHIFT));
        assertTrue(clickSlot(2, 0, SHIFT));
        button(0, 0);
        MC.tick(1);
        // Apple stays at locked slot 0, and the other two stacks are already in category order.
        assertEquals(List.of("5 minecraft:apple", "1 minecraft:iron_pickaxe", "3 minecraft:cobblestone"), items(0, 3));

        clickSlot(27, RIGHT, ALT);
        // A lock on a player slot is saved under the inventory index: slot 27 of this menu is
        // inventory index 9.
        assertTrue(Files.readString(config()).contains("\"lockedInventorySlots\": [\n    9\n  ]"));

        open("chest", 0, Items.APPLE, 5, 1, Items.IRON_PICKAXE, 1);
        button(0, 0);
        MC.tick(1);
        // The chest lock on slot 0 was not kept, so this newly opened chest sorts its apple after
        // the pickaxe.
        assertEquals(List.of("1 minecraft:iron_pickaxe", "5 minecraft:apple"), items(0, 2));
    }

    @Test
    void lockModeLetsPlainRightClickToggleUntilScreenCloses() {
        open("chest", 0, Items.APPLE, 5);
        // Without lock mode, a plain right click reaches the screen.
        assertTrue(clickSlot(0, RIGHT, 0));
        // The Lock button turns on lock mode, drawn as button_on, in which a plain right click
        // toggles a lock.
        button(1, 0);
        assertTrue(MC.frame().drawn.stream().anyMatch(l -> l.startsWith("sprite inventorysorterpro:button_on ")));
        assertFalse(clickSlot(0, RIGHT, 0));
        assertEquals(List.of("Slot locked"), MC.player.overlayMessages);
        MC.gui.screen().onClose();
        open("chest", 0, Items.APPLE, 5);
        // Closing the screen ended lock mode, so the right click passes again.
        assertTrue(clickSlot(0, RIGHT, 0));
    }

    @Test
    void settingsScreenChangesAndSavesConfig() throws Exception {
        open("chest");
        button(2, 0);
        assertInstanceOf(ConfigScreen.class, MC.gui.screen());
        MC.click(275, 50, 0, 0); // the Power preset card
        assertTrue(Files.readString(config()).contains("\"clickSpeed\": \"INSTANT\""));
        // The preset also sets the sort mode, and the cycle moves from CREATIVE_TAB to CATEGORY.
        assertEquals(SortMode.CREATIVE_TAB, ModConfig.get().sortMode);
        MC.click(200, 117, 0, 0); // the sort order cycle
        MC.click(220, 169, 0, 0); // the hotbar toggle
        assertTrue(Files.readString(config()).contains("\"sortMode\": \"CATEGORY\""));
        assertTrue(Files.readString(config()).contains("\"protectHotbar\": true"));
        MC.click(170, 224, 0, 0); // Reset
        assertTrue(Files.readString(config()).contains("\"clickSpeed\": \"NORMAL\""));

        MC.click(200, 95, 0, 0); // the Feedback tab
        MC.press(155, 157, 0, 0);
        MC.drag(237, 157, 0, 0);
        MC.release(237, 157, 0, 0);
        // Dragging the slider to its right end gives the top value of 100.
        assertTrue(Files.readString(config()).contains("\"volume\": 100"));
        for (int i = 0; i < 9; i++) {
            MC.keyPress(258, 0); // Tab to the slider
        }
        MC.keyPress(263, 0); // Left
        // One Left press lowers the volume by 5, from 100 to 95.
        assertEquals(95, ModConfig.get().volume);

        MC.keyPress(256, 0); // Escape saves and closes
        MC.gui.setScreen(new ConfigScreen(null));
        MC.keyPress(258, 0);
        MC.keyPress(257, 0); // Tab then Enter: the first preset
        assertTrue(Files.readString(config()).contains("\"clickSpeed\": \"LEGIT\""));
    }

    @Test
    void modMenuOpensSettingsAndDoneSavesAndReturnsToParent() throws Exception {
        AbstractContainerScreen<?> chest = open("chest");
        // The ModMenuApi entrypoint is taken from the mod's own manifest.
        ModMenuApi api = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
        MC.gui.setScreen(api.getModConfigScreenFactory().create(chest));
        ModConfig.get().volume = 33;
        MC.click(250, 224, 0, 0); // Done
        // Done returns to the very parent screen passed to the factory, and the save writes the
        // in-memory change.
        assertSame(chest, MC.gui.screen());
        assertTrue(Files.readString(config()).contains("\"volume\": 33"));
    }

    @Test
    void configFileIgnoresUnknownCoercesBadValuesAndFallsBackWhenUnreadable() throws Exception {
        Files.writeString(config(), "{\"future\": 1, \"sortMode\": null, \"clickSpeed\": null, \"volume\": 500,"
                + " \"lockedInventorySlots\": null, \"sounds\": false}");
        ModConfig.load();
        // Null values fall back to defaults, volume 500 is clamped to 100, a null slot list
        // becomes empty and the explicit false is kept.
        assertEquals(SortMode.CATEGORY, ModConfig.get().sortMode);
        assertEquals(ModConfig.ClickSpeed.NORMAL, ModConfig.get().clickSpeed);
        assertEquals(100, ModConfig.get().volume);
        assertTrue(ModConfig.get().lockedInventorySlots.isEmpty());
        assertFalse(ModConfig.get().sounds);
        // The file is rewritten from the loaded settings, so the unknown key is dropped.
        assertFalse(Files.readString(config()).contains("future"));

        Files.writeString(config(), "{not json");
        ModConfig.load();
        assertTrue(ModConfig.get().sounds);
        // Unparseable text gives default settings and a file identical to the first default one.
        assertEquals(firstConfig, Files.readString(config()));
    }

    @Test
    void leavingAServerForgetsTheCreativeTabOrder() throws Exception {
        instant();
        ModConfig.get().sortMode = SortMode.CREATIVE_TAB;
        open("chest", 0, Items.APPLE, 1);
        // This sort builds the tab order before the amber block exists.
        button(0, 0); // caches the tab order
        Item amber = BuiltInRegistries.ITEM.register(Identifier.parse("test:amber_block"), new Item(64, "building_blocks"));
        MC.disconnect();
        MC.joinWorld();
        open("chest", 0, Items.APPLE, 1, 1, amber, 1);
        button(0, 0);
        MC.tick(1);
        // After the reconnect the order is rebuilt, so the building block sorts ahead of the
        // apple.
        assertEquals(List.of("1 test:amber_block", "1 minecraft:apple"), items(0, 2));
    }
}
