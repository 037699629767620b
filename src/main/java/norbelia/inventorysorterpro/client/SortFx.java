/*
 * Holds static effect state for the current sort job: begin resets it, onClick records per-slot
 * sparks and plays rate-limited click sounds, and onDone plays a closing chime and, under
 * reduce-motion, starts a flash. Rendering polls sweep, flash and spark, which derive fading
 * values from wall-clock time rather than ticks, while clearIfScreenGone prunes state each client
 * tick. All state is shared statics, so begin must run for a job before its clicks are reported.
 */
package norbelia.inventorysorterpro.client;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.inventory.Slot;

/**
 * Client-side animation state. Sparks mark each placing click; the sweep line
 * advances on wall-clock time between ticks so 20 TPS never looks stepped.
 * Under reduce-motion, sparks and the sweep are off and a short flash marks
 * the end instead.
 */
final class SortFx {
    static final long SPARK_MS = 160;
    private static final float SWEEP_SECONDS = 0.55f;

    private static SortJob job;
    private static boolean sweepActive;
    /**
     * Linear sweep progress from 0 to 1, before easing.
     */
    private static float shown;
    /**
     * Time of the previous sweep() call; frame delta comes from it.
     */
    private static long lastFrame;
    /**
     * Zero means no flash is running.
     */
    private static long flashStart;
    private static long lastClickSound;

    /**
     * Start time per sparked slot; entries are removed by spark() or clearIfScreenGone once older
     * than SPARK_MS.
     */
    private static final Map<Slot, Long> SPARKS = new HashMap<>();

    private SortFx() {}

    static void begin(SortJob j) {
        job = j;
        shown = 0f;
        lastFrame = System.currentTimeMillis();
        ModConfig c = ModConfig.get();
        sweepActive = c.sweepAnimation && !c.reduceMotion;
        flashStart = 0;
        SPARKS.clear();
    }

    static void onClick(SortJob j, Slot slot, boolean placed) {
        ModConfig c = ModConfig.get();
        if (placed && !c.reduceMotion) {
            SPARKS.put(slot, System.currentTimeMillis());
        }
        // Rate-limited click sound, pitch rising with progress.
        long now = System.currentTimeMillis();
        // Clicks in the same tick share a millisecond, so at INSTANT speed only one sound plays
        // per burst.
        if (placed && now - lastClickSound > 45) {
            lastClickSound = now;
            // Pitch rises from 0.85 to 1.4; at half progress it is 1.125.
            play(0.85f + 0.55f * j.progress(), false);
        }
    }

    static void onDone(SortJob j) {
        play(1.3f, true);
        if (ModConfig.get().reduceMotion) {
            flashStart = System.currentTimeMillis();
        }
    }

    static void toast(SortJob.Problem p) {
        Minecraft mc = Minecraft.getInstance();
        String k = "inventorysorterpro.toast." + p.key;
        SystemToast.add(mc.gui.toastManager(),
                SystemToast.SystemToastId.PERIODIC_NOTIFICATION,
                Component.translatable(k + ".title"),
                Component.translatable(k + ".body", SortUi.sortKeyLabel()));
    }

    private static void play(float pitch, boolean settle) {
        ModConfig c = ModConfig.get();
        if (!c.sounds || c.volume == 0) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        SoundEvent sound = settle
                ? SoundEvents.NOTE_BLOCK_CHIME.value()
                : SoundEvents.NOTE_BLOCK_HAT.value();
        // Volume 70 gives a sound volume of 0.6 × 0.7 = 0.42.
        mc.getSoundManager().play(SimpleSoundInstance.forUI(sound, pitch, 0.6f * c.volume / 100f));
    }

    /** Sweep line position (0..1), or negative when inactive. */
    static float sweep() {
        if (!sweepActive || job == null) {
            return -1f;
        }
        long now = System.currentTimeMillis();
        // The delta is capped at 0.1 s, so after a stall the line jumps at most about 0.18.
        float dt = Math.min(0.1f, (now - lastFrame) / 1000f);
        lastFrame = now;
        // Once the job is DONE or ABORTED, the target becomes 1 and the line runs to the end.
        float target = job.state == SortJob.State.RUNNING ? job.progress() : 1f;
        // Advances at 1/0.55 per second but never passes the job's real progress.
        shown = Math.min(target, shown + dt / SWEEP_SECONDS);
        if (shown >= 1f && job.state != SortJob.State.RUNNING) {
            sweepActive = false;
            return -1f;
        }
        // For example, shown 0.5 is drawn at 1 − 0.125 = 0.875.
        return 1f - (float) Math.pow(1f - shown, 3); // ease-out-cubic
    }

    static SortJob job() {
        return job;
    }

    static float flash() {
        if (flashStart == 0) {
            return 0f;
        }
        // Linear 220 ms fade; at 110 ms it returns 0.5.
        float t = (System.currentTimeMillis() - flashStart) / 220f;
        if (t >= 1f) {
            flashStart = 0;
            return 0f;
        }
        return 1f - t;
    }

    static float spark(Slot slot) {
        Long t = SPARKS.get(slot);
        if (t == null) {
            return 0f;
        }
        // A spark fades linearly; 80 ms after the click it returns 0.5.
        float f = 1f - (System.currentTimeMillis() - t) / (float) SPARK_MS;
        if (f <= 0f) {
            SPARKS.remove(slot);
            return 0f;
        }
        return f;
    }

    /** Called every client tick: drop stale effect state when the screen is gone. */
    static void clearIfScreenGone(Minecraft mc) {
        if (job != null && mc.gui.screen() != job.screen) {
            job = null;
            sweepActive = false;
            SPARKS.clear();
        }
        Iterator<Map.Entry<Slot, Long>> it = SPARKS.entrySet().iterator();
        long now = System.currentTimeMillis();
        while (it.hasNext()) {
            if (now - it.next().getValue() > SPARK_MS) {
                it.remove();
            }
        }
    }
}
