// Stand-in for Minecraft's key event, not the real game: a GLFW key code and modifier bits.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
    public boolean isEscape() {
        return key == 256;
    }

    public boolean isConfirmation() {
        return key == 257 || key == 335;
    }

    public boolean isSelection() {
        return key == 32 || isConfirmation();
    }

    public boolean isCycleFocus() {
        return key == 258;
    }

    public boolean isRight() {
        return key == 262;
    }

    public boolean isLeft() {
        return key == 263;
    }

    public boolean isDown() {
        return key == 264;
    }

    public boolean isUp() {
        return key == 265;
    }

    public boolean hasShiftDown() {
        return (modifiers & 1) != 0;
    }
}
