// Stand-in for Minecraft's container screen, not the real game. hoveredSlot, leftPos, topPos
// and imageWidth are public here as the mod's access widener makes them.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;

public class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    public Slot hoveredSlot;
    public int leftPos;
    public int topPos;
    public int imageWidth = 176;
    protected final int imageHeight;

    public AbstractContainerScreen(T menu, Component title, int imageHeight) {
        super(title);
        this.menu = menu;
        this.imageHeight = imageHeight;
    }

    public T getMenu() {
        return menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
        // The game sets the player's open menu when the server opens it, not in the screen's init
        // as this stub does.
        Minecraft.getInstance().player.containerMenu = menu;
    }

    @Override
    public void removed() {
        Minecraft.getInstance().player.closeContainer();
    }

    private Slot slotAt(double x, double y) {
        for (Slot s : menu.slots) {
            if (x >= leftPos + s.x && x < leftPos + s.x + 16 && y >= topPos + s.y && y < topPos + s.y + 16) {
                return s;
            }
        }
        return null;
    }

    @Override
    public void mouseMoved(double x, double y) {
        hoveredSlot = slotAt(x, y);
    }

    /** A plain left click on a slot picks up or puts down; other clicks are not modelled. */
    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        Slot s = slotAt(click.x(), click.y());
        if (s == null || click.button() != 0 || click.modifiers() != 0) {
            return false;
        }
        Minecraft mc = Minecraft.getInstance();
        mc.gameMode.handleContainerInput(menu.containerId, s.index, 0, ContainerInput.PICKUP, mc.player);
        return true;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float a) {
        super.extractRenderState(g, mx, my, a);
        Minecraft mc = Minecraft.getInstance();
        g.text(mc.font, title, leftPos + 8, topPos + 6, 0xFF404040, false);
        for (Slot s : menu.slots) {
            if (s.hasItem()) {
                g.item(s.getItem(), leftPos + s.x, topPos + s.y);
                g.itemDecorations(mc.font, s.getItem(), leftPos + s.x, topPos + s.y);
            }
        }
        if (!menu.getCarried().isEmpty()) {
            g.item(menu.getCarried(), mx - 8, my - 8);
        }
    }
}
