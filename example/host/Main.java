/*
 * Reads one command per line from standard input and passes it to run, which turns it into
 * Minecraft calls: opening containers, editing slots, mouse and key input, ticks and Mod Menu
 * screens. Most commands then print what happened, such as whether the open screen got the input
 * and which screen is open now. All state lives in the one Minecraft instance, so the commands act
 * on each other's results. Reading stops at end of input or at quit.
 */
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import com.terraformersmc.modmenu.api.ModMenuApi;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The host's part, played as Fabric Loader, the Minecraft client and Mod Menu would: it starts
 * the mod's entrypoints from fabric.mod.json, joins a world, and hands the commands it reads
 * from standard input to the game as a player's actions.
 */
public final class Main {
    /**
     * Printed once after joining, and again after an unknown command or bad arguments.
     */
    private static final String HELP = "commands: open chest|chest6|shulker|hopper|dispenser|inventory|creative,"
            + " set SLOT ITEM COUNT, show, move X Y, draw, click X Y left|right [shift] [alt],"
            + " drag X1 Y1 X2 Y2, key CODE [shift] [alt], tick [N], modmenu, close, disconnect, quit";

    private Main() {}

    public static void main(String[] args) throws Exception {
        // This is set before any entrypoint runs, so slf4j's simple logger writes to standard
        // output and log lines interleave with the command replies.
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        // Mods register their listeners here, before the world exists or any screen opens.
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)
                .forEach(ClientModInitializer::onInitializeClient);
        Minecraft mc = Minecraft.getInstance();
        mc.joinWorld();
        System.out.println("Joined a world. " + HELP);
        // With no console, input is piped, so each command is echoed to keep the output readable
        // as a transcript.
        boolean echo = System.console() == null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+");
            // A blank line splits to a single empty word and is skipped.
            if (w[0].isEmpty()) {
                continue;
            }
            if (echo) {
                System.out.println("> " + line.trim());
            }
            if (w[0].equals("quit")) {
                break;
            }
            try {
                run(mc, w);
            } catch (NumberFormatException | IndexOutOfBoundsException e) {
                System.out.println("bad arguments for " + w[0] + "; " + HELP);
            }
        }
    }

    private static void run(Minecraft mc, String[] w) throws InterruptedException {
        List<String> flags = Arrays.asList(w);
        // The whole word list is searched, so "shift" and "alt" may appear in any position. Shift
        // is bit 1 and Alt is bit 4, which Minecraft.hasAltDown tests. For example, "click 40 50
        // left shift alt" gives 5.
        int mods = (flags.contains("shift") ? 1 : 0) | (flags.contains("alt") ? 4 : 0);
        // This is read before the command runs. A false from press or keyPress then means a
        // listener vetoed the input if a screen was open, and otherwise that no screen was open.
        boolean open = mc.gui.screen() != null;
        // draw and tick also work after disconnect: a frame with no screen draws nothing, and
        // ticks only fire listeners.
        if (mc.player == null && !w[0].equals("draw") && !w[0].equals("tick")) {
            System.out.println("not in a world: quit and start again");
            return;
        }
        switch (w[0]) {
            case "open" -> System.out.println(mc.open(w[1]) ? "opened " + title(mc) : "unknown container: " + w[1]);
            case "set" -> set(mc.player.containerMenu, Integer.parseInt(w[1]), w[2], Integer.parseInt(w[3]));
            case "show" -> show(mc);
            case "move" -> mc.moveMouse(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
            case "draw" -> draw(mc.frame());
            case "click" -> {
                // Any word other than "right" means the left button.
                int button = w[3].equals("right") ? 1 : 0;
                boolean through = mc.click(Double.parseDouble(w[1]), Double.parseDouble(w[2]), button, mods);
                System.out.println(through ? "the screen got the click" : open ? "the mod took the click" : "no screen is open");
                System.out.println("screen: " + title(mc));
            }
            case "drag" -> {
                // A drag always uses the left button with no modifiers: press at the start, move,
                // then release at the end.
                mc.press(Double.parseDouble(w[1]), Double.parseDouble(w[2]), 0, 0);
                mc.drag(Double.parseDouble(w[3]), Double.parseDouble(w[4]), 0, 0);
                mc.release(Double.parseDouble(w[3]), Double.parseDouble(w[4]), 0, 0);
            }
            case "key" -> {
                boolean through = mc.keyPress(Integer.parseInt(w[1]), mods);
                System.out.println(through ? "the screen got the key" : open ? "the mod took the key" : "no screen is open");
                System.out.println("screen: " + title(mc));
            }
            case "tick" -> mc.tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
            case "modmenu" -> {
                // Each Mod Menu entrypoint opens its config screen with the current screen as
                // parent. With several, each replaces the one before, and the last stays open.
                for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
                    mc.gui.setScreen(api.getModConfigScreenFactory().create(mc.gui.screen()));
                }
                System.out.println("screen: " + title(mc));
            }
            case "close" -> {
                if (mc.gui.screen() != null) {
                    // Goes through the screen's own onClose, so any override of it runs instead of
                    // a bare setScreen(null).
                    mc.gui.screen().onClose();
                }
                System.out.println("screen: " + title(mc));
            }
            case "disconnect" -> {
                mc.disconnect();
                System.out.println("left the world");
            }
            default -> System.out.println("unknown command: " + w[0] + "; " + HELP);
        }
    }

    private static String title(Minecraft mc) {
        Screen s = mc.gui.screen();
        return s == null ? "none (in game)" : s.getTitle().getString();
    }

    private static void set(AbstractContainerMenu menu, int slot, String id, int count) {
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(id));
        // An unknown id returns the registry's default value, so AIR counts as found only when the
        // id itself names air.
        if (item == Items.AIR && !Identifier.parse(id).path().equals("air")) {
            System.out.println("unknown item: " + id);
            return;
        }
        // Slot numbers index the open menu's slot list. A count of 0 or less empties the slot, and
        // the count is not capped.
        menu.slots.get(slot).set(count <= 0 ? ItemStack.EMPTY : new ItemStack(item, count));
        System.out.println("slot " + slot + ": " + menu.slots.get(slot).getItem());
    }

    private static void show(Minecraft mc) {
        AbstractContainerMenu menu = mc.player.containerMenu;
        // Without a container screen, the printed positions are relative to the menu.
        int left = 0;
        int top = 0;
        if (mc.gui.screen() instanceof AbstractContainerScreen<?> cs) {
            left = cs.leftPos;
            top = cs.topPos;
        }
        for (Slot s : menu.slots) {
            System.out.printf("%3d  %-30s at %d,%d%n", s.index, s.hasItem() ? s.getItem() : "-",
                    left + s.x + 8, top + s.y + 8);
        }
        System.out.println("cursor: " + (menu.getCarried().isEmpty() ? "empty" : menu.getCarried()));
    }

    private static void draw(GuiGraphicsExtractor g) {
        // Prints the drawn lines, then the fill count, then the tooltip lines.
        g.drawn.forEach(System.out::println);
        System.out.println("fills: " + g.fills);
        g.tooltip.forEach(t -> System.out.println("tooltip: " + t));
    }
}
