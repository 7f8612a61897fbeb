package dev.privilor.cobblemonmikeskills.utils

import dev.privilor.cobblemonmikeskills.profession.EncounterMood
import java.io.File
import org.apache.logging.log4j.LogManager

/**
 * Manages per-profession configuration files located in config/mike_skills/professions/.
 *
 * Each profession has its own .cfg file (fishing, digging, cutting, mining, insomnia) that controls:
 *   - enabled                   → whether the profession is active server-wide
 *   - encounterChanceMultiplier → scales the encounter roll for this profession
 *   - moodWeight*               → relative weights for FRIENDLY / CONFLICT / ITEM
 *
 * Weights are RELATIVE, not percentages. They can be any positive numbers.
 * The selection probability of each mood = weight_of_that_mood / sum_of_all_three_weights.
 * Example: friendly=0.6, conflict=0.25, item=0.15 → 60% / 25% / 15%
 * Example: friendly=6,   conflict=3,    item=1     → same result (60% / 30% / 10%)
 *
 * To fully disable a specific mood for a profession set its weight to 0.0.
 * To fully disable the profession set enabled=false in its .cfg file.
 *
 * Files are created with defaults when missing.
 */
object ProfessionConfigurations {

    // ── Per-profession config data classes ───────────────────────────────────

    data class ProfessionConfig(
        /**
         * Whether this profession is active server-wide.
         * false = overrides the per-player toggle; treated as if disabled for everyone.
         */
        var enabled: Boolean = true,

        /**
         * Multiplier applied to the base encounter roll for this profession.
         * Range: 0.1 – 5.0. Default 1.0.
         * Values > 1 increase encounter frequency; values < 1 reduce it.
         */
        var encounterChanceMultiplier: Double = 1.0,

        /**
         * Relative weight for FRIENDLY mood (non-aggressive spawn, no battle forced).
         * Must be >= 0. Set to 0 to disable FRIENDLY for this profession.
         */
        var moodWeightFriendly: Double,

        /**
         * Relative weight for CONFLICT mood (aggressive spawn, battle attempt).
         * Must be >= 0. Set to 0 to disable CONFLICT for this profession.
         */
        var moodWeightConflict: Double,

        /**
         * Relative weight for ITEM mood (entity/item reward instead of battle).
         * Must be >= 0. Set to 0 to disable ITEM for this profession.
         */
        var moodWeightItem: Double
    ) {
        /** Returns the raw weight map for weighted random selection. */
        fun moodWeights(): Map<EncounterMood, Double> = mapOf(
            EncounterMood.FRIENDLY to moodWeightFriendly,
            EncounterMood.CONFLICT to moodWeightConflict,
            EncounterMood.ITEM     to moodWeightItem
        )
    }

    // ── Singleton config instances ────────────────────────────────────────────

    val fishing = ProfessionConfig(
        moodWeightFriendly = 0.65,
        moodWeightConflict = 0.20,
        moodWeightItem     = 0.15
    )

    /**
     * Each default weight set sums to 1.0, so the weights read directly as probabilities. Digging
     * gives 50% FRIENDLY, 35% CONFLICT and 15% ITEM.
     */
    val digging = ProfessionConfig(
        moodWeightFriendly = 0.50,
        moodWeightConflict = 0.35,
        moodWeightItem     = 0.15
    )

    val cutting = ProfessionConfig(
        moodWeightFriendly = 0.60,
        moodWeightConflict = 0.25,
        moodWeightItem     = 0.15
    )

    val mining = ProfessionConfig(
        moodWeightFriendly = 0.45,
        moodWeightConflict = 0.40,
        moodWeightItem     = 0.15
    )

    val insomnia = ProfessionConfig(
        moodWeightFriendly = 0.10,
        moodWeightConflict = 0.70,
        moodWeightItem     = 0.20
    )

    // ── File paths ────────────────────────────────────────────────────────────

    private val dir          = File("config/mike_skills/professions")
    private val fishingFile  = File(dir, "fishing.cfg")
    private val diggingFile  = File(dir, "digging.cfg")
    private val cuttingFile  = File(dir, "cutting.cfg")
    private val miningFile   = File(dir, "mining.cfg")
    private val insomniaFile = File(dir, "insomnia.cfg")
    private val log = LogManager.getLogger()

    // ── Public API ────────────────────────────────────────────────────────────

    /** Loads or creates all five profession config files. */
    fun loadAll() {
        // Each load catches its own exceptions, so one unreadable file does not stop the others
        // from loading.
        load(fishingFile, fishing, "fishing")
        load(diggingFile, digging, "digging")
        load(cuttingFile, cutting, "cutting")
        load(miningFile,  mining,  "mining")
        load(insomniaFile, insomnia, "insomnia")
    }

    /** Persists current in-memory config values to disk. */
    fun saveAll() {
        // This writes the values as held in memory, after load has clamped them. Files loaded with
        // out-of-range numbers are rewritten with the clamped ones.
        save(fishingFile, fishing, "fishing")
        save(diggingFile, digging, "digging")
        save(cuttingFile, cutting, "cutting")
        save(miningFile,  mining,  "mining")
        save(insomniaFile, insomnia, "insomnia")
    }

