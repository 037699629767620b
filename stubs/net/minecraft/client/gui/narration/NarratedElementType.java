// Stand-in for Minecraft's narration types, not the real game.
package net.minecraft.client.gui.narration;

public enum NarratedElementType {
    TITLE
}
