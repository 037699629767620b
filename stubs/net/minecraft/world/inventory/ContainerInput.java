// Stand-in for Minecraft's click types, not the real game: only the plain pick-up click.
package net.minecraft.world.inventory;

public enum ContainerInput {
    PICKUP
}
