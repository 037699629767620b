package norbelia.inventorysorterpro.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;

import net.fabricmc.loader.api.FabricLoader;

import norbelia.inventorysorterpro.core.SortMode;

/**
 * All persisted settings. Plain Gson at {@code config/inventorysorterpro.json}.
 *
 * Version-aware load: unknown fields are ignored, missing fields keep their
 * default, and values get clamped/coerced, so old configs survive upgrades.
 */
public final class ModConfig {
    public static final int CURRENT_VERSION = 1;

    public enum ClickSpeed {
        /**
         * Ticks per click; 0 makes SortJob play every click in a single tick.
         */
        LEGIT(4), NORMAL(2), INSTANT(0);

        public final int ticksPerClick;

        ClickSpeed(int ticksPerClick) {
            this.ticksPerClick = ticksPerClick;
        }
    }

    public int version = CURRENT_VERSION;

    public SortMode sortMode = SortMode.CATEGORY;
    public ClickSpeed clickSpeed = ClickSpeed.NORMAL;
    /** Sort only the main inventory rows; the hotbar stays put. */
    public boolean protectHotbar = true;
    public boolean showTooltips = true;
    public boolean sweepAnimation = true;
    public boolean sounds = true;
    public int volume = 70;
    public boolean reduceMotion = false;

    /** Locked player-inventory slots, by container slot index. */
    public Set<Integer> lockedInventorySlots = new TreeSet<>();

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static ModConfig instance = new ModConfig();

    public static ModConfig get() {
        return instance;
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("inventorysorterpro.json");
    }

    public static void load() {
        try {
            Path f = file();
            if (Files.exists(f)) {
                // Gson returns null for an empty file, which keeps the defaults.
                ModConfig c = GSON.fromJson(Files.readString(f), ModConfig.class);
                if (c != null) {
                    // migrate() repairs fields that the file explicitly set to null.
                    instance = c.migrate();
                }
            }
        } catch (IOException | RuntimeException e) {
            InventorySorterProClient.LOGGER.warn("Could not read config, using defaults", e);
            instance = new ModConfig();
        }
        // This also runs after a failed read, so an unreadable file is overwritten with defaults.
        save(); // write back so new default fields show up in the file
    }

    public static void save() {
        try {
            // A write failure is only logged; the in-memory settings stay in effect.
            Files.writeString(file(), GSON.toJson(instance));
        } catch (IOException e) {
            InventorySorterProClient.LOGGER.warn("Could not write config", e);
        }
    }

    /** Coerce nulls/out-of-range values from older or hand-edited files. */
    private ModConfig migrate() {
        if (sortMode == null) sortMode = SortMode.CATEGORY;
        if (clickSpeed == null) clickSpeed = ClickSpeed.NORMAL;
        if (lockedInventorySlots == null) lockedInventorySlots = new TreeSet<>();
        // Clamped to 0..100, e.g. 150 becomes 100 and -5 becomes 0.
        volume = Math.max(0, Math.min(100, volume));
        version = CURRENT_VERSION;
        return this;
    }
}
