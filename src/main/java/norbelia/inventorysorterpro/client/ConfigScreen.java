/*
 * Draws the settings panel by hand each frame: preset cards, a tab strip, the current tab's
 * setting rows, a looping sort preview and a footer. While drawing, every clickable area is pushed
 * onto `hits`, so the hit areas always match what was just drawn, and the list order is both click
 * priority and keyboard focus order. Mouse clicks and keyboard activation both run a hit's action.
 * Those actions edit the shared instance returned by ModConfig.get() and mostly end in changed(),
 * which saves it and restarts the preview. The preview plays a planned click list on a ClickSim
 * over a shuffled demo grid, in timed phases that loop.
 */
package norbelia.inventorysorterpro.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import norbelia.inventorysorterpro.core.ClickSim;
import norbelia.inventorysorterpro.core.SortMode;
import norbelia.inventorysorterpro.core.SortOptions;
import norbelia.inventorysorterpro.core.SortPlanner;
import norbelia.inventorysorterpro.core.StackInfo;

/**
 * The config GUI, drawn by hand from sprites: preset cards, tabbed setting
 * rows and a live preview of the chosen sort order.
 */
public final class ConfigScreen extends Screen {

    /**
     * Every translation key on this screen is built from this prefix, e.g.
     * "inventorysorterpro.cfg.tab.sorting".
     */
    private static final String KEY_PREFIX = "inventorysorterpro.cfg.";
    /**
     * The width fits the three 97 px preset cards with two 4 px gaps (3 * 97 + 2 * 4 = 299), and
     * both sizes centre the panel.
     */
    private static final int PANEL_W = 300;
    private static final int PANEL_H = 200;

    private static final int INK = 0xFF3F3F3F; // labels
    private static final int HINT_INK = 0xFF6A6A6A; // hints
    private static final int AMBER = 0xFFFFB63B;
    private static final int AMBER_LIGHT = 0xFFFFE08A; // hover and selected text
    private static final int WHITE = 0xFFFFFFFF;

    /**
     * Declaration order is the order the tabs are drawn and focused in, and `key` completes the
     * "tab." translation key.
     */
    private enum Tab {
        GENERAL("general"),
        SORTING("sorting"),
        FEEDBACK("feedback");

        final String key;

        Tab(String s) {
            key = s;
        }
    }

