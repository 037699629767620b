// Stand-in for Minecraft's key binding, not the real game.
package net.minecraft.client;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    private final String name;
    private final int key;

    public KeyMapping(String name, int key, Category category) {
        this.name = name;
        this.key = key;
    }

    public String getName() {
        return name;
    }

    /** The bound key's label: a letter, digit or sign as itself, another key by its code. */
    public Component getTranslatedKeyMessage() {
        return Component.literal(key > 32 && key < 97 ? String.valueOf((char) key) : "Key " + key);
    }

    public boolean matches(KeyEvent event) {
        return event.key() == key;
    }

    public record Category(Identifier id) {
        public static Category register(Identifier id) {
            return new Category(id);
        }
    }
}
