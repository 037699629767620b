// Stand-in for Minecraft's narration output, not the real game: it collects the text.
package net.minecraft.client.gui.narration;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public final class NarrationElementOutput {
    public final List<String> parts = new ArrayList<>();

    /**
     * Nested text lands in this same list, whereas the game's nest() gives a separate output.
     */
    public NarrationElementOutput nest() {
        return this;
    }

    public void add(NarratedElementType type, Component text) {
        parts.add(text.getString());
    }
}
