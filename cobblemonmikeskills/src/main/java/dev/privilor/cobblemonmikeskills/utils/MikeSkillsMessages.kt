/*
 * Supplies every player-facing text of the skills and of /pokeskill through read-only getters.
 * Each getter calls text(key), which tries the map loaded from messages.cfg, then the EN_US table,
 * and finally returns the key itself, so a getter never yields null. loadMessages must run before
 * edited texts appear; until then, after resetMessages, and after any failed load, strings is
 * empty and every getter returns its English default. Callers fill the {name} placeholders
 * afterwards with format. The desc*Content getters skip messages.cfg and strings entirely and join
 * numbered skill.guide lines fetched from MikeSkillsLang, so they follow lang.cfg and its
 * language.
 */
package dev.privilor.cobblemonmikeskills.utils

import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills
import java.io.File
import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger

/**
 * Chat, action-bar and title texts of the skills and of /pokeskill, kept in
 * config/mike_skills/messages.cfg (`key=value`, `//` comments) so admins can edit them.
 *
 * Each member reads the current text of the key with its own name. The file is written
 * with the English defaults when missing; a key missing from the file uses its English
 * default. Texts may contain § colour codes and {name} placeholders, filled by [format].
 *
 * The five desc*Content texts are the skill guides of lang.cfg (skill.guide.*), read
 * through [MikeSkillsLang] in the current GUI language.
 */
object MikeSkillsMessages {

    /**
     * log4j's no-argument getLogger names this logger after the calling class; it only reports
     * load and reset outcomes.
     */
    private val log: Logger = LogManager.getLogger()
    /**
     * A relative path, so it resolves against the process working directory; loading, writing and
     * resetting all use this one file.
     */
    private val messagesFile = File("config/mike_skills/messages.cfg")

    /** Texts read from messages.cfg; replaced as a whole on each load. */
    @Volatile
    private var strings: Map<String, String> = emptyMap()

