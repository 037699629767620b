// Stand-in for Minecraft's connection to a server, not the real game: no networking.
package net.minecraft.client.multiplayer;

public final class ClientPacketListener {}