    /**
     * The rectangle is half-open on its right and bottom edges, and `label` is what narration
     * reads when the hit has focus. The action receives the mouse event, or null when it is
     * triggered from the keyboard.
     */
    private record Hit(int x, int y, int w, int h, Component label, Consumer<MouseButtonEvent> action) {
        boolean contains(double mx, double my) {
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    private final Screen parent;
    /**
     * Rebuilt from scratch on every render, so it only holds the hits of the latest frame.
     */
    private final List<Hit> hits = new ArrayList<>();
    private final Preview preview = new Preview();
    private Tab tab = Tab.SORTING;
    /**
     * Set by the slider's action on a mouse press and cleared on release; while set, drags move
     * the volume.
     */
    private boolean draggingSlider;
    /**
     * The track's left edge and width, recorded while the slider is drawn and read back by
     * setVolume.
     */
    private int sliderX;
    private int sliderW;
    private int focus = -1; // keyboard ring position over hits, -1 = none yet
    private Component rowLabel; // label of the row being drawn (narration)
    /**
     * Kept so keyPressed can tell by identity that the focused hit is the slider; null on tabs
     * that draw no slider.
     */
    private Hit sliderHit;

    public ConfigScreen(Screen parent) {
        super(Component.translatable("inventorysorterpro.cfg.title"));
        this.parent = parent;
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running behind the screen.
        return false;
    }

    @Override
    public void onClose() {
        // Saving here as well keeps edits that changed() does not cover, such as a drag still in
        // progress.
        ModConfig.save();
        // Return to the screen this one was opened from.
        Minecraft.getInstance().gui.setScreen(parent);
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("inventorysorterpro", path);
    }

    private static void sprite(GuiGraphicsExtractor g, String name, int x, int y, int w, int h) {
        g.blitSprite(RenderPipelines.GUI_TEXTURED, id(name), x, y, w, h);
    }

    private void click() {
        Minecraft.getInstance().getSoundManager()
                .play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
    }

    /**
     * Each setting edit ends here so the file stays current and the preview replans with the new
     * sort mode and click speed.
     */
    private void changed() {
        ModConfig.save();
        preview.restart();
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        // Only the primary button is handled here; other buttons go to the vanilla handler.
        if (click.button() == 0) {
            // Topmost hit wins — later hits are drawn on top.
            for (int i = hits.size() - 1; i >= 0; i--) {
                Hit h = hits.get(i);
                if (h.contains(click.x(), click.y())) {
                    h.action().accept(click);
                    return true;
                }
            }
        }
        return super.mouseClicked(click, doubled);
    }

    // Keyboard navigation: Tab/arrows move focus over the hits, left/right
    // nudge the focused volume slider, confirm/select activates. Escape is
    // left to vanilla (→ onClose).
    @Override
    public boolean keyPressed(KeyEvent key) {
        if (key.isEscape()) {
            return super.keyPressed(key);
        }
        // The hit count comes from the last rendered frame.
        int n = hits.size();
        if (n > 0) {
            if (key.isCycleFocus() || key.isDown() || key.isUp()) {
                boolean back = key.isUp() || (key.isCycleFocus() && key.hasShiftDown());
                // With no focus yet, forward starts at 0 and back at the last hit. Otherwise the
                // index wraps: with n = 10 and focus 0, Up gives floorMod(-1, 10) = 9.
                focus = focus < 0 ? (back ? n - 1 : 0) : Math.floorMod(focus + (back ? -1 : 1), n);
                afterKeyboardAction();
                return true;
            }
            if (focus >= 0 && focus < n) {
                Hit h = hits.get(focus);
                if (h == sliderHit && (key.isLeft() || key.isRight())) {
                    // Steps of 5, clamped to the range 0–100: 98 plus Right gives 103, which is
                    // stored as 100.
                    ModConfig.get().volume = Math.max(0, Math.min(100,
                            ModConfig.get().volume + (key.isRight() ? 5 : -5)));
                    // Saved directly rather than through changed(), because the preview reads no
                    // volume value and needs no restart.
                    ModConfig.save();
                    afterKeyboardAction();
                    return true;
                }
                if (key.isConfirmation() || key.isSelection()) {
                    // Keyboard activation carries no mouse event.
                    h.action().accept(null);
                    afterKeyboardAction();
                    return true;
                }
            }
        }
        return super.keyPressed(key);
    }

    @Override
    protected void updateNarratedWidget(NarrationElementOutput output) {
        // The bounds check matters because focus can point past a list that shrank until the next
        // render clamps it.
        if (focus >= 0 && focus < hits.size()) {
            output.nest().add(NarratedElementType.TITLE, hits.get(focus).label());
        }
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent click, double dx, double dy) {
        if (draggingSlider) {
            // Volume changes live while dragging but is only saved on release.
            setVolume(click.x());
            return true;
        }
        return super.mouseDragged(click, dx, dy);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent click) {
        if (draggingSlider) {
            draggingSlider = false;
            ModConfig.save();
            return true;
        }
        return super.mouseReleased(click);
    }

    private void setVolume(double mx) {
        // Worked example: with a 90 px slider, sliderW is 82, and a mouse at sliderX + 41 gives f
        // = 0.5 and volume 50. Positions outside the track clamp to 0 or 100.
        double f = (mx - sliderX) / sliderW;
        ModConfig.get().volume = (int) Math.round(Math.max(0, Math.min(1, f)) * 100);
    }

    // --- Render ---

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float delta) {
        // Vanilla backdrop first.
        super.extractRenderState(g, mx, my, delta);

        hits.clear();
        sliderHit = null;
        // Cleared so a row label from the last frame cannot attach to the first button of this
        // one.
        rowLabel = null;
        Font font = Minecraft.getInstance().font;
        int px = (width - PANEL_W) / 2;
        // The panel is centred, but its top stays at least 4 px down so a short window cannot push
        // the header off screen.
        int py = Math.max(4, (height - PANEL_H) / 2);

        // Header: the mod's logo, then the title.
        sprite(g, "logo", px, py, 16, 16);
        g.text(font, Component.translatable(KEY_PREFIX + "title"), px + 22, py + 4, WHITE, true);

        // Presets: three cards that set several options at once.
        int cardY = py + 22;
        drawPresets(g, font, mx, my, px, cardY);

        // Tabs, then one frame carrying the rows AND the preview.
        int tabY = py + 22 + 40 + 4;
        drawTabs(g, font, mx, my, px, tabY);

        int frameY = tabY + 15;
        int frameH = 108;
        sprite(g, "ui_panel", px, frameY, PANEL_W, frameH);
        // Rows span px+10 to px+178, and the 100 px preview starts at px+190, leaving a gap
        // between them.
        int rowW = 168;
        drawRows(g, font, mx, my, px + 10, frameY + 8, rowW);
        int preX = px + PANEL_W - 10 - 100;
        drawPreview(g, font, preX, frameY + 10, 100, frameH - 20);

        // Footer.
        int footY = frameY + frameH + 6;
        // Two 64 px buttons, centred with 16 px between them: one ends 8 px left of the panel
        // centre and the other starts 8 px right of it.
        button(g, font, mx, my, px + PANEL_W / 2 - 72, footY, 64, 18,
                Component.translatable(KEY_PREFIX + "reset"), false, () -> {
                    // A fresh instance supplies the default values, and only the fields listed
                    // below are copied into the live config.
                    ModConfig fresh = new ModConfig();
                    ModConfig.get().sortMode = fresh.sortMode;
                    ModConfig.get().clickSpeed = fresh.clickSpeed;
                    ModConfig.get().protectHotbar = fresh.protectHotbar;
                    ModConfig.get().showTooltips = fresh.showTooltips;
                    ModConfig.get().sweepAnimation = fresh.sweepAnimation;
                    ModConfig.get().sounds = fresh.sounds;
                    ModConfig.get().volume = fresh.volume;
                    ModConfig.get().reduceMotion = fresh.reduceMotion;
                    // The sort key binding is not reset here.
                    changed();
                });
        button(g, font, mx, my, px + PANEL_W / 2 + 8, footY, 64, 18,
                Component.translatable(KEY_PREFIX + "done"), false, this::onClose);

        // Keyboard focus ring — drawn after all widgets so it tops the stack.
        if (focus >= hits.size()) {
            focus = hits.size() - 1; // tab switch shrank the set
        }
        if (focus >= 0) {
            Hit fh = hits.get(focus);
            g.outline(fh.x() - 1, fh.y() - 1, fh.w() + 2, fh.h() + 2, WHITE);
        }
    }

