// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.Blocks (Mojang names), written for Mike Skills from its callers.
// Values: vanilla destroy time, light emission and sound type of each block.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;

public final class Blocks {
    public static final Block AIR = register("air", new Block(0.0f, 0, SoundType.EMPTY));
    public static final Block WATER = register("water", new Block(100.0f, 0, SoundType.EMPTY).withFluid(Fluids.WATER));
    public static final Block STONE = register("stone", new Block(1.5f, 0, SoundType.STONE));
    public static final Block GRANITE = register("granite", new Block(1.5f, 0, SoundType.STONE));
    public static final Block DIORITE = register("diorite", new Block(1.5f, 0, SoundType.STONE));
    public static final Block ANDESITE = register("andesite", new Block(1.5f, 0, SoundType.STONE));
    public static final Block CALCITE = register("calcite", new Block(0.75f, 0, SoundType.CALCITE));
    public static final Block COBBLESTONE = register("cobblestone", new Block(2.0f, 0, SoundType.STONE));
    public static final Block DEEPSLATE = register("deepslate", new Block(3.0f, 0, SoundType.DEEPSLATE));
    public static final Block COBBLED_DEEPSLATE = register("cobbled_deepslate", new Block(3.5f, 0, SoundType.DEEPSLATE));
    public static final Block BEDROCK = register("bedrock", new Block(-1.0f, 0, SoundType.STONE));
    public static final Block OBSIDIAN = register("obsidian", new Block(50.0f, 0, SoundType.STONE));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(0.6f, 0, SoundType.GRASS));
    public static final Block DIRT = register("dirt", new Block(0.5f, 0, SoundType.GRAVEL));
    public static final Block COARSE_DIRT = register("coarse_dirt", new Block(0.5f, 0, SoundType.GRAVEL));
    public static final Block PODZOL = register("podzol", new Block(0.5f, 0, SoundType.GRAVEL));
    public static final Block ROOTED_DIRT = register("rooted_dirt", new Block(0.5f, 0, SoundType.ROOTED_DIRT));
    public static final Block MYCELIUM = register("mycelium", new Block(0.6f, 0, SoundType.GRASS));
    public static final Block MUD = register("mud", new Block(0.5f, 0, SoundType.MUD));
    public static final Block MUDDY_MANGROVE_ROOTS = register("muddy_mangrove_roots", new Block(0.7f, 0, SoundType.MUDDY_MANGROVE_ROOTS));
    public static final Block MOSS_BLOCK = register("moss_block", new Block(0.1f, 0, SoundType.MOSS));
    public static final Block CLAY = register("clay", new Block(0.6f, 0, SoundType.GRAVEL));
    public static final Block GRAVEL = register("gravel", new Block(0.6f, 0, SoundType.GRAVEL));
    public static final Block SAND = register("sand", new Block(0.5f, 0, SoundType.SAND));
    public static final Block RED_SAND = register("red_sand", new Block(0.5f, 0, SoundType.SAND));
    public static final Block SUSPICIOUS_SAND = register("suspicious_sand", new Block(0.25f, 0, SoundType.SUSPICIOUS_SAND));
    public static final Block SUSPICIOUS_GRAVEL = register("suspicious_gravel", new Block(0.25f, 0, SoundType.SUSPICIOUS_GRAVEL));
    public static final Block SOUL_SAND = register("soul_sand", new Block(0.5f, 0, SoundType.SOUL_SAND));
    public static final Block SOUL_SOIL = register("soul_soil", new Block(0.5f, 0, SoundType.SOUL_SOIL));
    public static final Block POWDER_SNOW = register("powder_snow", new Block(0.25f, 0, SoundType.POWDER_SNOW));
    public static final Block PACKED_ICE = register("packed_ice", new Block(0.5f, 0, SoundType.GLASS));
    /**
     * Logs, stems and bamboo blocks carry no axis property in this stub, so each has a single
     * state, unlike the game, where they are rotated pillars with an axis value.
     */
    public static final Block OAK_LOG = register("oak_log", new Block(2.0f, 0, SoundType.WOOD));
    public static final Block SPRUCE_LOG = register("spruce_log", new Block(2.0f, 0, SoundType.WOOD));
    public static final Block BIRCH_LOG = register("birch_log", new Block(2.0f, 0, SoundType.WOOD));
    public static final Block JUNGLE_LOG = register("jungle_log", new Block(2.0f, 0, SoundType.WOOD));
    public static final Block ACACIA_LOG = register("acacia_log", new Block(2.0f, 0, SoundType.WOOD));
    public static final Block DARK_OAK_LOG = register("dark_oak_log", new Block(2.0f, 0, SoundType.WOOD));
    public static final Block MANGROVE_LOG = register("mangrove_log", new Block(2.0f, 0, SoundType.WOOD));
    public static final Block CHERRY_LOG = register("cherry_log", new Block(2.0f, 0, SoundType.CHERRY_WOOD));
    public static final Block CRIMSON_STEM = register("crimson_stem", new Block(2.0f, 0, SoundType.STEM));
    public static final Block WARPED_STEM = register("warped_stem", new Block(2.0f, 0, SoundType.STEM));
    public static final Block BAMBOO_BLOCK = register("bamboo_block", new Block(2.0f, 0, SoundType.BAMBOO_WOOD));
    /**
     * Leaves get only the persistent property here, and it defaults to false because false is the
     * first of its possible values; the game's leaves also have distance and waterlogged, so their
     * states and defaults differ.
     */
    public static final Block OAK_LEAVES = register("oak_leaves", new Block(0.2f, 0, SoundType.GRASS, BlockStateProperties.PERSISTENT));
    public static final Block SPRUCE_LEAVES = register("spruce_leaves", new Block(0.2f, 0, SoundType.GRASS, BlockStateProperties.PERSISTENT));
    public static final Block BIRCH_LEAVES = register("birch_leaves", new Block(0.2f, 0, SoundType.GRASS, BlockStateProperties.PERSISTENT));
    public static final Block JUNGLE_LEAVES = register("jungle_leaves", new Block(0.2f, 0, SoundType.GRASS, BlockStateProperties.PERSISTENT));
    public static final Block ACACIA_LEAVES = register("acacia_leaves", new Block(0.2f, 0, SoundType.GRASS, BlockStateProperties.PERSISTENT));
    public static final Block DARK_OAK_LEAVES = register("dark_oak_leaves", new Block(0.2f, 0, SoundType.GRASS, BlockStateProperties.PERSISTENT));
    public static final Block MANGROVE_LEAVES = register("mangrove_leaves", new Block(0.2f, 0, SoundType.GRASS, BlockStateProperties.PERSISTENT));
    public static final Block CHERRY_LEAVES = register("cherry_leaves", new Block(0.2f, 0, SoundType.CHERRY_LEAVES, BlockStateProperties.PERSISTENT));
    public static final Block AZALEA_LEAVES = register("azalea_leaves", new Block(0.2f, 0, SoundType.AZALEA_LEAVES, BlockStateProperties.PERSISTENT));
    public static final Block FLOWERING_AZALEA_LEAVES = register("flowering_azalea_leaves", new Block(0.2f, 0, SoundType.AZALEA_LEAVES, BlockStateProperties.PERSISTENT));
    public static final Block COAL_ORE = register("coal_ore", new Block(3.0f, 0, SoundType.STONE));
    public static final Block DEEPSLATE_COAL_ORE = register("deepslate_coal_ore", new Block(4.5f, 0, SoundType.DEEPSLATE));
    public static final Block IRON_ORE = register("iron_ore", new Block(3.0f, 0, SoundType.STONE));
    public static final Block DEEPSLATE_IRON_ORE = register("deepslate_iron_ore", new Block(4.5f, 0, SoundType.DEEPSLATE));
    public static final Block COPPER_ORE = register("copper_ore", new Block(3.0f, 0, SoundType.STONE));
    public static final Block DEEPSLATE_COPPER_ORE = register("deepslate_copper_ore", new Block(4.5f, 0, SoundType.DEEPSLATE));
    public static final Block GOLD_ORE = register("gold_ore", new Block(3.0f, 0, SoundType.STONE));
    public static final Block DEEPSLATE_GOLD_ORE = register("deepslate_gold_ore", new Block(4.5f, 0, SoundType.DEEPSLATE));
    public static final Block REDSTONE_ORE = register("redstone_ore", new Block(3.0f, 0, SoundType.STONE));
    public static final Block DEEPSLATE_REDSTONE_ORE = register("deepslate_redstone_ore", new Block(4.5f, 0, SoundType.DEEPSLATE));
    public static final Block LAPIS_ORE = register("lapis_ore", new Block(3.0f, 0, SoundType.STONE));
    public static final Block DEEPSLATE_LAPIS_ORE = register("deepslate_lapis_ore", new Block(4.5f, 0, SoundType.DEEPSLATE));
    public static final Block DIAMOND_ORE = register("diamond_ore", new Block(3.0f, 0, SoundType.STONE));
    public static final Block DEEPSLATE_DIAMOND_ORE = register("deepslate_diamond_ore", new Block(4.5f, 0, SoundType.DEEPSLATE));
    public static final Block EMERALD_ORE = register("emerald_ore", new Block(3.0f, 0, SoundType.STONE));
    public static final Block DEEPSLATE_EMERALD_ORE = register("deepslate_emerald_ore", new Block(4.5f, 0, SoundType.DEEPSLATE));
    public static final Block NETHER_GOLD_ORE = register("nether_gold_ore", new Block(3.0f, 0, SoundType.NETHER_GOLD_ORE));
    public static final Block ANCIENT_DEBRIS = register("ancient_debris", new Block(30.0f, 0, SoundType.ANCIENT_DEBRIS));
    /**
     * Beds here are one-part blocks with no properties and no block entity, unlike the game's
     * beds, which have part, facing and occupied values; only the stack size of 1 matches.
     */
    public static final Block WHITE_BED = register("white_bed", new Block(0.2f, 0, SoundType.WOOD), 1);
    public static final Block RED_BED = register("red_bed", new Block(0.2f, 0, SoundType.WOOD), 1);
    public static final Block GREEN_BED = register("green_bed", new Block(0.2f, 0, SoundType.WOOD), 1);
    public static final Block TORCH = register("torch", new Block(0.0f, 14, SoundType.WOOD));
    public static final Block GLOWSTONE = register("glowstone", new Block(0.3f, 15, SoundType.GLASS));
    public static final Block LANTERN = register("lantern", new Block(3.5f, 15, SoundType.LANTERN));
    public static final Block DEAD_BUSH = register("dead_bush", new Block(0.0f, 0, SoundType.GRASS));
    public static final Block SPORE_BLOSSOM = register("spore_blossom", new Block(0.0f, 0, SoundType.SPORE_BLOSSOM));
    public static final Block LILY_PAD = register("lily_pad", new Block(0.0f, 0, SoundType.LILY_PAD));
    public static final Block SUNFLOWER = register("sunflower", new Block(0.0f, 0, SoundType.GRASS));
    public static final Block BARRIER = register("barrier", new Block(-1.0f, 0, SoundType.STONE));
    public static final Block BELL = register("bell", new Block(5.0f, 0, SoundType.ANVIL));
    /**
     * Chest, bell, command block and comparator are plain blocks in this stub, with no properties
     * and no block entity, whereas the game gives each of them a block entity and state
     * properties.
     */
    public static final Block CHEST = register("chest", new Block(2.5f, 0, SoundType.WOOD));
    public static final Block COMMAND_BLOCK = register("command_block", new Block(-1.0f, 0, SoundType.METAL));
    public static final Block COMPARATOR = register("comparator", new Block(0.0f, 0, SoundType.STONE));
    public static final Block LIME_CONCRETE = register("lime_concrete", new Block(1.8f, 0, SoundType.STONE));
    public static final Block RED_CONCRETE = register("red_concrete", new Block(1.8f, 0, SoundType.STONE));
    public static final Block BLACK_STAINED_GLASS_PANE = register("black_stained_glass_pane", new Block(0.3f, 0, SoundType.GLASS));
    public static final Block GRAY_STAINED_GLASS_PANE = register("gray_stained_glass_pane", new Block(0.3f, 0, SoundType.GLASS));
    public static final Block LIME_STAINED_GLASS_PANE = register("lime_stained_glass_pane", new Block(0.3f, 0, SoundType.GLASS));
    public static final Block ORANGE_STAINED_GLASS_PANE = register("orange_stained_glass_pane", new Block(0.3f, 0, SoundType.GLASS));
    public static final Block RED_STAINED_GLASS_PANE = register("red_stained_glass_pane", new Block(0.3f, 0, SoundType.GLASS));
    public static final Block YELLOW_STAINED_GLASS_PANE = register("yellow_stained_glass_pane", new Block(0.3f, 0, SoundType.GLASS));

    private Blocks() {}

    /** Loads this class (its blocks register themselves). */
    public static void bootstrap() {}

    private static Block register(String id, Block block) {
        return register(id, block, 64);
    }

    /** Registers the block and its BlockItem under the same id (air gets the plain air item, fluids none). */
    private static Block register(String id, Block block, int maxStackSize) {
        // The game registers items in Items rather than here and gives some blocks no item; this
        // stub gives every non-fluid block a BlockItem with the given stack size, 64 through the
        // two-argument overload, and gives air a plain Item instead of the game's air item.
        ResourceLocation key = ResourceLocation.withDefaultNamespace(id);
        Registry.register(BuiltInRegistries.BLOCK, key, block);
        if (id.equals("air")) block.setItem(Registry.register(BuiltInRegistries.ITEM, key, new Item(new Item.Properties())));
        else if (block.defaultBlockState().getFluidState().isEmpty())
            block.setItem(Registry.register(BuiltInRegistries.ITEM, key, new BlockItem(block, new Item.Properties().stacksTo(maxStackSize))));
        return block;
    }
}
