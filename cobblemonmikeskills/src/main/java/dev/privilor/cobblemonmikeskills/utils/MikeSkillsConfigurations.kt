/*
 * Drives settings.cfg from one ordered table of Setting entries, each bound to a mutable property
 * of CobblemonMikeSkills and grouped into titled Sections. Reading goes through settingsByKey and
 * assign, which picks a parser from the runtime type of the property's current value. Writing
 * walks the same sections in order and prints each value through format. Because both directions
 * use this one table, a new key needs only a Setting entry whose property holds a value of a
 * supported type. loadConfig reads the file first, then runs the dependent loaders, each isolated
 * by runStep, and saves last.
 */
package dev.privilor.cobblemonmikeskills.utils

import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills
import java.io.File
import kotlin.reflect.KMutableProperty0
import net.minecraft.core.BlockPos

/**
 * Manages the global settings file config/mike_skills/settings.cfg.
 *
 * Every key is a setting of [CobblemonMikeSkills] with the same name (all of its `var`s
 * except the run state `loaded` and the spawn tables, which have their own JSON files).
 * Values are written as text:
 *   - Boolean, Int, Double, String  → their plain text form
 *   - Set<String>                   → comma-separated ids, empty allowed
 *   - BlockPos                      → x,y,z
 *
 * Format: `key=value` lines; lines starting with // and blank lines are ignored.
 * The file is created with the defaults when missing. Unknown keys are ignored;
 * a missing or invalid value keeps the current value (an invalid one is logged).
 *
 * [loadConfig] also starts the other config pieces (profession files, lang.cfg,
 * messages.cfg) and then re-saves the file so settings added by a newer version appear.
 * Neither function throws: I/O and parse errors are logged.
 */
object MikeSkillsConfigurations {

    // ── Setting table ─────────────────────────────────────────────────────────

    /** One key of settings.cfg: the setting it holds, its comment and, for fixed vocabularies, the allowed values. */
    private class Setting(
        val property: KMutableProperty0<*>,
        val comment: String,
        val choices: List<String>? = null
    ) {
        /**
         * The file key is the Kotlin property name, so renaming a property renames its key; the
         * old line in an existing file is then skipped as unknown and the property keeps its
         * current value.
         */
        val key: String get() = property.name
    }

    /**
     * A titled group of settings; the title is written only as a divider comment and plays no part
     * in reading.
     */
    private class Section(val title: String, val settings: List<Setting>)

    /**
     * Shared allowed values for the three alert-scope settings; assign lowercases the text before
     * checking it against this list, so "Broadcast" is accepted and stored as "broadcast".
     */
    private val ALERT_SCOPES = listOf("broadcast", "nearby", "player", "off")

