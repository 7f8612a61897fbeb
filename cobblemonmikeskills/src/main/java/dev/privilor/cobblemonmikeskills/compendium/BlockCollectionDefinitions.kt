/*
 * Holds a fixed catalogue of collectible blocks for three skills, "mining", "digging" and
 * "cutting", and answers lookups against it. Each entry pairs a block id with its skill, a tier
 * from 1 to 4, the level needed to unlock it, the XP it is worth, a hint shown before it is found,
 * a display name and lines of flavor text. The catalogue is built once when the object is first
 * used, and it is never changed afterwards. Callers reach it only through the three lookup
 * functions, which read the one private list. The lookups need no setup and can be called in any
 * order.
 */
package dev.privilor.cobblemonmikeskills.compendium

/**
 * The private ALL list holds 48 entries: 20 for mining, 17 for digging and 11 for cutting. Entries
 * are grouped by skill and then by tier, but requiredLevel is not strictly ascending within a
 * tier; for example, emerald ore needs 20 and deepslate gold ore after it needs 18. A block id is
 * not unique on its own, because "minecraft:gravel" appears once under mining and once under
 * digging, each with its own XP, hint and flavor. Anything that indexes this catalogue must
 * therefore key on skill and block id together. allForSkill filters ALL by an exact,
 * case-sensitive skill match and keeps list order, so allForSkill("cutting") starts with oak log
 * and ends with warped stem. An unknown skill, or one with different casing such as "Mining",
 * gives an empty list rather than an error.
 */
object BlockCollectionDefinitions {

    // skill: mining / digging / cutting