    /** English defaults; the key is the member name. */
    private val EN_US: LinkedHashMap<String, String> = linkedMapOf(
        // ── All skills ───────────────────────────────────────────────────────
        "skillOnCooldown" to "Skill on cooldown — {s}s remaining.",
        "skillInBattle" to "You can't use skills while in a battle!",
        "skillProtectedArea" to "This area is protected — your Pokémon can't work here.",
        "skillServerBusy" to "Too many excavations are running — try again in a moment.",
        "movePpExhausted" to "§c{pokemon}'s {move} is out of PP!",
        "moveNotAvailable" to "§cNo Pokémon in your party can use {move} right now.",
        "legendaryOnCooldown" to "A legendary presence slips away (legendary cooldown active).",
        "actionMoveNearby" to "{player}'s {pokemon} used {move} on {block}.",
        "actionResultFound" to "§a{pokemon} found something! §7{blocks} blocks · score {score} · +{xp} XP ({toNext} to next)",
        "actionResultNone" to "§7{pokemon} found nothing. {blocks} blocks · score {score} · +{xp} XP ({toNext} to next)",
        "actionFoundPokemonNearby" to "{player} found a {desc} while {source}!",
        "actionFoundItemNearby" to "{player} found {item} while {source}.",
        "spawnFoundCommon" to "You found a {desc} while {source}!",
        "spawnFoundBroadcast" to "{player} found a {desc} while {source}!",

        // ── Fishing ──────────────────────────────────────────────────────────
        "fishInBattle" to "§cYou can't fish for Pokémon while in a battle!",
        "fishItemReward" to "§aYou reeled in {item}!",
        "fishNothing" to "§7{player} reeled in… nothing.",
        "fishFoundCommon" to "§bYou fished up a {desc} in {biome}!",
        "fishFoundBroadcast" to "{player} fished up a {desc} in {biome}!",
        "fishingLevelUp" to "Fishing level up! You are now level {level}.",
        "fishingXpGain" to "Fishing XP: {xp}",

        // ── Digging ──────────────────────────────────────────────────────────
        "digBusy" to "§eYour Pokémon is still digging!",
        "digItemReward" to "{pokemon} dug up {item}!",
        "diggingLevelUp" to "Digging level up! You are now level {level}.",
        "diggingXpGain" to "Digging XP: {xp}",

        // ── Cutting ──────────────────────────────────────────────────────────
        "cutNotATree" to "That doesn't look like a tree.",
        "cutItemReward" to "{pokemon} shook {item} out of the tree!",
        "cuttingLevelUp" to "Wood-logging level up! You are now level {level}.",
        "cuttingXpGain" to "Wood-logging XP: {xp}",

        // ── Mining ───────────────────────────────────────────────────────────
        "miningBusy" to "§eYour Pokémon is still mining!",
        "miningNothingHere" to "§7There is nothing to mine here — target a rock or ore.",
        "miningItemReward" to "{pokemon} unearthed {item}!",
        "miningLevelUp" to "Mining level up! You are now level {level}.",
        "miningXpGain" to "Mining XP: {xp}",

        // ── Insomnia ─────────────────────────────────────────────────────────
        "insomniaBattlePrevented" to "Spirits can't be battled — defeat them directly!",
        "insomniaGhostDefeated" to "Spirit defeated: {pokemon} (today {today}, total {total})",
        "insomniaItemBearerSpawn" to "A shadow carrying {item} approaches!",
        "insomniaLevelUp" to "Insomnia level up! You are now level {level}.",
        "insomniaNearbyHunt" to "{player} is being hunted by {pokemon}!",
        "insomniaPenalty" to "-{xp} Insomnia XP ({reason})",
        "insomniaSleepWarning" to "{remaining} more spirit(s) to defeat before sleeping",
        "insomniaSlept" to "You slept peacefully.",
        "insomniaSleptPenalized" to "You slept before defeating enough spirits — Insomnia XP lost.",
        "insomniaSpawnAlert" to "{pokemon} emerges from the shadows!",
        "insomniaXpGain" to "+{gained} Insomnia XP (total {xp})",

        // ── /pokeskill <profession> on | off | toggle ────────────────────────
        "statusOn" to "ON",
        "statusOff" to "OFF",
        "fishingEnabled" to "Fishing enabled.",
        "fishingDisabled" to "Fishing disabled.",
        "fishingToggled" to "Fishing is now {state}.",
        "diggingEnabled" to "Digging enabled.",
        "diggingDisabled" to "Digging disabled.",
        "diggingToggled" to "Digging is now {state}.",
        "cuttingEnabled" to "Cutting enabled.",
        "cuttingDisabled" to "Cutting disabled.",
        "cuttingToggled" to "Cutting is now {state}.",
        "miningEnabled" to "Mining enabled.",
        "miningDisabled" to "Mining disabled.",
        "miningToggled" to "Mining is now {state}.",
        "insomniaEnabled" to "Insomnia enabled.",
        "insomniaDisabled" to "Insomnia disabled.",
        "insomniaToggled" to "Insomnia is now {state}.",

        // ── /pokeskill <profession> reload ───────────────────────────────────
        "reloadAllTables" to "§aFishing table reloaded.",
        "reloadDiggingTable" to "§aDigging table reloaded.",
        "reloadCuttingTable" to "§aCutting table reloaded.",
        "reloadMiningTable" to "§aMining table reloaded.",
        "reloadInsomniaTable" to "§aInsomnia table reloaded.",

        // ── /pokeskill <profession> list ─────────────────────────────────────
        "listFishingHeader" to "§6Fishing rewards in {biome}:",
        "listDiggingHeader" to "§6Digging rewards in {biome}:",
        "listCuttingHeader" to "§6Cutting rewards in {biome}:",
        "listMiningHeader" to "§6Mining rewards in {biome}:",
        "listInsomniaHeader" to "§6Insomnia disturbers (any biome, night):",
        "listPokemonEntry" to "  §f{name} §8— §f{pct}%",
        "listItemEntry" to "  §7[Item] §f{name} §8— §f{pct}%",
        "listNoBiomeData" to "§7No fishing data for this biome.",
        "listNoDigData" to "§7No digging data for {biome}.",
        "listNoCutData" to "§7No cutting data for {biome}.",
        "listNoMiningData" to "§7No mining data for {biome}.",
        "listNoInsomniaData" to "§7No insomnia data.",

        // ── /pokeskill <profession> stats ────────────────────────────────────
        "statsHeaderFishing" to "§6{player}'s Fishing stats",
        "statsHeaderDigging" to "§6{player}'s Digging stats",
        "statsHeaderCutting" to "§6{player}'s Cutting stats",
        "statsHeaderMining" to "§6{player}'s Mining stats",
        "statsHeaderInsomnia" to "§6{player}'s Insomnia stats",
        "statsStatusLabel" to "§7Status",
        "statsCastsFishing" to "§7Casts: §f{casts} §8· §7Shinies: §f{shinies}",
        "statsCastsDigging" to "§7Digs: §f{digs} §8· §7Shinies: §f{shinies}",
        "statsCastsCutting" to "§7Trees felled: §f{trees} §8· §7Shinies: §f{shinies}",
        "statsCastsMining" to "§7Craters: §f{craters} §8· §7Shinies: §f{shinies}",
        "statsLevel" to "§7Level: §f{level}",
        "statsXp" to "§7XP: §f{xp} §8({toNext} to next level)",
    )