    /**
     * The order here is the order of keys in the written file. Only property values that assign
     * handles (Boolean, Int, Double, String, BlockPos, Set) can be read back; a setting with
     * choices rejects any text not in its list, keeping the current value.
     */
    private val sections: List<Section> = listOf(
        Section("Safari area (fishing contest)", listOf(
            Setting(CobblemonMikeSkills::startSafariBlockPos, "First corner of the safari area (x,y,z); fishing inside it uses the is_safari table"),
            Setting(CobblemonMikeSkills::endSafariBlockPos, "Opposite corner of the safari area (x,y,z), inclusive"),
        )),
        Section("Main", listOf(
            Setting(CobblemonMikeSkills::dropDigBlocks, "Drop the vanilla loot of blocks excavated by Digging"),
            Setting(CobblemonMikeSkills::dropCutLogs, "Drop the vanilla loot of logs chopped by Cutting"),
            Setting(CobblemonMikeSkills::dropCutLeaves, "Felled leaves drop their block item (silk-touch behaviour)"),
            Setting(CobblemonMikeSkills::cutDestroyLeaves, "Remove the leaves of a felled tree at once (false = vanilla slow decay)"),
            Setting(CobblemonMikeSkills::dropFishingLoot, "Drop vanilla fishing loot (fish, treasure, junk) alongside rewards"),
            Setting(CobblemonMikeSkills::allowFishNothing, "Fishing can yield nothing (false = every cast gives a reward)"),
            Setting(CobblemonMikeSkills::startBattleOnFishHooked, "Start a battle at once with a Pokémon fished up"),
            Setting(CobblemonMikeSkills::startBattleOnDig, "Start a battle at once with a Pokémon dug up"),
            Setting(CobblemonMikeSkills::startBattleOnCut, "Start a battle at once with a Pokémon found by Cutting"),
            Setting(CobblemonMikeSkills::startBattleOnMining, "Start a battle at once with a Pokémon found by Mining"),
            Setting(CobblemonMikeSkills::blockSkillsInBattle, "Skills cannot be used while the player is in a battle"),
            Setting(CobblemonMikeSkills::blockedDimensions, "Dimensions where skills are disabled, comma separated (e.g. minecraft:the_nether)"),
            Setting(CobblemonMikeSkills::fishingRodStrength, "Strength of the vanilla fishing rod (20 or less catches no Pokémon)"),
            Setting(CobblemonMikeSkills::useCommonRod, "The vanilla fishing rod can catch Pokémon"),
            Setting(CobblemonMikeSkills::maxWaterCountBonus, "Maximum number of water blocks counted around the bobber"),
        )),
        Section("Legendary cooldowns (minutes after a legendary catch; the next legendary roll becomes Magikarp; 0 = off)", listOf(
            Setting(CobblemonMikeSkills::fishingLegendaryCooldownMin, "Fishing legendary cooldown, in minutes"),
            Setting(CobblemonMikeSkills::diggingLegendaryCooldownMin, "Digging legendary cooldown, in minutes"),
            Setting(CobblemonMikeSkills::cuttingLegendaryCooldownMin, "Cutting legendary cooldown, in minutes"),
            Setting(CobblemonMikeSkills::miningLegendaryCooldownMin, "Mining legendary cooldown, in minutes"),
            Setting(CobblemonMikeSkills::insomniaLegendaryCooldownMin, "Insomnia legendary cooldown, in minutes"),
        )),
        Section("Action cooldowns (seconds between two actions; 0 = off)", listOf(
            Setting(CobblemonMikeSkills::fishingCooldownSeconds, "Fishing action cooldown, in seconds"),
            Setting(CobblemonMikeSkills::diggingCooldownSeconds, "Digging action cooldown, in seconds"),
            Setting(CobblemonMikeSkills::cuttingCooldownSeconds, "Cutting action cooldown, in seconds"),
            Setting(CobblemonMikeSkills::miningCooldownSeconds, "Mining action cooldown, in seconds"),
            Setting(CobblemonMikeSkills::insomniaCooldownSeconds, "Insomnia cooldown, in seconds; also the base delay between spirit waves"),
        )),
        Section("XP and score multipliers", listOf(
            Setting(CobblemonMikeSkills::fishingXpMultiplier, "XP multiplier for Fishing"),
            Setting(CobblemonMikeSkills::diggingXpMultiplier, "XP multiplier for Digging"),
            Setting(CobblemonMikeSkills::cuttingXpMultiplier, "XP multiplier for Cutting"),
            Setting(CobblemonMikeSkills::miningXpMultiplier, "XP multiplier for Mining"),
            Setting(CobblemonMikeSkills::insomniaXpMultiplier, "XP multiplier for Insomnia"),
            Setting(CobblemonMikeSkills::fishingScoreMultiplier, "Score multiplier for Fishing (scales the water count)"),
            Setting(CobblemonMikeSkills::diggingScoreMultiplier, "Score multiplier for Digging"),
            Setting(CobblemonMikeSkills::cuttingScoreMultiplier, "Score multiplier for Cutting"),
            Setting(CobblemonMikeSkills::miningScoreMultiplier, "Score multiplier for Mining"),
            Setting(CobblemonMikeSkills::insomniaScoreMultiplier, "Score multiplier for Insomnia"),
            Setting(CobblemonMikeSkills::chanceToFindNothing, "Chance (0.0-1.0) that an action finds nothing before the spawn table is consulted"),
        )),
        Section("Features", listOf(
            Setting(CobblemonMikeSkills::luckyDayEnabled, "Daily luck XP multiplier per player"),
            Setting(CobblemonMikeSkills::weeklyThemeEnabled, "Weekly theme: the featured skill earns +30% XP; rotates every 7 in-game days"),
            Setting(CobblemonMikeSkills::moonPhaseEnabled, "Moon phase XP bonus (full moon +20%, new moon -5%)"),
            Setting(CobblemonMikeSkills::dailyBriefingEnabled, "Daily briefing (luck, moon, weather, theme) on login"),
            Setting(CobblemonMikeSkills::blockCollectionBonusEnabled, "Block collection XP bonus for Digging, Cutting and Mining"),
            Setting(CobblemonMikeSkills::compendiumSilhouetteEnabled, "Compendium shows undiscovered entries as silhouettes with hints"),
            Setting(CobblemonMikeSkills::compendiumEnabled, "Compendium feature (tab shown, encounters tracked)"),
            Setting(CobblemonMikeSkills::ladderEnabled, "Skill ladder (leaderboard)"),
            Setting(CobblemonMikeSkills::spawnBrowserEnabled, "Spawn Browser button in each profession GUI"),
            Setting(CobblemonMikeSkills::ladderPageSize, "Number of players shown by the skill ladder"),
            Setting(CobblemonMikeSkills::actionNearbyEnabled, "Tell nearby players about skill actions"),
        )),
        Section("Alerts", listOf(
            Setting(CobblemonMikeSkills::shinyAlertScope, "Who hears of a shiny find: broadcast | nearby | player | off", ALERT_SCOPES),
            Setting(CobblemonMikeSkills::legendaryAlertScope, "Who hears of a legendary find: broadcast | nearby | player | off", ALERT_SCOPES),
            Setting(CobblemonMikeSkills::ultraBeastAlertScope, "Who hears of an ultra beast find: broadcast | nearby | player | off", ALERT_SCOPES),
            Setting(CobblemonMikeSkills::nearbyAlertEnabled, "Alerts reach nearby players (false turns 'nearby' alerts into 'player')"),
            Setting(CobblemonMikeSkills::nearbyAlertRadius, "Radius of nearby alerts, in blocks"),
        )),
        Section("Skill behaviour", listOf(
            Setting(CobblemonMikeSkills::preventBattlesWhenHunted, "Insomnia spirits cannot start Cobblemon battles"),
            Setting(CobblemonMikeSkills::maxConcurrentExcavations, "Maximum Digging/Mining excavations running at once on the server"),
            Setting(CobblemonMikeSkills::ppCostMode, "PP cost of Digging and Cutting moves: per_use | per_layer", listOf("per_use", "per_layer")),
            Setting(CobblemonMikeSkills::cutRequireLeaves, "Cutting only fells trees that have leaves"),
            Setting(CobblemonMikeSkills::blockCountUsesPokemonAttack, "The Pokémon's Attack stat raises the number of blocks broken"),
            Setting(CobblemonMikeSkills::minReqFriendship, "Minimum friendship a Pokémon needs to use its skill moves (0 = none)"),
            Setting(CobblemonMikeSkills::friendshipGainOnAction, "Friendship the Pokémon gains per action"),
        )),
        Section("Insomnia", listOf(
            Setting(CobblemonMikeSkills::insomniaSpawnMaxLightLevel, "Maximum light level for spirit spawns"),
            Setting(CobblemonMikeSkills::insomniaMobKillXp, "XP per tracked mob kill"),
            Setting(CobblemonMikeSkills::insomniaMobXpMaxLevel, "Mob kills give XP up to this Insomnia level"),
            Setting(CobblemonMikeSkills::insomniaSleepBlock, "Sleeping is blocked until enough spirits are defeated"),
            Setting(CobblemonMikeSkills::insomniaSleepPenalty, "Sleeping before enough spirits are defeated costs Insomnia XP"),
            Setting(CobblemonMikeSkills::insomniaBonusHealthPerDay, "Extra spirit health per day awake"),
            Setting(CobblemonMikeSkills::insomniaBonusDamagePerDay, "Extra spirit attack damage per day awake"),
            Setting(CobblemonMikeSkills::insomniaBonusArmorPerDay, "Extra spirit armor per day awake"),
            Setting(CobblemonMikeSkills::insomniaMinDaysForBuffs, "Days awake before the spirit bonuses apply"),
        )),
        Section("Tool XP (breaking blocks by hand)", listOf(
            Setting(CobblemonMikeSkills::toolXpEnabled, "Breaking logs, dirt, sand and gravel with tools gives skill XP"),
            Setting(CobblemonMikeSkills::toolXpMaxLevel, "Tool XP is given up to this skill level"),
            Setting(CobblemonMikeSkills::toolXpPerLog, "Cutting XP per log"),
            Setting(CobblemonMikeSkills::toolXpPerSandDirt, "Digging XP per sand or dirt block"),
            Setting(CobblemonMikeSkills::toolXpPerGravel, "Digging XP per gravel block"),
        )),
        Section("Mining", listOf(
            Setting(CobblemonMikeSkills::dropMiningBlocks, "Drop the vanilla loot of blocks broken by Mining"),
            Setting(CobblemonMikeSkills::miningBrickBreakSilkTouch, "Brick Break drops stone instead of cobblestone (silk touch)"),
        )),
        Section("Cosmetics", listOf(
            Setting(CobblemonMikeSkills::actionAnimationsEnabled, "Particles for skill actions"),
            Setting(CobblemonMikeSkills::actionSoundsEnabled, "Sounds for skill actions"),
            Setting(CobblemonMikeSkills::shinyFoundAnimationsEnabled, "Particles when a shiny is found"),
            Setting(CobblemonMikeSkills::shinyFoundSoundsEnabled, "Sounds when a shiny is found"),
            Setting(CobblemonMikeSkills::levelUpAnimationsEnabled, "Particles on level up"),
            Setting(CobblemonMikeSkills::levelUpSoundsEnabled, "Sounds on level up"),
        )),
        Section("Language and storage (storage is read at server start)", listOf(
            Setting(CobblemonMikeSkills::language, "Language of lang.cfg: en_us | pt_br | zh_cn (also /pokeskill lang)", listOf("en_us", "pt_br", "zh_cn")),
            Setting(CobblemonMikeSkills::storageBackend, "Where player skill data is stored: nbt | mongodb", listOf("nbt", "mongodb")),
            Setting(CobblemonMikeSkills::mongodbUri, "MongoDB connection string (storageBackend=mongodb)"),
            Setting(CobblemonMikeSkills::mongodbDatabase, "MongoDB database name (storageBackend=mongodb)"),
        )),
    )