    // ── Internal load ─────────────────────────────────────────────────────────

    private fun load(file: File, config: ProfessionConfig, name: String) {
        // A missing file is written from the current in-memory values, which are the defaults on
        // first run. It is not read back, because it would only repeat those values.
        if (!file.exists()) {
            save(file, config, name)
            return
        }
        try {
            // Fields are not reset before parsing, so any key absent from the file keeps its
            // current in-memory value. If a key appears twice, the last line wins.
            file.readLines().forEach { line ->
                val trimmed = line.trim()
                // A line counts as a comment only when // starts it. Text after a value on the
                // same line becomes part of that value.
                if (trimmed.isEmpty() || trimmed.startsWith("//")) return@forEach
                // With limit = 2, only the first '=' splits the line. Lines with no '=' give one
                // part and are skipped.
                val parts = trimmed.split("=", limit = 2)
                if (parts.size != 2) return@forEach
                val key = parts[0].trim()
                val value = parts[1].trim()
                // There is no else branch, so unknown keys are silently ignored.
                when (key) {
                    "enabled" -> config.enabled = value.toBoolean()
                    "encounterChanceMultiplier" ->
                        config.encounterChanceMultiplier = value.toDoubleOrNull()?.coerceIn(0.1, 5.0) ?: 1.0
                    "moodWeightFriendly" ->
                        config.moodWeightFriendly = value.toDoubleOrNull()?.coerceAtLeast(0.0) ?: config.moodWeightFriendly
                    "moodWeightConflict" ->
                        config.moodWeightConflict = value.toDoubleOrNull()?.coerceAtLeast(0.0) ?: config.moodWeightConflict
                    "moodWeightItem" ->
                        config.moodWeightItem = value.toDoubleOrNull()?.coerceAtLeast(0.0) ?: config.moodWeightItem
                }
            }
        } catch (e: Exception) {
            // Keys applied before the exception stay applied, and the remaining fields keep their
            // prior values. Only the message is logged, not the stack trace.
            log.error("Failed to load profession config ${file.name}: ${e.message}")
        }
    }

    // ── Internal save ─────────────────────────────────────────────────────────

    private fun save(file: File, config: ProfessionConfig, name: String) {
        try {
            // This creates config/mike_skills/professions on first run; writeText would fail
            // without it.
            file.parentFile.mkdirs()
            val sb = StringBuilder()

            sb.appendLine("// \u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550")
            sb.appendLine("// CobblemonMikeSkills — professions/$name.cfg")
            sb.appendLine("// Lines starting with // are comments and are ignored.")
            sb.appendLine("// Reload in-game: /pokeskill config → \"Reload settings.cfg\"")
            sb.appendLine("// \u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550")
            sb.appendLine()
            sb.appendLine("// enabled   true = this profession is active and can trigger encounters")
            sb.appendLine("//           false = profession is fully disabled server-wide (overrides per-player toggle)")
            sb.appendLine("enabled=${config.enabled}")
            sb.appendLine()
            sb.appendLine("// encounterChanceMultiplier   Global scale on the encounter roll for this profession.")
            sb.appendLine("//   Range: 0.1–5.0. Default: 1.0")
            sb.appendLine("//   1.0 = default frequency | 2.0 = double encounter rate | 0.5 = half encounter rate")
            sb.appendLine("encounterChanceMultiplier=${config.encounterChanceMultiplier}")
            sb.appendLine()
            sb.appendLine("// \u2500\u2500\u2500 Encounter Mood Weights \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500")
            sb.appendLine("// When an encounter triggers, ONE mood is selected via weighted random from these three.")
            sb.appendLine("// Mood controls how the spawned entity behaves toward the player:")
            sb.appendLine("//   FRIENDLY  — Pokémon spawns peacefully, no attack target set, no battle forced")
            sb.appendLine("//   CONFLICT  — Pokémon targets the player immediately; battle starts if startBattleOn<X>=true")
            sb.appendLine("//   ITEM      — A mob or item reward spawns instead of a battle Pokémon")
            sb.appendLine("//")
            sb.appendLine("// The three values are RELATIVE weights — they do NOT need to sum to 1 or 100.")
            sb.appendLine("// Selection probability = weight / (sum of all three weights).")
            sb.appendLine("// Example: friendly=0.60, conflict=0.25, item=0.15  →  60% / 25% / 15%")
            sb.appendLine("// Example: friendly=6,    conflict=3,    item=1     →  same result (60/30/10)")
            sb.appendLine("// Set a weight to 0.0 to fully disable that mood for this profession.")
            sb.appendLine("moodWeightFriendly=${config.moodWeightFriendly}")
            sb.appendLine("moodWeightConflict=${config.moodWeightConflict}")
            sb.appendLine("moodWeightItem=${config.moodWeightItem}")

            // The whole file is overwritten. Hand-added comments, unknown keys and ordering are
            // replaced by this template. writeText uses UTF-8 by default, which keeps the
            // non-ASCII header characters intact.
            file.writeText(sb.toString())
        } catch (e: Exception) {
            log.error("Failed to save profession config ${file.name}: ${e.message}")
        }
    }
}