    // ════════════════════════════════════════════════════════════════════════
    // MESSAGES
    // ════════════════════════════════════════════════════════════════════════

    // ── All skills ───────────────────────────────────────────────────────────
    val skillOnCooldown: String get() = text("skillOnCooldown")
    /**
     * No getter caches its text: each access calls text again, so a value changed by loadMessages
     * shows up at the next read, while a caller that stores the returned string keeps the old
     * text.
     */
    val skillInBattle: String get() = text("skillInBattle")
    val skillProtectedArea: String get() = text("skillProtectedArea")
    val skillServerBusy: String get() = text("skillServerBusy")
    val movePpExhausted: String get() = text("movePpExhausted")
    val moveNotAvailable: String get() = text("moveNotAvailable")
    val legendaryOnCooldown: String get() = text("legendaryOnCooldown")
    /**
     * Placeholder names must match exactly: format(actionMoveNearby, "player" to "Alex", "pokemon"
     * to "Onix", "move" to "Dig", "block" to "Stone") gives "Alex's Onix used Dig on Stone.", and
     * a misspelt name leaves its {…} in the output.
     */
    val actionMoveNearby: String get() = text("actionMoveNearby")
    val actionResultFound: String get() = text("actionResultFound")
    val actionResultNone: String get() = text("actionResultNone")
    val actionFoundPokemonNearby: String get() = text("actionFoundPokemonNearby")
    val actionFoundItemNearby: String get() = text("actionFoundItemNearby")
    val spawnFoundCommon: String get() = text("spawnFoundCommon")
    val spawnFoundBroadcast: String get() = text("spawnFoundBroadcast")

    // ── Fishing ──────────────────────────────────────────────────────────────
    val fishInBattle: String get() = text("fishInBattle")
    val fishItemReward: String get() = text("fishItemReward")
    val fishNothing: String get() = text("fishNothing")
    val fishFoundCommon: String get() = text("fishFoundCommon")
    val fishFoundBroadcast: String get() = text("fishFoundBroadcast")
    val fishingLevelUp: String get() = text("fishingLevelUp")
    val fishingXpGain: String get() = text("fishingXpGain")

    // ── Digging ──────────────────────────────────────────────────────────────
    val digBusy: String get() = text("digBusy")
    val digItemReward: String get() = text("digItemReward")
    val diggingLevelUp: String get() = text("diggingLevelUp")
    val diggingXpGain: String get() = text("diggingXpGain")

    // ── Cutting ──────────────────────────────────────────────────────────────
    val cutNotATree: String get() = text("cutNotATree")
    val cutItemReward: String get() = text("cutItemReward")
    val cuttingLevelUp: String get() = text("cuttingLevelUp")
    val cuttingXpGain: String get() = text("cuttingXpGain")

