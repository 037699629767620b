// Stand-in for Minecraft's client world, not the real game: its feature flags and registries.
package net.minecraft.client.multiplayer;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;

public final class ClientLevel {
    /**
     * This is fixed to the vanilla flag, whereas the game's level returns the flags its world
     * enabled.
     */
    public Set<String> enabledFeatures() {
        return Set.of("minecraft:vanilla");
    }

    public Object registryAccess() {
        return BuiltInRegistries.ITEM;
    }
}
