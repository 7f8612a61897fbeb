/*
 * Holds the mod's global settings as mutable properties with built-in defaults, answers
 * per-profession cooldown lookups, and owns one spawn table per profession. initializeLoading runs
 * the whole load in a fixed order: first the configuration, then the fishing, digging, cutting,
 * mining and insomnia tables. Each table loader passes SpawnTables.loadSpawnTable a file, the
 * built-in default map and a bundled resource path, and then replaces the property with the map it
 * returns. registerCommands only forwards the command dispatcher to PokeSkillCommand.
 */
package dev.privilor.cobblemonmikeskills

import com.mojang.brigadier.CommandDispatcher
import dev.privilor.cobblemonmikeskills.fishing.FishingTablesByDefault
import dev.privilor.cobblemonmikeskills.fishing.FishingUtils
import dev.privilor.cobblemonmikeskills.insomnia.InsomniaTablesByDefault
import dev.privilor.cobblemonmikeskills.utils.CuttingTablesByDefault
import dev.privilor.cobblemonmikeskills.utils.DiggingTablesByDefault
import dev.privilor.cobblemonmikeskills.utils.MikeSkillsConfigurations
import dev.privilor.cobblemonmikeskills.utils.MiningTablesByDefault
import dev.privilor.cobblemonmikeskills.utils.PokeSkillCommand
import dev.privilor.cobblemonmikeskills.utils.SpawnEntryGroup
import dev.privilor.cobblemonmikeskills.utils.SpawnTables
import java.io.File
import net.minecraft.commands.CommandBuildContext
import net.minecraft.commands.CommandSourceStack
import net.minecraft.commands.Commands
import net.minecraft.core.BlockPos
import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger

/**
 * As a Kotlin object this is a single shared instance, and every setting is a public var, so any
 * code can reassign it at any time; the shown code does no synchronization.
 */
object CobblemonMikeSkills {
    const val MODID = "cobblemonmikeskills"
    /**
     * JvmField exposes the logger as a plain static field, so Java callers can read it without a
     * getter.
     */
    @JvmField
    val MIKE_LOG: Logger = LogManager.getLogger()

    // --- CONFIGURABLE BLOCK POS FOR SAFARI ---
    var startSafariBlockPos: BlockPos = BlockPos(0, 0, 0)
    /**
     * The two corners default to the points (0,0,0) and (3,3,3).
     */
    var endSafariBlockPos: BlockPos = BlockPos(3, 3, 3)

    //MAIN CONFIGS

    var dropDigBlocks: Boolean = true
    var dropCutLogs: Boolean = true
    var dropCutLeaves: Boolean = false
    var cutDestroyLeaves: Boolean = true
    var dropFishingLoot: Boolean = true
    var allowFishNothing: Boolean = true
    var startBattleOnFishHooked: Boolean = true
    var startBattleOnDig: Boolean = true
    var startBattleOnCut: Boolean = true
    var startBattleOnMining: Boolean = true
    var blockSkillsInBattle: Boolean = true
    /**
     * Dimension identifiers are kept as plain strings in a set, so an identifier listed twice is
     * stored only once.
     */
    var blockedDimensions: Set<String> = emptySet()

    /**
     * The value 25 matches the "fishing_rod" entry in toolsStrength, but the two are separate
     * values and changing one does not update the other.
     */
    var fishingRodStrength: Int = 25
    var useCommonRod: Boolean = true
    var maxWaterCountBonus: Int = 200

    // Legendary cooldowns per profession, in minutes.
    var fishingLegendaryCooldownMin: Int = 360
    var diggingLegendaryCooldownMin: Int = 360
    var cuttingLegendaryCooldownMin: Int = 360
    var miningLegendaryCooldownMin: Int = 360
    var insomniaLegendaryCooldownMin: Int = 360

    /** Action cooldowns per profession, in seconds. */
    var fishingCooldownSeconds: Int = 5
    var diggingCooldownSeconds: Int = 3
    var cuttingCooldownSeconds: Int = 3
    var miningCooldownSeconds: Int = 3
    var insomniaCooldownSeconds: Int = 30

    /**
     * Set to true by initializeLoading once its load attempt ends, whether or not that attempt
     * succeeded.
     */
    var loaded = false


    // --------- XP and score multipliers per profession ---------
    var fishingXpMultiplier: Double = 1.0

    var diggingXpMultiplier: Double = 1.0

    var cuttingXpMultiplier: Double = 1.0