    private val ALL: List<MasterBlockEntry> = listOf(

        // ====================================================================================
        // MINING
        // ====================================================================================

        // MINING base
        MasterBlockEntry(
            blockId     = "minecraft:stone",
            skill       = "mining",
            tier        = 1,
            requiredLevel = 1,
            baseXp      = 1,
            unlockHint  = "Found everywhere underground",
            displayName = "Stone",
            flavor      = listOf(
                "The bedrock of every mountain and the floor of every cave.",
                "You have broken so much of it that your hands know the grain."
            )
        ),
        MasterBlockEntry(
            blockId     = "minecraft:deepslate",
            skill       = "mining",
            tier        = 1,
            requiredLevel = 1,
            baseXp      = 2,
            unlockHint  = "Found deep below Y=0",
            displayName = "Deepslate",
            flavor      = listOf(
                "Compressed stone from an age before the overworld had light.",
                "Deepslate resists every strike. You have learned patience."
            )
        ),
        MasterBlockEntry(
            blockId     = "minecraft:andesite",
            skill       = "mining",
            tier        = 1,
            requiredLevel = 1,
            baseXp      = 1,
            unlockHint  = "Common in mountain ranges",
            displayName = "Andesite",
            flavor      = listOf(
                "A volcanic stone, grey and speckled. Mountains are made of it.",
                "You spot it before your pickaxe does."
            )
        ),
        MasterBlockEntry(
            blockId     = "minecraft:diorite",
            skill       = "mining",
            tier        = 1,
            requiredLevel = 1,
            baseXp      = 1,
            unlockHint  = "Common in mountain ranges",
            displayName = "Diorite",
            flavor      = listOf(
                "White with dark flecks. Some call it ugly. You call it familiar.",
                "Every cave has a patch of it somewhere."
            )
        ),
        MasterBlockEntry(
            blockId     = "minecraft:granite",
            skill       = "mining",
            tier        = 1,
            requiredLevel = 1,
            baseXp      = 1,
            unlockHint  = "Common in warm biomes underground",
            displayName = "Granite",
            flavor      = listOf(
                "Pink and warm to the touch. It forms in veins through cooler stone.",
                "You have learned to read the colour shift from grey to pink."
            )
        ),
        MasterBlockEntry(
            blockId     = "minecraft:gravel",
            skill       = "mining",
            tier        = 1,
            requiredLevel = 1,
            baseXp      = 1,
            unlockHint  = "Found in caves and riverbeds",
            displayName = "Gravel",
            flavor      = listOf(
                "Loose aggregate. Unreliable footing but often a sign of water nearby.",
                "You have learned to mine around it rather than through it."
            )
        ),

        // MINING - intermediate
        MasterBlockEntry(
            blockId     = "minecraft:coal_ore",
            skill       = "mining",
            tier        = 2,
            requiredLevel = 3,
            baseXp      = 4,
            unlockHint  = "Found between Y=0 and Y=256",
            displayName = "Coal Ore",
            flavor      = listOf(
                "Coal burns hot and long. You've learned to spot the dark veins before your lamp reaches them.",
                "The black streaks in grey stone are never random -- they follow ancient pressure lines."
            )
        ),
        MasterBlockEntry(
            blockId     = "minecraft:iron_ore",
            skill       = "mining",
            tier        = 2,
            requiredLevel = 5,
            baseXp      = 6,
            unlockHint  = "Found between Y=-64 and Y=70",
            displayName = "Iron Ore",
            flavor      = listOf(
                "Iron is the backbone of industry. Every tool you wield began here.",
                "The rust-orange flecks in stone are unmistakable once you learn to look."
            )
        ),
        MasterBlockEntry(
            blockId     = "minecraft:copper_ore",
            skill       = "mining",
            tier        = 2,
            requiredLevel = 5,
            baseXp      = 5,
            unlockHint  = "Found between Y=0 and Y=96",
            displayName = "Copper Ore",
            flavor      = listOf(
                "Copper oxidizes in the rain, turning green over time.",
                "The veins are large but the metal is soft. Quantity over quality."
            )
        ),
        MasterBlockEntry(
            blockId     = "minecraft:deepslate_coal_ore",
            skill       = "mining",
            tier        = 2,
            requiredLevel = 8,
            baseXp      = 5,
            unlockHint  = "Found below Y=0",
            displayName = "Deepslate Coal Ore",
            flavor      = listOf(
                "Coal trapped in deepslate has been compressed for millennia.",
                "It burns cleaner than surface coal. You can tell by the weight."
            )
        ),
        MasterBlockEntry(
            blockId     = "minecraft:deepslate_iron_ore",
            skill       = "mining",
            tier        = 2,
            requiredLevel = 8,
            baseXp      = 7,
            unlockHint  = "Found below Y=0",
            displayName = "Deepslate Iron Ore",
            flavor      = listOf(
                "Deep iron is denser than surface iron. The tools made from it last longer.",
                "You have learned to feel the difference in weight before you see the colour."
            )
        ),
        MasterBlockEntry(
            blockId     = "minecraft:deepslate_copper_ore",
            skill       = "mining",
            tier        = 2,
            requiredLevel = 8,
            baseXp      = 6,
            unlockHint  = "Found below Y=0",
            displayName = "Deepslate Copper Ore",
            flavor      = listOf(
                "Copper at this depth is unusually pure. The green tint is barely visible.",
                "You mine it quickly now. The deepslate no longer slows you."
            )
        ),

        // MINING - uncommon
        MasterBlockEntry(
            blockId     = "minecraft:gold_ore",
            skill       = "mining",
            tier        = 3,
            requiredLevel = 15,
            baseXp      = 10,
            unlockHint  = "Found between Y=-64 and Y=32, and in Badlands",
            displayName = "Gold Ore",
            flavor      = listOf(
                "Gold is soft but precious. The flecks catch lamplight from across the cave.",
                "Badlands have more of it than anywhere else. You have learned the terrain."
            )
        ),
        MasterBlockEntry(
            blockId     = "minecraft:lapis_ore",
            skill       = "mining",
            tier        = 3,
            requiredLevel = 15,
            baseXp      = 10,
            unlockHint  = "Found near Y=0",
            displayName = "Lapis Lazuli Ore",
            flavor      = listOf(
                "Deep blue pigment locked in stone. Enchanters pay well for it.",
                "The blue is so vivid it stands out even in dim light."
            )
        ),
        MasterBlockEntry(
            blockId     = "minecraft:redstone_ore",
            skill       = "mining",
            tier        = 3,
            requiredLevel = 15,
            baseXp      = 10,
            unlockHint  = "Found near bedrock level",
            displayName = "Redstone Ore",
            flavor      = listOf(
                "It glows when you step on it. The dust inside conducts power like nothing else.",
                "Redstone veins pulse faintly. You have learned to mine by feel."
            )
        ),
        MasterBlockEntry(
            blockId     = "minecraft:emerald_ore",
            skill       = "mining",
            tier        = 3,
            requiredLevel = 20,
            baseXp      = 15,
            unlockHint  = "Exclusive to mountain biomes",
            displayName = "Emerald Ore",
            flavor      = listOf(
                "Emerald forms only in mountains. You've climbed enough peaks to recognize the geological signs.",
                "Most miners never find one. You've learned where to look."
            )
        ),
        MasterBlockEntry(
            blockId     = "minecraft:deepslate_gold_ore",
            skill       = "mining",
            tier        = 3,
            requiredLevel = 18,
            baseXp      = 12,
            unlockHint  = "Found below Y=0",
            displayName = "Deepslate Gold Ore",
            flavor      = listOf(
                "Gold in deepslate is rarer and purer than its surface counterpart.",
                "The shimmer is subtle at this depth. Your eyes have adapted."
            )
        ),

        // MINING - rare
        MasterBlockEntry(
            blockId     = "minecraft:diamond_ore",
            skill       = "mining",
            tier        = 4,
            requiredLevel = 25,
            baseXp      = 25,
            unlockHint  = "Found near Y=-60, often near lava",
            displayName = "Diamond Ore",
            flavor      = listOf(
                "Diamond forms at the planet's deepest margins, where heat and pressure are extreme.",
                "You've learned to check for lava pools nearby -- that's where the pressure was highest."
            )
        ),
        MasterBlockEntry(
            blockId     = "minecraft:deepslate_diamond_ore",
            skill       = "mining",
            tier        = 4,
            requiredLevel = 30,
            baseXp      = 30,
            unlockHint  = "Found below Y=-16",
            displayName = "Deepslate Diamond Ore",
            flavor      = listOf(
                "Diamonds locked in deepslate are the hardest substance you have ever mined.",
                "The crystals here are flawless. Pressure made them perfect."
            )
        ),
        MasterBlockEntry(
            blockId     = "minecraft:ancient_debris",
            skill       = "mining",
            tier        = 4,
            requiredLevel = 40,
            baseXp      = 50,
            unlockHint  = "Exclusive to the Nether, buried in netherrack",
            displayName = "Ancient Debris",
            flavor      = listOf(
                "This block does not burn. Ancient debris predates the current Nether -- formed under pressure that no longer exists.",
                "Most miners never see it. You have."
            )
        ),

        // ====================================================================================
        // DIGGING
        // ====================================================================================

        // DIGGING - base
        MasterBlockEntry(
            blockId     = "minecraft:dirt",
            skill       = "digging",
            tier        = 1,
            requiredLevel = 1,
            baseXp      = 1,
            unlockHint  = "Found everywhere near the surface",
            displayName = "Dirt",
            flavor      = listOf(
                "Plain dirt. The foundation of every landscape.",
                "You have shoveled enough to know the subtle differences in texture."
            )
        ),
        MasterBlockEntry(
            blockId     = "minecraft:grass_block",
            skill       = "digging",
            tier        = 1,
            requiredLevel = 1,
            baseXp      = 1,
            unlockHint  = "Surface layer in most biomes",
            displayName = "Grass Block",
            flavor      = listOf(
                "The living skin of the overworld. Green above, brown below.",
                "You have learned that what grows on top tells you what hides beneath."
            )
        ),
        MasterBlockEntry(
            blockId     = "minecraft:coarse_dirt",
            skill       = "digging",
            tier        = 1,
            requiredLevel = 1,
            baseXp      = 1,
            unlockHint  = "Found in savannas and sparse forests",
            displayName = "Coarse Dirt",
            flavor      = listOf(
                "Coarse dirt refuses to grow grass. It is stubborn soil.",
                "Digging through it feels gritty and resistant."
            )
        ),
        MasterBlockEntry(
            blockId     = "minecraft:sand",
            skill       = "digging",
            tier        = 1,
            requiredLevel = 1,
            baseXp      = 1,
            unlockHint  = "Found in deserts and beaches",
            displayName = "Sand",
            flavor      = listOf(
                "Sand shifts underfoot and fills in behind you as you dig.",
                "The desert teaches patience. You have learned it."
            )
        ),
        MasterBlockEntry(
            blockId     = "minecraft:gravel",
            skill       = "digging",
            tier        = 1,
            requiredLevel = 1,
            baseXp      = 1,
            unlockHint  = "Found in riverbeds and mountains",
            displayName = "Gravel",
            flavor      = listOf(
                "Gravel collapses when disturbed. You have learned to brace for it.",
                "Sometimes it yields flint. Sometimes it yields nothing."
            )
        ),

        // DIGGING - intermediate
        MasterBlockEntry(
            blockId     = "minecraft:rooted_dirt",
            skill       = "digging",
            tier        = 2,
            requiredLevel = 5,
            baseXp      = 4,
            unlockHint  = "Found in azalea groves, above dripstone caves",
            displayName = "Rooted Dirt",
            flavor      = listOf(
                "Thick roots wind through this soil, anchoring azalea trees above.",
                "Digging here requires cutting through living wood below the surface."
            )
        ),
        MasterBlockEntry(
            blockId     = "minecraft:clay",
            skill       = "digging",
            tier        = 2,
            requiredLevel = 5,
            baseXp      = 5,
            unlockHint  = "Found at the bottom of rivers and lakes",
            displayName = "Clay",
            flavor      = listOf(
                "Clay forms where water stood for centuries without moving.",
                "Your hands recognize its soft, compact resistance before your eyes do.",
                "Pokemon that burrow through clay leave distinctive spiral patterns -- you know how to find them."
            )
        ),
        MasterBlockEntry(
            blockId     = "minecraft:red_sand",
            skill       = "digging",
            tier        = 2,
            requiredLevel = 5,
            baseXp      = 4,
            unlockHint  = "Exclusive to Badlands biomes",
            displayName = "Red Sand",
            flavor      = listOf(
                "Iron oxide gives this sand its colour. It stains everything it touches.",
                "The Badlands are dry and hot. Digging here is thirsty work."
            )
        ),
        MasterBlockEntry(
            blockId     = "minecraft:podzol",
            skill       = "digging",
            tier        = 2,
            requiredLevel = 8,
            baseXp      = 5,
            unlockHint  = "Found in old growth forests and mushroom fields",
            displayName = "Podzol",
            flavor      = listOf(
                "Podzol is forest floor compressed by centuries of fallen needles.",
                "The dark surface layer hides rich, acidic soil beneath."
            )
        ),

        // DIGGING - uncommon
        MasterBlockEntry(
            blockId     = "minecraft:mud",
            skill       = "digging",
            tier        = 3,
            requiredLevel = 12,
            baseXp      = 7,
            unlockHint  = "Found in mangrove swamps",
            displayName = "Mud",
            flavor      = listOf(
                "Mud clings and slows. The mangrove swamp is built on it.",
                "You have learned to work with it rather than fight it."
            )
        ),
        MasterBlockEntry(
            blockId     = "minecraft:soul_sand",
            skill       = "digging",
            tier        = 3,
            requiredLevel = 15,
            baseXp      = 8,
            unlockHint  = "Exclusive to the Nether soul sand valley",
            displayName = "Soul Sand",
            flavor      = listOf(
                "Soul sand pulls at your feet and slows your movement. Even digging through it takes patience.",
                "The Pokemon that live in this valley have adapted to the constant drain. You are still adapting."
            )
        ),
        MasterBlockEntry(
            blockId     = "minecraft:soul_soil",
            skill       = "digging",
            tier        = 3,
            requiredLevel = 15,
            baseXp      = 8,
            unlockHint  = "Found in soul sand valleys, firmer than soul sand",
            displayName = "Soul Soil",
            flavor      = listOf(
                "Firmer than soul sand but equally haunted. Blue flames burn on its surface.",
                "You have learned to dig quickly here. Lingering is unwise."
            )
        ),
        MasterBlockEntry(
            blockId     = "minecraft:muddy_mangrove_roots",
            skill       = "digging",
            tier        = 3,
            requiredLevel = 15,
            baseXp      = 8,
            unlockHint  = "Found submerged in mangrove swamps",
            displayName = "Muddy Mangrove Roots",
            flavor      = listOf(
                "Roots and mud intertwined. The mangrove holds on tightly.",
                "Digging here is more like untangling than excavating."
            )
        ),
        MasterBlockEntry(
            blockId     = "minecraft:mycelium",
            skill       = "digging",
            tier        = 3,
            requiredLevel = 18,
            baseXp      = 10,
            unlockHint  = "Only in mushroom island biomes",
            displayName = "Mycelium",
            flavor      = listOf(
                "Mycelium spreads from mushroom islands and cannot be cultivated. You found it at its source.",
                "The fungal network beneath it is alive. Digging through it feels different -- like resistance from something aware."
            )
        ),
        MasterBlockEntry(
            blockId     = "minecraft:moss_block",
            skill       = "digging",
            tier        = 3,
            requiredLevel = 20,
            baseXp      = 10,
            unlockHint  = "Found in lush caves",
            displayName = "Moss Block",
            flavor      = listOf(
                "Soft and damp. Lush caves are carpeted with it.",
                "The moss grows back almost as fast as you can dig it."
            )
        ),

        // DIGGING - rare
        MasterBlockEntry(
            blockId     = "minecraft:suspicious_sand",
            skill       = "digging",
            tier        = 4,
            requiredLevel = 25,
            baseXp      = 20,
            unlockHint  = "Hidden in desert temples and warm ocean ruins",
            displayName = "Suspicious Sand",
            flavor      = listOf(
                "Not all sand is just sand. You've learned to feel the difference in weight.",
                "Something was buried here deliberately, long ago."
            )
        ),
        MasterBlockEntry(
            blockId     = "minecraft:suspicious_gravel",
            skill       = "digging",
            tier        = 4,
            requiredLevel = 25,
            baseXp      = 20,
            unlockHint  = "Hidden in cold ocean ruins and trail ruins",
            displayName = "Suspicious Gravel",
            flavor      = listOf(
                "This gravel feels different. Heavier. More deliberate.",
                "Archaeologists brush carefully. You have learned their patience."
            )
        ),

        // ====================================================================================
        // CUTTING
        // ====================================================================================

        // CUTTING - base logs
        MasterBlockEntry(
            blockId     = "minecraft:oak_log",
            skill       = "cutting",
            tier        = 1,
            requiredLevel = 1,
            baseXp      = 1,
            unlockHint  = "Found in temperate forests",
            displayName = "Oak Log",
            flavor      = listOf(
                "Oak is the first wood most foresters learn. Dense grain, reliable burn, predictable fall.",
                "The Pokemon that nest in old oaks know the difference between a storm and a skilled axe."
            )
        ),
        MasterBlockEntry(
            blockId     = "minecraft:birch_log",
            skill       = "cutting",
            tier        = 1,
            requiredLevel = 1,
            baseXp      = 1,
            unlockHint  = "Found in birch forests",
            displayName = "Birch Log",
            flavor      = listOf(
                "White bark, straight trunk. Birch grows fast and falls clean.",
                "The peeling bark makes it easy to identify even at a distance."
            )
        ),
        MasterBlockEntry(
            blockId     = "minecraft:spruce_log",
            skill       = "cutting",
            tier        = 1,
            requiredLevel = 1,
            baseXp      = 1,
            unlockHint  = "Found in taiga and snowy biomes",
            displayName = "Spruce Log",
            flavor      = listOf(
                "Spruce grows tall and narrow in the cold. The wood smells of resin.",
                "Large spruce trees form 2x2 trunks that require powerful moves to fell."
            )
        ),

        // CUTTING - intermediate logs
        MasterBlockEntry(
            blockId     = "minecraft:jungle_log",
            skill       = "cutting",
            tier        = 2,
            requiredLevel = 5,
            baseXp      = 5,
            unlockHint  = "Found in dense jungle biomes",
            displayName = "Jungle Log",
            flavor      = listOf(
                "Jungle wood is dense and slow to fall. The canopy is so thick that daylight rarely reaches the floor.",
                "Pokemon here are territorial -- they have never needed to leave. You've learned to move through without disturbing them."
            )
        ),
        MasterBlockEntry(
            blockId     = "minecraft:acacia_log",
            skill       = "cutting",
            tier        = 2,
            requiredLevel = 5,
            baseXp      = 5,
            unlockHint  = "Found in savanna biomes",
            displayName = "Acacia Log",
            flavor      = listOf(
                "Acacia grows at angles. No two trees are the same shape.",
                "You have learned to read the lean before making the first cut."
            )
        ),
        MasterBlockEntry(
            blockId     = "minecraft:dark_oak_log",
            skill       = "cutting",
            tier        = 2,
            requiredLevel = 8,
            baseXp      = 6,
            unlockHint  = "Found in dark forest biomes",
            displayName = "Dark Oak Log",
            flavor      = listOf(
                "Dark oak grows in clusters. The canopy blocks almost all light, creating its own biome below.",
                "You've learned to read which trees will fall toward open ground."
            )
        ),

        // CUTTING - uncommon logs
        MasterBlockEntry(
            blockId     = "minecraft:mangrove_log",
            skill       = "cutting",
            tier        = 3,
            requiredLevel = 15,
            baseXp      = 10,
            unlockHint  = "Found in mangrove swamp biomes",
            displayName = "Mangrove Log",
            flavor      = listOf(
                "Mangrove roots extend in every direction, each one a separate foothold in the water.",
                "Felling one requires patience and respect for the structure it maintained."
            )
        ),
        MasterBlockEntry(
            blockId     = "minecraft:cherry_log",
            skill       = "cutting",
            tier        = 3,
            requiredLevel = 18,
            baseXp      = 12,
            unlockHint  = "Found in cherry grove biomes",
            displayName = "Cherry Log",
            flavor      = listOf(
                "Cherry wood is smooth and pale pink. The blossoms fall like snow.",
                "You cut carefully here. The beauty of the grove deserves respect."
            )
        ),
        MasterBlockEntry(
            blockId     = "minecraft:bamboo_block",
            skill       = "cutting",
            tier        = 3,
            requiredLevel = 20,
            baseXp      = 10,
            unlockHint  = "Found in bamboo jungle biomes",
            displayName = "Bamboo Block",
            flavor      = listOf(
                "Bamboo grows faster than you can cut it. The grove reclaims itself in days.",
                "The hollow stems make a distinctive sound when felled."
            )
        ),

        // CUTTING - rare nether woods
        MasterBlockEntry(
            blockId     = "minecraft:crimson_stem",
            skill       = "cutting",
            tier        = 4,
            requiredLevel = 30,
            baseXp      = 20,
            unlockHint  = "Exclusive to crimson forests in the Nether",
            displayName = "Crimson Stem",
            flavor      = listOf(
                "Crimson fungi grew into trees here before the word 'forest' existed.",
                "The heat doesn't bother you anymore. What bothers you is the silence."
            )
        ),
        MasterBlockEntry(
            blockId     = "minecraft:warped_stem",
            skill       = "cutting",
            tier        = 4,
            requiredLevel = 30,
            baseXp      = 20,
            unlockHint  = "Exclusive to warped forests in the Nether",
            displayName = "Warped Stem",
            flavor      = listOf(
                "Warped wood bends space around it. The forest feels wrong in a way you cannot explain.",
                "You have learned to work quickly here. The longer you stay, the more the forest watches."
            )
        )

    )