    // A sprite button; `on` marks an active toggle, hover lights the label.
    private void button(GuiGraphicsExtractor g, Font font, int mx, int my,
                        int x, int y, int w, int h, Component label, boolean on, Runnable action) {
        // Hover is judged from this frame's mouse position, so the highlight follows the pointer
        // without any stored state.
        boolean hover = mx >= x && mx < x + w && my >= y && my < y + h;
        sprite(g, on ? "ui_btn_on" : hover ? "ui_btn_hover" : "ui_btn", x, y, w, h);
        int color = on ? 0xFF2A1A00 : hover ? AMBER_LIGHT : WHITE;
        // The label is centred in the button, and the text shadow is dropped on the dark text of
        // an active toggle.
        g.text(font, label, x + (w - font.width(label)) / 2, y + (h - 8) / 2, color, !on);
        // Narration names the row as well when a row label was just set;
        // it is consumed here so it applies to one button only.
        Component narr = rowLabel == null ? label : Component.empty().append(rowLabel).append(": ").append(label);
        rowLabel = null;
        // The wrapper ignores the event, so keyboard activation with a null event is harmless for
        // plain buttons.
        hits.add(new Hit(x, y, w, h, narr, e -> {
            click();
            action.run();
        }));
    }

    /** The preset cards: icon, name and a two-line description each.
     *  A card is shown selected when the current values match it exactly. */
    private void drawPresets(GuiGraphicsExtractor g, Font font, int mx, int my, int px, int y) {
        // The three arrays run in parallel, and the index is the preset number used by
        // presetValues.
        String[] keys = {"simple", "balanced", "power"};
        Item[] chips = {Items.WOODEN_PICKAXE, Items.IRON_PICKAXE, Items.DIAMOND_PICKAXE};
        int active = matchingPreset();
        int w = 97;
        for (int i = 0; i < 3; i++) {
            int x = px + i * (w + 4);
            boolean hover = mx >= x && mx < x + w && my >= y && my < y + 40;
            sprite(g, i == active ? "ui_card_selected" : "ui_card",
                    x, y, w, 40);
            // Hover adds a thin ring on cards that aren't selected.
            if (hover && i != active) {
                // A translucent amber ring, drawn 1 px inside the card edge.
                g.outline(x + 1, y + 1, w - 2, 38, 0x99FFB63B);
            }
            // The loop variable is not effectively final, so a copy is needed for the lambda.
            final int preset = i;
            g.item(new ItemStack(chips[i]), x + 5, y + 5);
            Component title = Component.translatable(KEY_PREFIX + "preset." + keys[i]);
            g.text(font, title, x + 5 + 20, y + 6, i == active ? AMBER_LIGHT : WHITE, true);
            // Wrapped to the width left of the 25 px icon column; only the first two lines fit on
            // the card.
            List<FormattedCharSequence> desc = font.split(
                    Component.translatable(KEY_PREFIX + "preset." + keys[i] + ".desc"), w - 30);
            for (int l = 0; l < Math.min(2, desc.size()); l++) {
                g.text(font, desc.get(l), x + 5 + 20, y + 17 + l * 10, 0xFFC6C6C6, false);
            }
            // Narration reads the full description even when the card shows only two lines of it.
            hits.add(new Hit(x, y, w, 40,
                    Component.empty().append(title).append(": ")
                            .append(Component.translatable(KEY_PREFIX + "preset." + keys[preset] + ".desc")), e -> {
                click();
                applyPreset(preset);
                changed();
            }));
        }
    }

