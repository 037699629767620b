// Stand-in for Minecraft's toast manager, not the real game: it records and prints each toast.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;

public final class ToastManager {
    public final List<String> shown = new ArrayList<>();

    void addToast(String text) {
        shown.add(text);
        System.out.println("[toast] " + text);
    }
}
