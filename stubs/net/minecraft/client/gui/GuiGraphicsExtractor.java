// Stand-in for Minecraft's GUI draw-call collector, not the real game: no renderer. It
// records what it is asked to draw, one line a call (fills only counted), and marks a sprite
// whose PNG is missing.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public final class GuiGraphicsExtractor {
    public final List<String> drawn = new ArrayList<>();
    public final List<String> tooltip = new ArrayList<>();
    public int fills;

    public void blitSprite(Object pipeline, Identifier sprite, int x, int y, int w, int h) {
        blitSprite(pipeline, sprite, x, y, w, h, -1);
    }

    public void blitSprite(Object pipeline, Identifier sprite, int x, int y, int w, int h, int color) {
        String png = "assets/" + sprite.namespace() + "/textures/gui/sprites/" + sprite.path() + ".png";
        boolean found = GuiGraphicsExtractor.class.getClassLoader().getResource(png) != null;
        drawn.add("sprite " + sprite + " " + x + "," + y + " " + w + "x" + h
                + (color == -1 ? "" : String.format(" tint %08X", color)) + (found ? "" : " MISSING SPRITE"));
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        fills++;
    }

    public void outline(int x, int y, int w, int h, int color) {
        drawn.add("outline " + x + "," + y + " " + w + "x" + h);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        drawn.add("text \"" + text.getString() + "\" " + x + "," + y);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        drawn.add("text \"" + text.text() + "\" " + x + "," + y);
    }

    public void item(ItemStack stack, int x, int y) {
        drawn.add("item " + stack + " " + x + "," + y);
    }

    /**
     * This stub records only a count above 1. The game also draws the durability bar and the
     * cooldown overlay.
     */
    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
        if (stack.getCount() > 1) {
            drawn.add("count " + stack.getCount() + " " + x + "," + y);
        }
    }

    /**
     * The font, image and position are ignored here; only the line text is stored.
     */
    public void setTooltipForNextFrame(Font font, List<Component> lines, Optional<?> image, int x, int y) {
        tooltip.clear();
        lines.forEach(l -> tooltip.add(l.getString()));
    }
}