    // Preset definitions — named starting points; all settings stay
    // adjustable below. Volume is not part of a preset.
    private static ModConfig presetValues(int preset) {
        // 0, 1 and 2 are the simple, balanced and power cards. Power turns off tooltips, sounds
        // and hotbar protection and uses creative-tab order. Click speed rises from LEGIT to
        // NORMAL to INSTANT.
        ModConfig p = new ModConfig();
        p.sweepAnimation = true;
        p.reduceMotion = false;
        p.showTooltips = preset != 2;
        p.sounds = preset != 2;
        p.protectHotbar = preset != 2;
        p.sortMode = preset == 2 ? SortMode.CREATIVE_TAB : SortMode.CATEGORY;
        p.clickSpeed = preset == 0 ? ModConfig.ClickSpeed.LEGIT
                : preset == 1 ? ModConfig.ClickSpeed.NORMAL : ModConfig.ClickSpeed.INSTANT;
        return p;
    }

    private static void applyPreset(int preset) {
        ModConfig c = ModConfig.get();
        ModConfig p = presetValues(preset);
        c.sweepAnimation = p.sweepAnimation;
        c.reduceMotion = p.reduceMotion;
        c.showTooltips = p.showTooltips;
        c.sounds = p.sounds;
        c.protectHotbar = p.protectHotbar;
        c.sortMode = p.sortMode;
        c.clickSpeed = p.clickSpeed;
    }

    /**
     * Compares the same seven fields that applyPreset copies and returns the first preset that
     * matches, or -1, in which case no card is drawn selected.
     */
    private static int matchingPreset() {
        ModConfig c = ModConfig.get();
        for (int i = 0; i < 3; i++) {
            ModConfig p = presetValues(i);
            if (p.sortMode == c.sortMode && p.clickSpeed == c.clickSpeed
                    && p.protectHotbar == c.protectHotbar && p.sounds == c.sounds
                    && p.showTooltips == c.showTooltips && p.sweepAnimation == c.sweepAnimation
                    && p.reduceMotion == c.reduceMotion) {
                return i;
            }
        }
        return -1;
    }

