// Stand-in for Fabric API's key mapping registration, not the real Fabric API.
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private static final List<KeyMapping> REGISTERED = new ArrayList<>();

    private KeyMappingHelper() {}

    /**
     * Duplicate names are kept here, unlike Fabric API, which throws on a second mapping with the
     * same name.
     */
    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        REGISTERED.add(mapping);
        return mapping;
    }

    /** The keys mods registered, as the game's Controls screen lists them. */
    public static List<KeyMapping> registered() {
        return List.copyOf(REGISTERED);
    }
}
