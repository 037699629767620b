// Stand-in for Minecraft's sound list, not the real game: the sounds the mod plays.
package net.minecraft.sounds;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final Holder<SoundEvent> NOTE_BLOCK_CHIME = sound("block.note_block.chime");
    public static final Holder<SoundEvent> NOTE_BLOCK_HAT = sound("block.note_block.hat");
    public static final Holder<SoundEvent> UI_BUTTON_CLICK = sound("ui.button.click");

    private SoundEvents() {}

    private static Holder<SoundEvent> sound(String path) {
        return new Holder<>(new SoundEvent(Identifier.parse(path)), List.of());
    }
}