    // ── Mining ───────────────────────────────────────────────────────────────
    val miningBusy: String get() = text("miningBusy")
    val miningNothingHere: String get() = text("miningNothingHere")
    val miningItemReward: String get() = text("miningItemReward")
    val miningLevelUp: String get() = text("miningLevelUp")
    val miningXpGain: String get() = text("miningXpGain")

    // ── Insomnia ─────────────────────────────────────────────────────────────
    val insomniaBattlePrevented: String get() = text("insomniaBattlePrevented")
    val insomniaGhostDefeated: String get() = text("insomniaGhostDefeated")
    val insomniaItemBearerSpawn: String get() = text("insomniaItemBearerSpawn")
    val insomniaLevelUp: String get() = text("insomniaLevelUp")
    val insomniaNearbyHunt: String get() = text("insomniaNearbyHunt")
    val insomniaPenalty: String get() = text("insomniaPenalty")
    val insomniaSleepWarning: String get() = text("insomniaSleepWarning")
    val insomniaSlept: String get() = text("insomniaSlept")
    val insomniaSleptPenalized: String get() = text("insomniaSleptPenalized")
    val insomniaSpawnAlert: String get() = text("insomniaSpawnAlert")
    val insomniaXpGain: String get() = text("insomniaXpGain")

    // ── /pokeskill <profession> on | off | toggle ────────────────────────────
    val statusOn: String get() = text("statusOn")
    val statusOff: String get() = text("statusOff")
    val fishingEnabled: String get() = text("fishingEnabled")
    val fishingDisabled: String get() = text("fishingDisabled")
    /**
     * The *Toggled texts carry one {state} placeholder while the *Enabled and *Disabled texts
     * carry none, so a state pair passed to format leaves those unchanged.
     */
    val fishingToggled: String get() = text("fishingToggled")
    val diggingEnabled: String get() = text("diggingEnabled")
    val diggingDisabled: String get() = text("diggingDisabled")
    val diggingToggled: String get() = text("diggingToggled")
    val cuttingEnabled: String get() = text("cuttingEnabled")
    val cuttingDisabled: String get() = text("cuttingDisabled")
    val cuttingToggled: String get() = text("cuttingToggled")
    val miningEnabled: String get() = text("miningEnabled")
    val miningDisabled: String get() = text("miningDisabled")
    val miningToggled: String get() = text("miningToggled")
    val insomniaEnabled: String get() = text("insomniaEnabled")
    val insomniaDisabled: String get() = text("insomniaDisabled")
    val insomniaToggled: String get() = text("insomniaToggled")

    // ── /pokeskill <profession> reload ───────────────────────────────────────
    val reloadAllTables: String get() = text("reloadAllTables")
    val reloadDiggingTable: String get() = text("reloadDiggingTable")
    val reloadCuttingTable: String get() = text("reloadCuttingTable")
    val reloadMiningTable: String get() = text("reloadMiningTable")
    val reloadInsomniaTable: String get() = text("reloadInsomniaTable")

    // ── /pokeskill <profession> list ─────────────────────────────────────────
    val listFishingHeader: String get() = text("listFishingHeader")
    val listDiggingHeader: String get() = text("listDiggingHeader")
    val listCuttingHeader: String get() = text("listCuttingHeader")
    val listMiningHeader: String get() = text("listMiningHeader")
    val listInsomniaHeader: String get() = text("listInsomniaHeader")
    /**
     * The two leading spaces belong to the value and survive a round trip through messages.cfg,
     * because parsing trims only the whole line and the key; format(listPokemonEntry, "name" to
     * "Magikarp", "pct" to "7.36") gives "  §fMagikarp §8— §f7.36%".
     */
    val listPokemonEntry: String get() = text("listPokemonEntry")
    val listItemEntry: String get() = text("listItemEntry")
    /**
     * Unlike listNoDigData, listNoCutData and listNoMiningData this text has no {biome}
     * placeholder, so a biome pair passed to format changes nothing here.
     */
    val listNoBiomeData: String get() = text("listNoBiomeData")
    val listNoDigData: String get() = text("listNoDigData")
    val listNoCutData: String get() = text("listNoCutData")
    val listNoMiningData: String get() = text("listNoMiningData")
    val listNoInsomniaData: String get() = text("listNoInsomniaData")

