// Stand-in for Minecraft's player inventory, not the real game: 0-8 hotbar, 9-35 main rows,
// 36-39 armour, 40 offhand.
package net.minecraft.world.entity.player;

import net.minecraft.world.Container;

public final class Inventory extends Container {
    public Inventory() {
        super(41);
    }
}