    // Tabs: the active one is taller and lifted two pixels.
    private void drawTabs(GuiGraphicsExtractor g, Font font, int mx, int my, int px, int y) {
        // Tabs run left to right from px+4, each 14 px wider than its label, with 1 px between
        // them.
        int tx = px + 4;
        for (Tab t : Tab.values()) {
            Component label = Component.translatable(KEY_PREFIX + "tab." + t.key);
            int w = font.width(label) + 14;
            boolean active = t == tab;
            // An inactive tab sits 2 px lower and is 2 px shorter, so every tab bottom lines up at
            // y + 17.
            int ty = active ? y : y + 2;
            int th = active ? 17 : 15;
            sprite(g, active ? "ui_tab_active" : "ui_tab", tx, ty, w, th);
            g.text(font, label, tx + 7, ty + 4, active ? INK : 0xFFD0D0D0, false);
            hits.add(new Hit(tx, ty, w, th, label, e -> {
                click();
                tab = t;
            }));
            tx += w + 1;
        }
    }

    private void drawRows(GuiGraphicsExtractor g, Font font, int mx, int my, int x, int y, int w) {
        ModConfig c = ModConfig.get();
        switch (tab) {
            case GENERAL -> {
                label(g, font, x, y, "sortkey", KEY_PREFIX + "sortkey.hint");
                Component key = SortUi.sortKey.getTranslatedKeyMessage();
                // The button widens to fit the key name, with a 40 px minimum.
                int bw = Math.max(40, font.width(key) + 14);
                button(g, font, mx, my, x + w - bw, y, bw, 16, key, false, () -> {
                });

                label(g, font, x, y + 28, "tooltips", null);
                toggle(g, font, mx, my, x + w - 40, y + 28, c.showTooltips, () -> c.showTooltips = !c.showTooltips);
            }
            case SORTING -> {
                label(g, font, x, y, "order", null);
                cycle(g, font, mx, my, x + w - 80, y, Component.translatable(KEY_PREFIX + "order." + c.sortMode.name().toLowerCase(Locale.ROOT)), () -> {
                    SortMode[] modes = SortMode.values();
                    // Steps to the next mode in declaration order, wrapping from the last back to
                    // the first; the speed cycle below works the same way.
                    c.sortMode = modes[(c.sortMode.ordinal() + 1) % modes.length];
                });

                label(g, font, x, y + 22, "speed", KEY_PREFIX + "speed.hint");
                cycle(g, font, mx, my, x + w - 80, y + 22, Component.translatable(KEY_PREFIX + "speed." + c.clickSpeed.name().toLowerCase(Locale.ROOT)), () -> {
                    ModConfig.ClickSpeed[] speeds = ModConfig.ClickSpeed.values();
                    c.clickSpeed = speeds[(c.clickSpeed.ordinal() + 1) % speeds.length];
                });

                label(g, font, x, y + 52, "hotbar", null);
                toggle(g, font, mx, my, x + w - 40, y + 52, c.protectHotbar, () -> c.protectHotbar = !c.protectHotbar);
            }
            case FEEDBACK -> {
                label(g, font, x, y, "sweep", null);
                toggle(g, font, mx, my, x + w - 40, y, c.sweepAnimation, () -> c.sweepAnimation = !c.sweepAnimation);

                label(g, font, x, y + 20, "sounds", null);
                toggle(g, font, mx, my, x + w - 40, y + 20, c.sounds, () -> c.sounds = !c.sounds);
                // Drawn without label(), so rowLabel stays unset and the slider narrates with its
                // own volume label.
                g.text(font, Component.translatable(KEY_PREFIX + "volume", c.volume), x, y + 44, INK, false);
                slider(g, mx, my, x + w - 90, y + 40, 90, c.volume);

                label(g, font, x, y + 60, "reduce", KEY_PREFIX + "reduce.hint");
                toggle(g, font, mx, my, x + w - 40, y + 60, c.reduceMotion, () -> c.reduceMotion = !c.reduceMotion);
            }
        }
    }

    // Row label with an optional hint line below it.
    private void label(GuiGraphicsExtractor g, Font font, int x, int y, String key, String hint) {
        // Remembered so the row's control narrates the row name too.
        rowLabel = Component.translatable(KEY_PREFIX + key);
        g.text(font, rowLabel, x, y + 4, INK, false);
        if (hint != null) {
            g.text(font, Component.translatable(hint), x, y + 17, HINT_INK, false);
        }
    }

    private void toggle(GuiGraphicsExtractor g, Font font, int mx, int my,
                        int x, int y, boolean on, Runnable flip) {
        // The `on` flag selects the lit sprite, and the flip is followed by a save and a preview
        // restart.
        button(g, font, mx, my, x, y, 40, 16, Component.translatable(KEY_PREFIX + (on ? "on" : "off")), on, () -> {
            flip.run();
            changed();
        });
    }