    // ====================================================================================
    // LOOKUP helper
    // ====================================================================================

    fun allForSkill(skill: String): List<MasterBlockEntry> =
        ALL.filter { it.skill == skill }

    /**
     * Returns the backing list itself, not a filtered copy, so callers see all 48 entries across
     * every skill in declaration order. Because gravel is listed twice, code that builds a map
     * from this result keyed on blockId alone would let one gravel entry overwrite the other.
     * Grouping by skill first, or keying on the skill and blockId pair, keeps both. The list is
     * created with listOf and exposed as a read-only List, so callers cannot add or remove entries
     * through this reference.
     */
    fun all(): List<MasterBlockEntry> = ALL

    /**
     * Both the skill and the block id must match exactly, which is what tells the two gravel
     * entries apart. For example, find("mining", "minecraft:gravel") returns the entry hinted
     * "Found in caves and riverbeds", while find("digging", "minecraft:gravel") returns the one
     * hinted "Found in riverbeds and mountains". The function returns the first match in list
     * order, or null when the block is not catalogued for that skill. For instance,
     * find("cutting", "minecraft:stone") is null even though stone exists under mining, so callers
     * must handle null before reading tier, XP or flavor.
     */
    fun find(skill: String, blockId: String): MasterBlockEntry? =
        ALL.firstOrNull { it.skill == skill && it.blockId == blockId }
}
