// Stand-in for Minecraft's font, not the real game: every character is 6 px wide.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public final class Font {
    public int width(Component text) {
        return text.getString().length() * 6;
    }

    /** Word-wraps the text into lines no wider than maxWidth where the words allow. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        String line = "";
        for (String word : text.getString().split(" ")) {
            String next = line.isEmpty() ? word : line + " " + word;
            if (!line.isEmpty() && next.length() * 6 > maxWidth) {
                lines.add(new FormattedCharSequence(line));
                next = word;
            }
            line = next;
        }
        lines.add(new FormattedCharSequence(line));
        return lines;
    }
}