    var miningXpMultiplier: Double = 1.0

    var insomniaXpMultiplier: Double = 1.0

    var fishingScoreMultiplier: Double = 1.0

    var diggingScoreMultiplier: Double = 1.0

    var cuttingScoreMultiplier: Double = 1.0

    var miningScoreMultiplier: Double = 1.0

    var insomniaScoreMultiplier: Double = 1.0

    var chanceToFindNothing: Double = 0.20

    // Feature toggles, all on by default.
    var luckyDayEnabled: Boolean = true
    var weeklyThemeEnabled: Boolean = true
    var moonPhaseEnabled: Boolean = true
    var dailyBriefingEnabled: Boolean = true
    var blockCollectionBonusEnabled: Boolean = true
    var compendiumSilhouetteEnabled: Boolean = true
    var compendiumEnabled: Boolean = true
    var ladderEnabled: Boolean = true
    var spawnBrowserEnabled: Boolean = true
    var ladderPageSize: Int = 10
    var actionNearbyEnabled: Boolean = true
    // Scope of shiny / legendary / ultra beast alerts.
    var shinyAlertScope: String = "broadcast"
    var legendaryAlertScope: String = "broadcast"
    var ultraBeastAlertScope: String = "broadcast"
    var nearbyAlertEnabled: Boolean = true
    var nearbyAlertRadius: Int = 100

    var preventBattlesWhenHunted: Boolean = false
    var maxConcurrentExcavations: Int = 30
    /**
     * This is a free-form string that is not checked here, like the alert scopes.
     */
    var ppCostMode: String = "per_use"
    var cutRequireLeaves: Boolean = true
    var blockCountUsesPokemonAttack: Boolean = true

    // PREFERENCES GLOBAL CONFIGS

    /** Minimum required friendship. */
    var minReqFriendship: Int = 0

    /** Friendship gained per action. */
    var friendshipGainOnAction: Int = 1

    /** Insomnia: maximum light level for spawns. */
    var insomniaSpawnMaxLightLevel: Int = 10

    /** Insomnia: XP per mob kill and the level up to which mob kills give XP. */
    var insomniaMobKillXp: Int = 1
    var insomniaMobXpMaxLevel: Int = 10

    /** Tool XP settings. */
    var toolXpEnabled: Boolean = true
    var toolXpMaxLevel: Int = 10
    var toolXpPerLog: Double = 0.5
    var toolXpPerSandDirt: Double = 0.25
    var toolXpPerGravel: Double = 0.5

    var dropMiningBlocks: Boolean = true

    var miningBrickBreakSilkTouch: Boolean = false

    var insomniaSleepBlock: Boolean = false

    var insomniaSleepPenalty: Boolean = true

    /** Insomnia: per-day stat bonuses and the days needed before they apply. */
    var insomniaBonusHealthPerDay: Double = 2.0
    var insomniaBonusDamagePerDay: Double = 0.5
    var insomniaBonusArmorPerDay: Double = 0.5
    var insomniaMinDaysForBuffs: Int = 3

    // --- Cosmetics toggles ---
    var actionAnimationsEnabled: Boolean = true
    var actionSoundsEnabled: Boolean = true
    var shinyFoundAnimationsEnabled: Boolean = true
    var shinyFoundSoundsEnabled: Boolean = true
    var levelUpAnimationsEnabled: Boolean = true
    var levelUpSoundsEnabled: Boolean = true

    // --- Language and storage backend ---
    var language: String = "en_us"

    var storageBackend: String = "nbt"
    var mongodbUri: String = "mongodb://localhost:27017"
    var mongodbDatabase: String = "mikeskills"

    /**
     * Unknown or misspelled names fall through to 0, so "farming" or "Fishing" gets no action
     * cooldown. Matching is case-sensitive and expects lowercase names.
     */
    fun actionCooldownSecondsFor(profession: String): Int = when (profession) {
        "fishing" -> fishingCooldownSeconds
        "digging" -> diggingCooldownSeconds
        "cutting" -> cuttingCooldownSeconds
        "mining" -> miningCooldownSeconds
        "insomnia" -> insomniaCooldownSeconds
        else -> 0
    }

