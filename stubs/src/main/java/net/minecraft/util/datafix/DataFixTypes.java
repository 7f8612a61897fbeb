// Stand-in for Minecraft 1.21.1's net.minecraft.util.datafix.DataFixTypes (Mojang names), written for Mike Skills from its callers.
package net.minecraft.util.datafix;

/** Kinds of saved data that the game upgrades between versions. */
public enum DataFixTypes {
    LEVEL, PLAYER, CHUNK, HOTBAR, OPTIONS, STRUCTURE, STATS, SAVED_DATA_COMMAND_STORAGE, SAVED_DATA_FORCED_CHUNKS,
    SAVED_DATA_MAP_DATA, SAVED_DATA_MAP_INDEX, SAVED_DATA_RAIDS, SAVED_DATA_RANDOM_SEQUENCES, SAVED_DATA_SCOREBOARD,
    SAVED_DATA_STRUCTURE_FEATURE_INDICES, ADVANCEMENTS, POI_CHUNK, WORLD_GEN_SETTINGS, ENTITY_CHUNK
}
