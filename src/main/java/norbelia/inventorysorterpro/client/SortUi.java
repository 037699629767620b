/*
 * Adds a sort key, a docked strip of three buttons, slot lock marks and the sort animation to
 * container screens that have sortable regions. init registers the key mapping, and from then on
 * each container screen with at least one region gets hooks for drawing, clicks, releases, key
 * presses and removal. The key and the SORT button both go through startSort, which keeps at most
 * one SortJob in the static active field. The end-of-tick hook advances that job and drops it once
 * it leaves RUNNING. lockMode, swallowRelease and active are static, so they are shared by
 * whichever screen is open; init must run before anything reads sortKey.
 */
package norbelia.inventorysorterpro.client;

import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.inventory.Slot;
import org.lwjgl.glfw.GLFW;

/**
 * The whole UI: the keybind, slot overlays, click interception, the strip
 * of buttons docked to every container, and the tooltips that go with them.
 */
final class SortUi {

    private static final String NS = "inventorysorterpro";
    /**
     * Plain 24-bit RGB with no alpha byte; the draw code ORs an alpha into the top byte before
     * each fill.
     */
    private static final int AMBER = 0xFFB63B;
    private static final int AMBER_LIGHT = 0xFFE08A;

    private static final Identifier STRIP = id("strip");
    private static final Identifier LOCK = id("lock");

    /**
     * Buttons sit 4px in from the strip's left edge and are 16 wide, so 24 leaves 4px on each
     * side.
     */
    private static final int STRIP_W = 24;

    /** The container-screen buttons, top to bottom. Order here is screen order. */
    private enum Btn {
        SORT("sort", "glyph_sort"),
        LOCK("lock", "glyph_lock"),
        SETTINGS("settings", "glyph_cog");

        /**
         * key builds the tooltip translation keys inventorysorterpro.tip.<key>.title, .body and
         * .hint in drawStrip.
         */
        final String key;
        final Identifier glyph;

        Btn(String key, String glyph) {
            this.key = key;
            this.glyph = id(glyph);
        }
    }

    /**
     * 5px top padding, 18px per button and 5px bottom padding: with three buttons, 3*18+10 = 64.
     */
    private static final int STRIP_H = Btn.values().length * 18 + 10;

    static KeyMapping sortKey;
    /**
     * While true, a plain right-click on a region slot toggles its lock, hovered slots show a
     * faint lock, and the LOCK button uses its _on sprite.
     */
    private static boolean lockMode;
    /**
     * Set when the click hook consumes a press, so the release that follows is consumed too and
     * the screen never sees a release without its press.
     */
    private static boolean swallowRelease;
    /**
     * The running job, or null; while it is non-null, startSort refuses to start another.
     */
    private static SortJob active;

