// Stand-in for Minecraft's mouse button event, not the real game: position, GLFW button and
// modifier bits (1 shift, 4 alt).
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button, int modifiers) {
    public boolean hasShiftDown() {
        return (modifiers & 1) != 0;
    }

    public boolean hasAltDown() {
        return (modifiers & 4) != 0;
    }
}
