// Stand-in for Minecraft's system toast, not the real game.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.network.chat.Component;

public final class SystemToast {
    private SystemToast() {}

    public enum SystemToastId {
        PERIODIC_NOTIFICATION
    }

    public static void add(ToastManager manager, SystemToastId id, Component title, Component body) {
        manager.addToast(title.getString() + " | " + body.getString());
    }
}