    /**
     * Lookup used by readFile; associateBy keeps the last Setting for a key that appears twice,
     * while buildContent would still write both entries.
     */
    private val settingsByKey: Map<String, Setting> = sections.flatMap { it.settings }.associateBy { it.key }

    // ── File path ─────────────────────────────────────────────────────────────

    private val configFile = File("config/mike_skills/settings.cfg")
    /**
     * Reads CobblemonMikeSkills.MIKE_LOG once, when this object is first initialised.
     */
    private val log = CobblemonMikeSkills.MIKE_LOG

    // ── Public API ────────────────────────────────────────────────────────────

    /**
     * Reads settings.cfg into [CobblemonMikeSkills] (writing it with the defaults when missing),
     * then loads the profession files, lang.cfg and messages.cfg and re-saves settings.cfg.
     */
    fun loadConfig() {
        // Stays true when the file is missing, so a first start writes the defaults; it turns
        // false only when reading throws.
        var readable = true
        try {
            // When the file is missing nothing is read, and the current in-memory values are what
            // saveConfig writes below.
            if (configFile.exists()) {
                readFile()
                log.info("Mike Skills settings loaded from ${configFile.path}")
            } else {
                log.info("Mike Skills ${configFile.path} not found, writing defaults...")
            }
        } catch (e: Exception) {
            // Marking the file unreadable stops the final save from overwriting it with in-memory
            // values, so the user's text survives an I/O error.
            readable = false
            log.error("Failed to load Mike Skills settings ${configFile.name}: ${e.message}")
        }

        // Runs after the read so the rod strength from the file, not the previous value, is copied
        // into toolsStrength under "fishing_rod".
        runStep("fishing rod strength") {
            CobblemonMikeSkills.toolsStrength["fishing_rod"] = CobblemonMikeSkills.fishingRodStrength
        }
        // Each loader runs in its own runStep, so a failure in one is logged and the later ones
        // still run.
        runStep("profession configs") { ProfessionConfigurations.loadAll() }
        // The language comes from the value just read, so a changed language line takes effect on
        // this same load, for both lang.cfg and messages.cfg.
        runStep("lang.cfg") { MikeSkillsLang.loadLang(CobblemonMikeSkills.language) }
        runStep("messages.cfg") { MikeSkillsMessages.loadMessages(CobblemonMikeSkills.language) }

        // Re-save so that keys added by a newer version appear; an unreadable file is left alone.
        if (readable) saveConfig()
    }

