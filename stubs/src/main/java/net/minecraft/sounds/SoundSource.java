// Stand-in for Minecraft 1.21.1's net.minecraft.sounds.SoundSource (Mojang names), written for Mike Skills from its callers.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, MUSIC, RECORDS, WEATHER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS, AMBIENT, VOICE
}