    /**
     * Unknown names fall back to 360, the same as each profession's default, so a misspelled name
     * still gets 360 minutes (six hours) rather than no cooldown. This differs from
     * actionCooldownSecondsFor, which returns 0.
     */
    fun legendaryCooldownMinFor(profession: String): Int = when (profession) {
        "fishing" -> fishingLegendaryCooldownMin
        "digging" -> diggingLegendaryCooldownMin
        "cutting" -> cuttingLegendaryCooldownMin
        "mining" -> miningLegendaryCooldownMin
        "insomnia" -> insomniaLegendaryCooldownMin
        else -> 360
    }

    /**
     * This map is mutable and can be changed in place. Its only default entry is the fishing rod.
     */
    val toolsStrength: MutableMap<String, Int> = mutableMapOf(
        "fishing_rod" to 25
    )



    // --------- Spawn tables per profession ---------

    var fishingTable: Map<String, List<SpawnEntryGroup>> =
        FishingTablesByDefault.fullFishingTable

    /**
     * Each table starts as its built-in default map, keyed by string with lists of
     * SpawnEntryGroup. A loader replaces the whole map rather than merging new entries into it.
     */
    var diggingTable: Map<String, List<SpawnEntryGroup>> =
        DiggingTablesByDefault.fullDiggingTable

    var cuttingTable: Map<String, List<SpawnEntryGroup>> =
        CuttingTablesByDefault.fullCuttingTable

    var miningTable: Map<String, List<SpawnEntryGroup>> =
        MiningTablesByDefault.fullMiningTable

    var insomniaTable: Map<String, List<SpawnEntryGroup>> =
        InsomniaTablesByDefault.fullInsomniaTable


    //INITIALIZATION
    fun initializeLoading() {
        // The steps run in order, so the configuration is loaded before any table. If one step
        // throws, the later steps are skipped and their tables keep whatever values they already
        // had, which are the built-in defaults on the first load.
        try {
            MIKE_LOG.info("Mike Skills loading configuration...")
            MikeSkillsConfigurations.loadConfig()
            loadFishingSpawnTable()
            loadDiggingSpawnTable()
            loadCuttingSpawnTable()
            loadMiningSpawnTable()
            loadInsomniaSpawnTable()
            MIKE_LOG.info("Mike Skills finished loading.")
        } catch (e: Exception) {
            MIKE_LOG.error("Error during Mike Skills initialization", e)
        }
        // This line sits outside the try block, so it runs after both a successful load and a
        // caught failure.
        loaded = true
    }



    //LOAD SPAWN TABLES FOR ALL PROFESSIONS

    fun loadFishingSpawnTable() {
        // Fishing gets its file from FishingUtils.fishingTableFile, while the other four loaders
        // each build their own path.
        fishingTable = SpawnTables.loadSpawnTable(FishingUtils.fishingTableFile,
            FishingTablesByDefault.fullFishingTable,
            "data/cobblemonmikeskills/tables/fishing_tables_default.json")
    }

    fun loadDiggingSpawnTable() {
        // This is a relative path, so the JVM resolves it against the working directory of the
        // process, not the game or mod folder.
        val path = File("config/mike_skills/pokemon_digging_tables.json")
        diggingTable = SpawnTables.loadSpawnTable(path, DiggingTablesByDefault.fullDiggingTable,
            "data/cobblemonmikeskills/tables/digging_tables_default.json")
    }

    fun loadCuttingSpawnTable() {
        val path = File("config/mike_skills/pokemon_cutting_tables.json")
        cuttingTable = SpawnTables.loadSpawnTable(path, CuttingTablesByDefault.fullCuttingTable,
            "data/cobblemonmikeskills/tables/cutting_tables_default.json")
    }

    fun loadMiningSpawnTable() {
        val path = File("config/mike_skills/pokemon_mining_tables.json")
        miningTable = SpawnTables.loadSpawnTable(path, MiningTablesByDefault.fullMiningTable,
            "data/cobblemonmikeskills/tables/mining_tables_default.json")
    }

    fun loadInsomniaSpawnTable() {
        val path = File("config/mike_skills/pokemon_insomnia_tables.json")
        insomniaTable = SpawnTables.loadSpawnTable(path, InsomniaTablesByDefault.fullInsomniaTable,
            "data/cobblemonmikeskills/tables/insomnia_tables_default.json")
    }

    fun registerCommands(dispatcher: CommandDispatcher<CommandSourceStack>, registry: CommandBuildContext,
                         selection: Commands.CommandSelection) {
        MIKE_LOG.info("Registering Mike Skills commands...")
       // Only the dispatcher is passed on; the registry and selection parameters are not used in
       // this body.
       PokeSkillCommand.register(dispatcher)
    }



}
