// Stand-in for Minecraft's tag key, not the real game.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;

public record TagKey<T>(Identifier location) {}