    private SortUi() {}

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(NS, path);
    }

    static void init() {
        sortKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.inventorysorterpro.sort", GLFW.GLFW_KEY_R,
                KeyMapping.Category.register(id("main"))));

        ScreenEvents.AFTER_INIT.register((mc, screen, w, h) -> {
            if (!(screen instanceof AbstractContainerScreen<?> cs)) {
                return;
            }
            if (Regions.of(cs).isEmpty()) {
                return; // no sortable regions, no UI
            }
            ScreenEvents.afterExtract(cs).register((s, g, mx, my, delta) -> draw(cs, g, mx, my));
            ScreenMouseEvents.allowMouseClick(cs).register((s, e) -> {
                // Returning false consumes the click; the release hook below reads the flag this
                // sets.
                boolean pass = onClick(cs, e);
                swallowRelease = !pass;
                return pass;
            });
            ScreenMouseEvents.allowMouseRelease(cs).register((s, e) -> {
                // The flag is cleared on every release, so it only ever affects the release that
                // follows a consumed press.
                boolean pass = !swallowRelease;
                swallowRelease = false;
                return pass;
            });
            ScreenKeyboardEvents.allowKeyPress(cs).register((s, e) -> onKey(cs, e));
            // Lock mode does not carry over to the next screen opened.
            ScreenEvents.remove(cs).register(s -> lockMode = false);
        });

        // Registered once for the whole client and runs every tick, whether or not a screen is
        // open.
        ClientTickEvents.END_CLIENT_TICK.register(SortUi::tick);
    }

    // --- job plumbing --------------------------------------------------------

    /** The sort key's name in brackets, for labels that name the key. */
    static Component sortKeyLabel() {
        return Component.literal("[").append(sortKey.getTranslatedKeyMessage()).append("]");
    }

    private static void tick(Minecraft mc) {
        SortFx.clearIfScreenGone(mc);
        if (active == null) {
            return;
        }
        active.tick(mc);
        // A job ends in any state other than RUNNING; its problem, if any, is shown once, and
        // clearing active allows the next sort.
        if (active.state != SortJob.State.RUNNING) {
            if (active.problem != null) {
                SortFx.toast(active.problem);
            }
            active = null;
        }
    }

    /**
     * The one run-guard. The keybind and the SORT button both go through
     * here, so only one pass runs at a time.
     */
    private static void startSort(AbstractContainerScreen<?> cs, Regions.Region region) {
        if (active != null) {
            return;
        }
        // A null region means there is nothing to sort, so the request is dropped silently.
        if (region == null) {
            return;
        }
        SortJob job = SortJob.start(cs, region);
        // A job that aborts at start is only toasted: it is never stored and no animation begins.
        if (job.state == SortJob.State.ABORTED) {
            SortFx.toast(job.problem);
            return;
        }
        SortFx.begin(job);
        active = job;
    }

    // --- input ---------------------------------------------------------------

    private static boolean onKey(AbstractContainerScreen<?> cs, KeyEvent e) {
        // Returning true passes the key on to the screen, and false consumes it.
        if (!sortKey.matches(e)) {
            return true;
        }
        if (cs.getFocused() instanceof EditBox) {
            return true; // the key goes to the focused text field
        }
        Slot hovered = cs.hoveredSlot;
        // Over an empty slot, or with no viewer loaded, the key still sorts.
        if (hovered != null && hovered.hasItem() && recipeViewerLoaded()) {
            return true; // leave the key to the recipe viewer while an item is
            // under the cursor.
        }
        startSort(cs, Regions.target(cs));
        // The key is consumed even when startSort did nothing because a job is running or no
        // region was found.
        return false;
    }

    /** Whether one of the known recipe-viewer mods is loaded. */
    private static boolean recipeViewerLoaded() {
        FabricLoader l = FabricLoader.getInstance();
        return l.isModLoaded("roughlyenoughitems")
                || l.isModLoaded("emi")
                || l.isModLoaded("jei");
    }

    /**
     * Right-click on a strip button presses it; Alt+right-click toggles the
     * slot under the cursor. Toggling needs Alt *or* lock mode: a lone
     * right-click stays Mojang's half-stack.
     */
    private static boolean onClick(AbstractContainerScreen<?> cs, MouseButtonEvent e) {
        if (e.button() == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            int x = stripX(cs);
            int y = stripY(cs);
            for (Btn b : Btn.values()) {
                // Hit box matches drawStrip's layout; for example, SETTINGS (ordinal 2) covers
                // y+41 up to y+56.
                if (inside(e.x(), e.y(), x + 4, y + 5 + b.ordinal() * 18, 16, 16)) {
                    // Shift only matters to SORT, where it chooses the region through
                    // Regions.forButton.
                    press(cs, b, e.hasShiftDown());
                    return false;
                }
            }
        }
        Slot s = slotAt(cs, e.x(), e.y());
        if (s == null) {
            return true;
        }
        // Locks can only be toggled on slots that belong to a sortable region of this screen.
        boolean inRegion = Regions.of(cs).stream().anyMatch(r -> r.contains(s));
        if (inRegion && e.button() == GLFW.GLFW_MOUSE_BUTTON_RIGHT && (e.hasAltDown() || lockMode)) {
            boolean now = LockStore.toggle(cs.getMenu(), s);
            Minecraft.getInstance().player.sendOverlayMessage(Component.translatable(
                    now ? "inventorysorterpro.msg.locked" : "inventorysorterpro.msg.unlocked"));
            return false;
        }
        // This check does not test region membership; any locked slot refuses a shift-click with
        // either button.
        if (e.hasShiftDown() && LockStore.isLocked(cs.getMenu(), s)) {
            return false; // locked slots don't move on shift-click
        }
        return true;
    }

    private static void press(AbstractContainerScreen<?> cs, Btn b, boolean shift) {
        switch (b) {
            case SORT -> startSort(cs, Regions.forButton(cs, shift));
            case LOCK -> lockMode = !lockMode;
            case SETTINGS -> Minecraft.getInstance().gui.setScreen(new ConfigScreen(null));
        }
        // The click sound plays for every button, including a SORT press that starts nothing.
        Minecraft.getInstance().getSoundManager()
                .play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
    }

    private static Slot slotAt(AbstractContainerScreen<?> cs, double mx, double my) {
        // Returns the first slot in menu order whose 16x16 box, in screen coordinates, holds the
        // point, or null.
        for (Slot s : cs.getMenu().slots) {
            if (inside(mx, my, cs.leftPos + s.x, cs.topPos + s.y, 16, 16)) {
                return s;
            }
        }
        return null;
    }

    private static boolean inside(double mx, double my, int x, int y, int w, int h) {
        // Half-open bounds: a 16-wide box at x=100 covers 100 to 115, so neighbouring slots never
        // both match.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    // --- render --------------------------------------------------------------

    private static int stripX(AbstractContainerScreen<?> cs) {
        return cs.leftPos + cs.imageWidth - 3; // overlaps the container's right edge by 3px
    }

    private static int stripY(AbstractContainerScreen<?> cs) {
        return cs.topPos + 6;
    }

    /**
     * Everything this mod puts on a container screen, in one place: slot
     * decoration first (locks, then sweep, flash, sparks), then the strip on top.
     */
    private static void draw(AbstractContainerScreen<?> cs, GuiGraphicsExtractor g, int mx, int my) {
        drawLocks(cs, g);
        drawFx(cs, g);
        drawStrip(cs, g, mx, my);
    }

    private static void drawLocks(AbstractContainerScreen<?> cs, GuiGraphicsExtractor g) {
        boolean alt = Minecraft.getInstance().hasAltDown();
        for (Regions.Region r : Regions.of(cs)) {
            for (Slot s : r.slots()) {
                // The +11 offset puts the 5px-wide lock flush with the slot's right edge (11+5 =
                // 16).
                int x = cs.leftPos + s.x + 11;
                int y = cs.topPos + s.y;
                if (LockStore.isLocked(cs.getMenu(), s)) {
                    g.blitSprite(RenderPipelines.GUI_TEXTURED, LOCK, x, y, 5, 6);
                } else if (s == cs.hoveredSlot && (alt || lockMode)) {
                    g.blitSprite(RenderPipelines.GUI_TEXTURED, LOCK, x, y, 5, 6, 0x66FFFFFF);
                }
            }
        }
    }

    /** The pass animation: an amber sweep, a region flash, one-shot sparks. */
    private static void drawFx(AbstractContainerScreen<?> cs, GuiGraphicsExtractor g) {
        SortJob job = SortFx.job();
        // Effects appear only on the screen the job was started from.
        if (job == null || job.screen != cs) {
            return;
        }
        // Pixel bounds of the job's region.
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
        for (Slot s : job.slots) {
            minX = Math.min(minX, cs.leftPos + s.x);
            minY = Math.min(minY, cs.topPos + s.y);
            maxX = Math.max(maxX, cs.leftPos + s.x + 16);
            maxY = Math.max(maxY, cs.topPos + s.y + 16);
        }

        float sweep = SortFx.sweep();
        // A negative sweep value means no sweep is drawn this frame.
        if (sweep >= 0.0F) {
            int sw = 14;
            // The centre runs from minX-7 at sweep 0 to maxX+7 at sweep 1, so the band enters and
            // leaves fully; for example, minX=100 and maxX=244 at sweep 0.5 gives
            // round(93+0.5*158) = 172.
            int centre = Math.round(minX - sw / 2 + sweep * (maxX - minX + sw));
            // Fourteen one-pixel columns, with dx running from -7 to 6.
            for (int dx = -sw / 2; dx < sw / 2; dx++) {
                int x = centre + dx;
                // Columns outside the region are skipped so the band never spills past it.
                if (x < minX || x >= maxX) {
                    continue;
                }
                // Alpha falls off linearly from the middle: dx=0 gives 0xB0*(1-0.5/7) = 163, and
                // dx=-7 gives 0xB0*(1-6.5/7) = 12.
                int a = (int) (0xB0 * (1.0F - Math.abs(dx + 0.5F) / (sw / 2.0F)));
                g.fill(x, minY, x + 1, maxY, (a << 24) | AMBER_LIGHT);
            }
        }

        float flash = SortFx.flash();
        if (flash > 0.0F) {
            // The flash tints the whole region with alpha up to 0x66, scaled by the flash value.
            g.fill(minX, minY, maxX, maxY, ((int) (0x66 * flash) << 24) | AMBER_LIGHT);
        }

        for (Slot s : job.slots) {
            float sp = SortFx.spark(s);
            if (sp > 0.0F) {
                // Spark alpha moves in steps of 85: sp=0.4 gives ceil(1.2)=2, so 170; values above
                // 1 are capped at 255.
                int a = (int) Math.ceil(sp * 3.0F) * 85;
                int c = (Math.min(255, a) << 24) | AMBER;
                int x = cs.leftPos + s.x;
                int y = cs.topPos + s.y;
                // Draws a one-pixel outline of the 16x16 slot; the side strips run from y+1 to
                // y+15 so the corners are not painted twice.
                g.fill(x, y, x + 16, y + 1, c);
                g.fill(x, y + 15, x + 16, y + 16, c);
                g.fill(x, y + 1, x + 1, y + 15, c);
                g.fill(x + 15, y + 1, x + 16, y + 15, c);
            }
        }
    }

    private static void drawStrip(AbstractContainerScreen<?> cs, GuiGraphicsExtractor g, int mx, int my) {
        int x = stripX(cs);
        int y = stripY(cs);
        g.blitSprite(RenderPipelines.GUI_TEXTURED, STRIP, x, y, STRIP_W, STRIP_H);

        /* What's under the cursor this frame, for the tooltip below. */
        Btn hover = null;

        for (Btn b : Btn.values()) {
            int bx = x + 4;
            int by = y + 5 + b.ordinal() * 18;
            boolean over = inside(mx, my, bx, by, 16, 16);
            // Lock mode's _on sprite wins over hover, so the LOCK button keeps showing its state
            // while the cursor is over it.
            String state = b == Btn.LOCK && lockMode ? "_on" : over ? "_hover" : "";
            g.blitSprite(RenderPipelines.GUI_TEXTURED, id("button" + state), bx, by, 16, 16);
            g.blitSprite(RenderPipelines.GUI_TEXTURED, b.glyph, bx + 3, by + 3, 10, 10);
            // Lock mode shows its state on the button itself.
            if (over) {
                hover = b;
            }
        }

        // Only the last button under the cursor gets a tooltip, and only when the config enables
        // tooltips.
        if (hover != null && ModConfig.get().showTooltips) {
            String p = "inventorysorterpro.tip." + hover.key;
            // Only the SORT hint takes an argument, the bracketed key name, so it follows the
            // player's rebinding.
            Component hint = hover == Btn.SORT
                    ? Component.translatable(p + ".hint", sortKeyLabel())
                    : Component.translatable(p + ".hint");
            List<Component> lines = List.of(
                    Component.translatable(p + ".title").withStyle(s -> s.withColor(AMBER)),
                    Component.translatable(p + ".body"),
                    hint.copy().withStyle(s -> s.withColor(0x8F8F9A)));
            g.setTooltipForNextFrame(Minecraft.getInstance().font, lines, Optional.empty(), mx, my);
        }
    }
}
