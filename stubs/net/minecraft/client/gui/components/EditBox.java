// Stand-in for Minecraft's text field, not the real game: only its type is used.
package net.minecraft.client.gui.components;

public class EditBox {}
