// Stand-in for the Minecraft client, not the real game: no window, renderer or server. It
// holds the player, world and screen, and is the game's input path that the host example and
// the tests share: a key or click goes to the open screen's Fabric allow-events first, and to
// the screen only if every one lets it through; before a key or a press, a frame is drawn at
// the mouse, as the game has drawn the screen by then; a frame extracts the screen then calls
// its afterExtract listeners; a tick fires END_CLIENT_TICK; leaving fires DISCONNECT.
package net.minecraft.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.DispenserMenu;
import net.minecraft.world.inventory.HopperMenu;
import net.minecraft.world.inventory.ShulkerBoxMenu;

public final class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Gui gui = new Gui();
    public final Font font = new Font();
    private final SoundManager soundManager = new SoundManager();
    public LocalPlayer player;
    public MultiPlayerGameMode gameMode;
    public ClientLevel level;
    private ClientPacketListener connection;
    public double mouseX;
    public double mouseY;
    private int modifiers;
    private int containerId;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    /** Whether Alt was held at the last key or click. */
    public boolean hasAltDown() {
        return (modifiers & 4) != 0;
    }

    public void joinWorld() {
        level = new ClientLevel();
        player = new LocalPlayer();
        gameMode = new MultiPlayerGameMode();
        connection = new ClientPacketListener();
    }

    public void disconnect() {
        gui.setScreen(null);
        ClientPlayConnectionEvents.DISCONNECT.listeners().forEach(l -> l.onPlayDisconnect(connection, this));
        level = null;
        player = null;
        gameMode = null;
        connection = null;
    }

    /**
     * The player opens a new, empty block of this kind (chest, chest6, shulker, hopper,
     * dispenser) or their own inventory (inventory, creative). False for an unknown kind.
     */
    public boolean open(String kind) {
        int id = ++containerId;
        var inv = player.inventory;
        Screen s = switch (kind) {
            case "chest" -> new AbstractContainerScreen<>(new ChestMenu(id, inv, new Container(27), 3), Component.literal("Chest"), 168);
            case "chest6" -> new AbstractContainerScreen<>(new ChestMenu(id, inv, new Container(54), 6), Component.literal("Large Chest"), 222);
            case "shulker" -> new AbstractContainerScreen<>(new ShulkerBoxMenu(id, inv, new Container(27)), Component.literal("Shulker Box"), 166);
            case "hopper" -> new AbstractContainerScreen<>(new HopperMenu(id, inv, new Container(5)), Component.literal("Item Hopper"), 133);
            case "dispenser" -> new AbstractContainerScreen<>(new DispenserMenu(id, inv, new Container(9)), Component.literal("Dispenser"), 166);
            case "inventory" -> new AbstractContainerScreen<>(player.inventoryMenu, Component.literal("Crafting"), 166);
            case "creative" -> new CreativeModeInventoryScreen(player);
            default -> null;
        };
        if (s != null) {
            gui.setScreen(s);
        }
        return s != null;
    }

    /** A key press; true when the screen received it. */
    public boolean keyPress(int key, int modifiers) {
        this.modifiers = modifiers;
        frame();
        Screen s = gui.screen();
        if (s == null) {
            return false;
        }
        KeyEvent e = new KeyEvent(key, 0, modifiers);
        for (ScreenKeyboardEvents.AllowKeyPress l : ScreenKeyboardEvents.allowKeyPress(s).listeners()) {
            if (!l.allowKeyPress(s, e)) {
                return false;
            }
        }
        s.keyPressed(e);
        return true;
    }

    public void moveMouse(double x, double y) {
        mouseX = x;
        mouseY = y;
        if (gui.screen() != null) {
            gui.screen().mouseMoved(x, y);
        }
    }

    /** A mouse button goes down at x, y; true when the screen received it. */
    public boolean press(double x, double y, int button, int modifiers) {
        moveMouse(x, y);
        this.modifiers = modifiers;
        frame();
        Screen s = gui.screen();
        if (s == null) {
            return false;
        }
        MouseButtonEvent e = new MouseButtonEvent(x, y, button, modifiers);
        for (ScreenMouseEvents.AllowMouseClick l : ScreenMouseEvents.allowMouseClick(s).listeners()) {
            if (!l.allowMouseClick(s, e)) {
                return false;
            }
        }
        s.mouseClicked(e, false);
        return true;
    }

    /** The held button moves to x, y. */
    public void drag(double x, double y, int button, int modifiers) {
        double dx = x - mouseX;
        double dy = y - mouseY;
        moveMouse(x, y);
        if (gui.screen() != null) {
            gui.screen().mouseDragged(new MouseButtonEvent(x, y, button, modifiers), dx, dy);
        }
    }

    /** The button comes up at x, y; true when the screen received it. */
    public boolean release(double x, double y, int button, int modifiers) {
        moveMouse(x, y);
        Screen s = gui.screen();
        if (s == null) {
            return false;
        }
        MouseButtonEvent e = new MouseButtonEvent(x, y, button, modifiers);
        for (ScreenMouseEvents.AllowMouseRelease l : ScreenMouseEvents.allowMouseRelease(s).listeners()) {
            if (!l.allowMouseRelease(s, e)) {
                return false;
            }
        }
        s.mouseReleased(e);
        return true;
    }

    /** Press and release at one place; true when the screen received the press. */
    public boolean click(double x, double y, int button, int modifiers) {
        boolean through = press(x, y, button, modifiers);
        release(x, y, button, modifiers);
        return through;
    }

    /** One frame at the mouse. */
    public GuiGraphicsExtractor frame() {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor();
        Screen s = gui.screen();
        if (s != null) {
            s.extractRenderState(g, (int) mouseX, (int) mouseY, 0F);
            ScreenEvents.afterExtract(s).listeners().forEach(l -> l.afterExtract(s, g, (int) mouseX, (int) mouseY, 0F));
        }
        return g;
    }

    /** n client ticks, 50 ms apart as the game runs them. */
    public void tick(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            if (i > 0) {
                Thread.sleep(50);
            }
            ClientTickEvents.END_CLIENT_TICK.listeners().forEach(l -> l.onEndTick(this));
        }
    }
}
