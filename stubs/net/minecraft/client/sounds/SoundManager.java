// Stand-in for Minecraft's sound manager, not the real game: it records and prints each sound.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public final class SoundManager {
    public final List<String> played = new ArrayList<>();

    public void play(SimpleSoundInstance sound) {
        String s = String.format(Locale.ROOT, "%s pitch %.2f volume %.2f",
                sound.sound().location(), sound.pitch(), sound.volume());
        played.add(s);
        System.out.println("[sound] " + s);
    }
}