    // ── /pokeskill <profession> stats ────────────────────────────────────────
    val statsHeaderFishing: String get() = text("statsHeaderFishing")
    val statsHeaderDigging: String get() = text("statsHeaderDigging")
    val statsHeaderCutting: String get() = text("statsHeaderCutting")
    val statsHeaderMining: String get() = text("statsHeaderMining")
    val statsHeaderInsomnia: String get() = text("statsHeaderInsomnia")
    val statsStatusLabel: String get() = text("statsStatusLabel")
    val statsCastsFishing: String get() = text("statsCastsFishing")
    val statsCastsDigging: String get() = text("statsCastsDigging")
    val statsCastsCutting: String get() = text("statsCastsCutting")
    val statsCastsMining: String get() = text("statsCastsMining")
    val statsLevel: String get() = text("statsLevel")
    val statsXp: String get() = text("statsXp")

    // ── /pokeskill <profession> desc (skill guides from lang.cfg) ────────────
    val descFishingContent: String get() = guide("fishing", 8)
    /**
     * The number is how many lang.cfg lines skill.guide.<skill>.1 to .N are joined, here .1
     * through .10; a guide line added to lang.cfg past that count is not shown until this number
     * grows.
     */
    val descDigContent: String get() = guide("digging", 10)
    val descCutContent: String get() = guide("cutting", 11)
    val descMiningContent: String get() = guide("mining", 13)
    val descInsomniaContent: String get() = guide(
        "insomnia", 12,
        "maxLight" to CobblemonMikeSkills.insomniaSpawnMaxLightLevel,
        "hp" to CobblemonMikeSkills.insomniaBonusHealthPerDay,
        "dmg" to CobblemonMikeSkills.insomniaBonusDamagePerDay,
        "armor" to CobblemonMikeSkills.insomniaBonusArmorPerDay
    )

    // ════════════════════════════════════════════════════════════════════════
    // CORE METHODS
    // ════════════════════════════════════════════════════════════════════════

    /** Replaces every `{key}` in [template] with its value; unknown placeholders stay as they are. */
    fun format(template: String, vararg pairs: Pair<String, Any?>): String {
        var raw = template
        // Pairs are applied one after another in argument order, so a value that itself contains
        // {b} is filled by a later "b" pair: format("{a}-{b}", "a" to "{b}", "b" to 1) gives
        // "1-1".
        for ((placeholder, value) in pairs) {
            // replace changes every occurrence, so a placeholder used twice is filled twice; a
            // null value is written as the text null, e.g. format("{s}s", "s" to null) gives
            // "nulls".
            raw = raw.replace("{$placeholder}", value.toString())
        }
        return raw
    }

    /**
     * Loads messages.cfg, writing it with the defaults first when missing.
     * The texts are English; [language] is only noted in the file header.
     */
    fun loadMessages(language: String) {
        // Any exception from writing or reading, such as a missing permission, is caught below so
        // the mod carries on with the English defaults.
        try {
            if (!messagesFile.exists()) {
                log.info("Mike Skills messages.cfg not found, writing defaults...")
                writeDefaults(language)
                // The file just written holds exactly EN_US, so skipping the parse and clearing
                // strings gives the same texts as reading it back.
                strings = emptyMap()
                return
            }
            // The map is built in full before this single assignment to the volatile field, so a
            // getter on another thread sees either the old or the new texts, never a half-filled
            // map. Keys in the file that EN_US lacks are kept, but no getter reads them.
            strings = parseMessagesFile(messagesFile.readLines())
            // The count includes such unknown keys, so it can differ from the number of getters.
            log.info("Mike Skills messages loaded (${strings.size} keys from messages.cfg)")
        } catch (e: Exception) {
            log.error("Failed to load Mike Skills messages: ${e.message}")
            // Also drops texts kept from an earlier successful load; only the exception's message
            // is logged, not its stack trace.
            strings = emptyMap()
        }
    }