    private void cycle(GuiGraphicsExtractor g, Font font, int mx, int my,
                       int x, int y, Component value, Runnable next) {
        button(g, font, mx, my, x, y, 80, 16, value, false, () -> {
            next.run();
            changed();
        });
    }

    private void slider(GuiGraphicsExtractor g, int mx, int my, int x, int y, int w, int value) {
        sprite(g, "ui_field", x, y, w, 16);
        // The knob's left edge moves over w - 8 px so the 8 px knob never leaves the track. For
        // value 50 and w 90 it sits at x + 41, and for 100 at x + 82.
        int knob = x + Math.round((w - 8) * value / 100f);
        // The hover and hit area reach 2 px above and below the field, matching the taller knob.
        boolean hover = mx >= x && mx < x + w && my >= y - 2 && my < y + 18;
        sprite(g, hover || draggingSlider ? "ui_btn_hover" : "ui_btn", knob, y - 2, 8, 20);
        // Offsetting by half the knob width maps the mouse to the knob's centre in setVolume.
        sliderX = x + 4;
        sliderW = w - 8;
        sliderHit = new Hit(x, y - 2, w, 20,
                Component.translatable(KEY_PREFIX + "volume", value), e -> {
                    if (e != null) { // keyboard activation carries no mouse position
                        draggingSlider = true;
                        setVolume(e.x());
                    }
                });
        hits.add(sliderHit);
    }

    private void drawPreview(GuiGraphicsExtractor g, Font font, int x, int y, int w, int h) {
        sprite(g, "ui_inset", x - 4, y - 4, w + 8, h + 8);
        Component title = Component.translatable(KEY_PREFIX + "preview");
        g.text(font, title, x + (w - font.width(title)) / 2, y, 0xFFE0E0E0, false);
        // The preview grid is 5x3 slots of 18 px: 90 wide, 54 high.
        int gridX = x + (w - 90) / 2;
        int gridY = y + 14;
        preview.draw(g, font, gridX, gridY);
        Component info = Component.translatable(KEY_PREFIX + "order."
                + ModConfig.get().sortMode.name().toLowerCase(Locale.ROOT));
        g.text(font, info, x + (w - font.width(info)) / 2, y + 14 + 54 + 4, 0xFFC6C6C6, false);
    }

    // --- The mini container + sweep ---

    private static final class Preview {
        private static final int COLS = 5;
        private static final int ROWS = 3;

        private final Random rnd = new Random();
        /**
         * Holds the slot contents that are drawn, changed one click at a time.
         */
        private ClickSim sim;
        private List<Integer> clicks = List.of();
        private int step;
        private long phaseStart;
        private int phase; // 0 pause, 1 sweep/clicks, 2 settle
        private long lastStep;
        private int cycle; // seeds the demo shuffle deterministically

        Preview() {
            restart();
        }

        void restart() {
            // A representative bag: dupes stack, categories mix.
            List<ItemStack> pool = List.of(
                    new ItemStack(Items.IRON_PICKAXE), new ItemStack(Items.DIAMOND_SWORD),
                    new ItemStack(Items.COBBLESTONE, 40), new ItemStack(Items.COBBLESTONE, 30),
                    new ItemStack(Items.OAK_LOG, 20), new ItemStack(Items.APPLE, 5),
                    new ItemStack(Items.BREAD, 3), new ItemStack(Items.WHEAT_SEEDS, 9),
                    new ItemStack(Items.REDSTONE, 33), new ItemStack(Items.ARROW, 20),
                    new ItemStack(Items.COOKED_BEEF, 6), new ItemStack(Items.BONE_MEAL, 4));
            // The 12 demo stacks are padded with 3 empty slots to fill the 15-slot grid.
            List<ItemStack> items = new ArrayList<>(pool);
            while (items.size() < COLS * ROWS) {
                items.add(ItemStack.EMPTY);
            }
            // Each restart takes the next seed from 1000 upward, so the layouts vary but repeat in
            // the same sequence.
            rnd.setSeed(1000L + cycle++);
            Collections.shuffle(items, rnd);

            List<StackInfo> slots = new ArrayList<>();
            for (ItemStack s : items) {
                slots.add(StackMapper.toInfo(s));
            }
            sim = new ClickSim(slots);
            // If the planner throws, the click list is empty. The grid then stays shuffled and the
            // sweep phase ends at once.
            try {
                clicks = SortPlanner.plan(slots, Set.of(), new SortOptions(ModConfig.get().sortMode)).clicks();
            } catch (RuntimeException e) {
                clicks = List.of();
            }
            step = 0;
            phase = 0;
            // lastStep starts at the phase start so the first click waits one full interval.
            phaseStart = System.currentTimeMillis();
            lastStep = phaseStart;
        }