    /** Writes every setting with its comment to settings.cfg. */
    fun saveConfig() {
        // writeText replaces the whole file with buildContent's text, so user comments, unknown
        // keys and custom ordering are not kept across a save.
        try {
            // Creates config/mike_skills so a first start can write the file.
            configFile.parentFile.mkdirs()
            configFile.writeText(buildContent())
        } catch (e: Exception) {
            // Errors are only logged; callers get no signal that the file was not written.
            log.error("Failed to save Mike Skills settings ${configFile.name}: ${e.message}")
        }
    }

    // ── Internal load ─────────────────────────────────────────────────────────

    private fun readFile() {
        // Lines are applied in order as they are read, so a later line for the same key overwrites
        // an earlier one.
        configFile.readLines().forEach { line ->
            val trimmed = line.trim()
            // Only lines whose first non-blank characters are // count as comments; a trailing
            // comment stays in the value, e.g. "ladderEnabled=true // x" gives "true // x", which
            // is rejected and logged.
            if (trimmed.isEmpty() || trimmed.startsWith("//")) return@forEach
            // limit = 2 splits only at the first '=', so a value that contains '=', such as a
            // connection string with query options, stays whole.
            val parts = trimmed.split("=", limit = 2)
            // A line without '=' is skipped with no warning.
            if (parts.size != 2) return@forEach
            val key = parts[0].trim()
            val value = parts[1].trim()
            // Unknown keys are skipped without a log line.
            val setting = settingsByKey[key] ?: return@forEach
            if (!assign(setting, value)) {
                // The warning shows the value that remains, formatted as it would be saved.
                log.warn("Mike Skills settings.cfg: invalid value '$value' for '$key', keeping ${format(setting.property.get())}")
            }
        }
    }