    /** Overwrites messages.cfg with the defaults and reloads the in-memory texts. */
    fun resetMessages(language: String) {
        // Any admin edits in messages.cfg are overwritten, with no backup.
        try {
            writeDefaults(language)
            // Reached only after the write succeeds; if writeDefaults throws, strings keeps the
            // texts from the last load. Clearing it makes every getter return EN_US, which matches
            // the new file without reading it.
            strings = emptyMap()
            log.info("Mike Skills messages: reset to defaults")
        } catch (e: Exception) {
            log.error("Failed to reset Mike Skills messages: ${e.message}")
        }
    }

    // ── Internal ──────────────────────────────────────────────────────────────

    private fun text(key: String): String = strings[key] ?: EN_US[key] ?: key

    // Joins the lang.cfg lines skill.guide.<skill>.1 … .<lines> into one multi-line text.
    private fun guide(skill: String, lines: Int, vararg pairs: Pair<String, Any?>): String =
        (1..lines).joinToString("\n") { MikeSkillsLang.t("skill.guide.$skill.$it", *pairs) }

    // Reads `key=value` lines, skipping blanks and `//` comments.
    private fun parseMessagesFile(lines: List<String>): Map<String, String> {
        val result = mutableMapOf<String, String>()
        for (line in lines) {
            // Trimming the whole line drops a value's trailing spaces, but spaces right after '='
            // stay because only the key is trimmed again: "key = x" stores " x".
            val trimmed = line.trim()
            // Only whole-line comments count; a // later in a line is part of the value.
            if (trimmed.isEmpty() || trimmed.startsWith("//")) continue
            // The first '=' splits the line, so a value may contain '=' while a key cannot; e.g.
            // "a=b=c" stores a → "b=c".
            val idx = trimmed.indexOf('=')
            // A line with no '=' is dropped without any log entry.
            if (idx < 0) continue
            val key = trimmed.substring(0, idx).trim()
            // Turns the two characters backslash and n into a newline, undoing the escaping
            // buildContent applies when writing.
            val value = trimmed.substring(idx + 1).replace("\\n", "\n")
            // If a key appears twice, the later line wins.
            result[key] = value
        }
        return result
    }

    private fun writeDefaults(language: String) {
        // Creates config/mike_skills when it is absent; parentFile is not null here because the
        // path has a directory part.
        messagesFile.parentFile.mkdirs()
        // Kotlin's writeText and readLines both default to UTF-8, so § colour codes written here
        // read back unchanged.
        messagesFile.writeText(buildContent(language))
    }

    // Builds the text of messages.cfg with every default, in table order.
    private fun buildContent(language: String): String = buildString {
        // Every header line starts with //, which parseMessagesFile skips, so the header never
        // turns into a key.
        append("// CobblemonMikeSkills \u2014 chat, action-bar and title messages").append('\n')
        append("// Language: $language (default texts are English; edit any value to translate it)").append('\n')
        append("// Lines starting with // are comments and are ignored.").append('\n')
        append("// Placeholders use {key} syntax. Color codes (e.g. \u00a76\u00a7l) are part of the value.").append('\n')
        append("// Use \\n for newlines. A key removed from this file uses its English default.").append('\n')
        // Editing the file changes nothing in memory until loadMessages runs again, since getters
        // read only the loaded map.
        append("// Reload in-game: /pokeskill config \u2192 \"Reload settings.cfg\"").append('\n')
        append('\n')
        // EN_US is a LinkedHashMap, so keys come out in declaration order and the file keeps its
        // grouping by skill.
        for ((key, value) in EN_US) {
            // Escaping newlines keeps each value on one line, which parseMessagesFile needs since
            // it reads one key per line.
            append(key).append('=').append(value.replace("\n", "\\n")).append('\n')
        }
    }
}
