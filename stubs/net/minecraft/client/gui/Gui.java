// Stand-in for Minecraft's GUI holder, not the real game: the open screen and the toasts.
// Opening a screen inits it at the window's GUI size and fires AFTER_INIT; the screen it
// replaces is removed and fires its remove event.
package net.minecraft.client.gui;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.gui.screens.Screen;

public final class Gui {
    public static final int WIDTH = 427;
    public static final int HEIGHT = 240;

    private final ToastManager toasts = new ToastManager();
    private Screen screen;

    public Screen screen() {
        return screen;
    }

    public ToastManager toastManager() {
        return toasts;
    }

    public void setScreen(Screen next) {
        Screen old = screen;
        screen = next;
        if (old != null) {
            old.removed();
            ScreenEvents.remove(old).listeners().forEach(l -> l.onRemove(old));
        }
        if (next != null) {
            Minecraft mc = Minecraft.getInstance();
            next.init(WIDTH, HEIGHT);
            next.mouseMoved(mc.mouseX, mc.mouseY);
            ScreenEvents.AFTER_INIT.listeners().forEach(l -> l.afterInit(mc, next, WIDTH, HEIGHT));
        }
    }
}
