// Stand-in for Minecraft's KnownPack: a pack's namespace, id and version as both sides know it.
package net.minecraft.server.packs.repository;

public record KnownPack(String namespace, String id, String version) {}
