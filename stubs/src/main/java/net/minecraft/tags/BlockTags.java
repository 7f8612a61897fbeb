// Stand-in for Minecraft 1.21.1's net.minecraft.tags.BlockTags (Mojang names), written for Mike Skills from its callers.
// Members: vanilla's tag data, restricted to the blocks the stand-in's Blocks defines.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/**
 * Binds block tag keys and writes member ids straight into each key, with the log and leaf lists
 * shared by LOGS, LEAVES and the axe and hoe tags. Minecraft's TagKey holds no members; a block's
 * tags come from tag data loaded from data packs into the block registry.
 */
public final class BlockTags {
    private static final String[] LOG_IDS = {
        "oak_log", "spruce_log", "birch_log", "jungle_log", "acacia_log", "dark_oak_log", "mangrove_log", "cherry_log",
        "crimson_stem", "warped_stem"};
    private static final String[] LEAF_IDS = {
        "oak_leaves", "spruce_leaves", "birch_leaves", "jungle_leaves", "acacia_leaves", "dark_oak_leaves",
        "mangrove_leaves", "cherry_leaves", "azalea_leaves", "flowering_azalea_leaves"};

    public static final TagKey<Block> LOGS = bind("logs").add(LOG_IDS);
    public static final TagKey<Block> LEAVES = bind("leaves").add(LEAF_IDS);
    public static final TagKey<Block> BEDS = bind("beds").add("white_bed", "red_bed", "green_bed");
    public static final TagKey<Block> SAND = bind("sand").add("sand", "red_sand", "suspicious_sand");
    public static final TagKey<Block> DIRT = bind("dirt").add(
        "dirt", "grass_block", "podzol", "coarse_dirt", "mycelium", "rooted_dirt", "moss_block", "mud", "muddy_mangrove_roots");

    public static final TagKey<Block> COAL_ORES = bind("coal_ores").add("coal_ore", "deepslate_coal_ore");
    public static final TagKey<Block> IRON_ORES = bind("iron_ores").add("iron_ore", "deepslate_iron_ore");
    public static final TagKey<Block> COPPER_ORES = bind("copper_ores").add("copper_ore", "deepslate_copper_ore");
    public static final TagKey<Block> GOLD_ORES = bind("gold_ores").add("gold_ore", "nether_gold_ore", "deepslate_gold_ore");
    public static final TagKey<Block> REDSTONE_ORES = bind("redstone_ores").add("redstone_ore", "deepslate_redstone_ore");
    public static final TagKey<Block> LAPIS_ORES = bind("lapis_ores").add("lapis_ore", "deepslate_lapis_ore");
    public static final TagKey<Block> DIAMOND_ORES = bind("diamond_ores").add("diamond_ore", "deepslate_diamond_ore");
    public static final TagKey<Block> EMERALD_ORES = bind("emerald_ores").add("emerald_ore", "deepslate_emerald_ore");

    public static final TagKey<Block> MINEABLE_WITH_SHOVEL = bind("mineable/shovel").add(
        "clay", "dirt", "coarse_dirt", "podzol", "grass_block", "gravel", "mycelium", "sand", "red_sand", "soul_sand",
        "soul_soil", "rooted_dirt", "muddy_mangrove_roots", "mud", "suspicious_sand", "suspicious_gravel");
    public static final TagKey<Block> MINEABLE_WITH_AXE = bind("mineable/axe").add(LOG_IDS).add("bamboo_block", "chest");
    public static final TagKey<Block> MINEABLE_WITH_HOE = bind("mineable/hoe").add(LEAF_IDS).add("moss_block");
    public static final TagKey<Block> MINEABLE_WITH_PICKAXE = bind("mineable/pickaxe").add(
        "stone", "granite", "diorite", "andesite", "calcite", "cobblestone", "deepslate", "cobbled_deepslate",
        "coal_ore", "deepslate_coal_ore", "iron_ore", "deepslate_iron_ore", "copper_ore", "deepslate_copper_ore",
        "gold_ore", "deepslate_gold_ore", "nether_gold_ore", "redstone_ore", "deepslate_redstone_ore",
        "lapis_ore", "deepslate_lapis_ore", "diamond_ore", "deepslate_diamond_ore", "emerald_ore", "deepslate_emerald_ore",
        "ancient_debris", "obsidian", "packed_ice", "lantern", "bell", "lime_concrete", "red_concrete");

    public static final TagKey<Block> NEEDS_IRON_TOOL = bind("needs_iron_tool").add(
        "gold_ore", "deepslate_gold_ore", "diamond_ore", "deepslate_diamond_ore", "emerald_ore", "deepslate_emerald_ore",
        "redstone_ore", "deepslate_redstone_ore");
    public static final TagKey<Block> NEEDS_DIAMOND_TOOL = bind("needs_diamond_tool").add("obsidian", "ancient_debris");

    private BlockTags() {}

    private static TagKey<Block> bind(String name) {
        return TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace(name));
    }
}
