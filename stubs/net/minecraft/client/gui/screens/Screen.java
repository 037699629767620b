// Stand-in for Minecraft's screen, not the real game. It also holds the screen's own Fabric
// events (as Fabric API attaches them to each screen), cleared on every init.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    public int width;
    public int height;
    private Object focused;
    private final Map<String, Event<?>> events = new HashMap<>();

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    @SuppressWarnings("unchecked")
    public <T> Event<T> event(String name) {
        return (Event<T>) events.computeIfAbsent(name, n -> new Event<>());
    }

    public final void init(int width, int height) {
        events.clear();
        this.width = width;
        this.height = height;
        init();
    }

    protected void init() {}

    public void removed() {}

    public boolean isPauseScreen() {
        return true;
    }

    public void onClose() {
        Minecraft.getInstance().gui.setScreen(null);
    }

    public Object getFocused() {
        return focused;
    }

    public void setFocused(Object focused) {
        this.focused = focused;
    }

    public void mouseMoved(double x, double y) {}

    /**
     * Always false here. The game's Screen passes the click on to its child widgets.
     */
    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        return false;
    }

    public boolean mouseDragged(MouseButtonEvent click, double dx, double dy) {
        return false;
    }

    public boolean mouseReleased(MouseButtonEvent click) {
        return false;
    }

    /**
     * Only Escape is handled here. The game's Screen also moves focus with Tab and the arrow keys.
     */
    public boolean keyPressed(KeyEvent key) {
        if (key.isEscape()) {
            onClose();
            return true;
        }
        return false;
    }

    /** The backdrop: one dimming fill. */
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float a) {
        g.fill(0, 0, width, height, 0xC0101010);
    }

    protected void updateNarratedWidget(NarrationElementOutput output) {}

    /** After a key moved focus or acted: the narrator reads the focused element. */
    protected void afterKeyboardAction() {
        NarrationElementOutput out = new NarrationElementOutput();
        updateNarratedWidget(out);
        if (!out.parts.isEmpty()) {
            System.out.println("[narrator] " + String.join(", ", out.parts));
        }
    }
}