    /** Parses [text] into the setting's type and stores it; false (nothing stored) when invalid. */
    @Suppress("UNCHECKED_CAST")
    private fun assign(setting: Setting, text: String): Boolean {
        // The cast lets set take Any; it holds because each branch below builds a value of the
        // same kind as the current one.
        val property = setting.property as KMutableProperty0<Any>
        val choices = setting.choices
        // The parser follows the runtime class of the current value, so a property holding null,
        // or a type not listed, falls to else and is never set. Examples: "3.0" fails toIntOrNull
        // for an Int; "NaN" parses as a Double but isFinite rejects it; " a, ,b " gives the set
        // {a, b}; an empty value gives an empty set; a free String is kept as typed, while a
        // String with choices is lowercased first.
        val parsed: Any = when (property.get()) {
            is Boolean -> when (text.lowercase()) {
                "true" -> true
                "false" -> false
                else -> null
            }
            is Int -> text.toIntOrNull()
            is Double -> text.toDoubleOrNull()?.takeIf { it.isFinite() }
            is String -> if (choices == null) text else text.lowercase().takeIf { it in choices }
            is BlockPos -> parseBlockPos(text)
            is Set<*> -> text.split(",").map { it.trim() }.filter { it.isNotEmpty() }.toSet()
            else -> null
        } ?: return false
        // Reached only with a non-null parsed value, so invalid text leaves the property
        // untouched; a valid one replaces it at once, before later lines are read.
        property.set(parsed)
        // True tells readFile not to warn.
        return true
    }