        private void advance() {
            long now = System.currentTimeMillis();
            ModConfig c = ModConfig.get();
            // Phase 0 shows the unsorted grid for 800 ms before clicks begin.
            if (phase == 0 && now - phaseStart > 800) {
                phase = 1;
                phaseStart = now;
                lastStep = now;
            }
            if (phase == 1) {
                // 40 ms per configured tick per click; instant spreads all
                // clicks over roughly 400 ms, at least 15 ms each.
                long per = c.clickSpeed == ModConfig.ClickSpeed.INSTANT
                        ? Math.max(15, 400 / Math.max(1, clicks.size()))
                        : c.clickSpeed.ticksPerClick * 40L;
                // Several clicks may play in one frame to catch up. Advancing lastStep by `per`,
                // not to `now`, keeps the cadence from drifting with the frame rate.
                while (step < clicks.size() && now - lastStep >= per) {
                    sim.click(clicks.get(step++));
                    lastStep += per;
                }
                if (step >= clicks.size()) {
                    phase = 2;
                    phaseStart = now;
                }
            } else if (phase == 2 && now - phaseStart > 1800) {
                restart();
            }
        }

        void draw(GuiGraphicsExtractor g, Font font, int ox, int oy) {
            advance();
            for (int i = 0; i < COLS * ROWS; i++) {
                // The slot index maps row-major to the grid: i = 7 gives column 2, row 1.
                int x = ox + (i % COLS) * 18;
                int y = oy + (i / COLS) * 18;
                // Slot background with a bevelled edge.
                g.fill(x, y, x + 18, y + 18, 0xFF8B8B8B);
                g.fill(x, y, x + 17, y + 1, 0xFF373737);
                g.fill(x, y, x + 1, y + 17, 0xFF373737);
                g.fill(x + 1, y + 17, x + 18, y + 18, WHITE);
                g.fill(x + 17, y + 1, x + 18, y + 18, WHITE);
                StackInfo info = sim.slot(i);
                if (!info.isEmpty()) {
                    // The drawn stack is rebuilt from the simulated slot's id string and count.
                    Item item = BuiltInRegistries.ITEM
                            .getValue(Identifier.parse(info.id()));
                    ItemStack stack = new ItemStack(item, info.count());
                    g.item(stack, x + 1, y + 1);
                    g.itemDecorations(font, stack, x + 1, y + 1);
                }
            }
            // The sweep: a soft bar gliding left to right with click progress.
            if (phase == 1 && !ModConfig.get().reduceMotion && ModConfig.get().sweepAnimation && !clicks.isEmpty()) {
                float prog = (float) step / clicks.size();
                int gridW = COLS * 18;
                // The bar centre travels from 7 px left of the grid to 7 px past its right edge as
                // progress goes from 0 to 1. At 0.5 it is ox - 7 + 52 = ox + 45.
                int x = Math.round(ox - 7 + prog * (gridW + 14));
                for (int dx = -7; dx < 7; dx++) {
                    int cx = x + dx;
                    // Columns of the 14 px bar that fall outside the grid are skipped, so the bar
                    // clips at the edges.
                    if (cx < ox || cx >= ox + gridW) {
                        continue;
                    }
                    // Alpha falls off symmetrically from the centre. dx of 0 or -1 gives 0xB0 × (1
                    // - 0.5/7) ≈ 163, and dx of 6 or -7 gives about 12.
                    int a = (int) (0xB0 * (1f - Math.abs(dx + 0.5f) / 7f));
                    g.fill(cx, oy, cx + 1, oy + ROWS * 18, (a << 24) | 0xFFE08A);
                }
            }
        }
    }
}