    /**
     * Returns null, making assign reject the value, unless the text has exactly three integer
     * parts: "1,64,-3" gives BlockPos(1, 64, -3), while "1,64" and "1,x,3" give null.
     */
    private fun parseBlockPos(text: String): BlockPos? {
        // The return inside the inline map leaves parseBlockPos as soon as one part is not an
        // integer.
        val coords = text.split(",").map { it.trim().toIntOrNull() ?: return null }
        return if (coords.size == 3) BlockPos(coords[0], coords[1], coords[2]) else null
    }

    /**
     * Catches Exception only, so Errors still propagate; the step name in the log line identifies
     * which load failed.
     */
    private fun runStep(name: String, step: () -> Unit) {
        try {
            step()
        } catch (e: Exception) {
            log.error("Mike Skills: failed to load $name: ${e.message}")
        }
    }

    // ── Internal save ─────────────────────────────────────────────────────────

    private fun format(value: Any?): String = when (value) {
        is BlockPos -> "${value.x},${value.y},${value.z}"
        is Set<*> -> value.joinToString(",")
        else -> value.toString()
    }

    /**
     * Builds the full file text from sections, writing each setting's comment directly above its
     * key=value line.
     */
    private fun buildContent(): String {
        val sb = StringBuilder()
        sb.appendLine("// \u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550")
        // Every header line starts with //, so readFile skips them when the file is read back.
        sb.appendLine("// CobblemonMikeSkills \u2014 settings.cfg (global settings)")
        sb.appendLine("// Lines starting with // are comments and are ignored.")
        sb.appendLine("// Lists are comma separated; block positions are x,y,z.")
        sb.appendLine("// Profession settings: professions/*.cfg. Spawn tables: pokemon_*_tables.json.")
        sb.appendLine("// Reload in-game: /pokeskill config \u2192 \"Reload settings.cfg\"")
        sb.appendLine("// \u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550")
        // Each section starts with a blank line and a title comment, both skipped when reading.
        for (section in sections) {
            sb.appendLine()
            sb.appendLine("// \u2500\u2500\u2500 ${section.title} \u2500\u2500\u2500")
            for (setting in section.settings) {
                // A comment is written on its own line so it never ends up in the value that
                // follows.
                sb.appendLine("// ${setting.comment}")
                // Values go through format: a BlockPos prints as x,y,z and a Set joins with commas
                // and no spaces, the shapes parseBlockPos and the Set branch of assign read back.
                sb.appendLine("${setting.key}=${format(setting.property.get())}")
            }
        }
        // Returns the whole text at once so saveConfig writes the file in a single call.
        return sb.toString()
    }
}
