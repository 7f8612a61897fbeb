/*
 * Creates and holds the mod's advancement triggers, each one a MikeSkillTrigger registered under
 * the "cobblemonmikeskills" namespace in the game's trigger-type registry. register() fills every
 * lateinit field through reg() and then sets isReady, so it has to run once at startup before any
 * field is read. After that, gameplay code calls trigger(player) on a field directly.
 * fireLevelTriggers is the one entry point that works from a plain profession string and a level,
 * and it checks isReady so that an early call does nothing instead of reading fields that have not
 * been assigned yet.
 */
package dev.privilor.cobblemonmikeskills.advancements

import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills
import net.minecraft.core.Registry
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.level.ServerPlayer

/**
 * Central registry for all Mike Skills advancement triggers.
 * Also provides [fireLevelTriggers] for callers that only have profession ID
 * and level, without needing to import any API-level types.
 */
object MikeSkillsTriggers {

    // ── Milestone ─────────────────────────────────────────────────────────────
    lateinit var POKESKILL_OPENED:         MikeSkillTrigger; private set

    // ── First-time events (1 per profession) ─────────────────────────────────
    lateinit var FISHING_FIRST_ENCOUNTER:  MikeSkillTrigger; private set
    lateinit var DIGGING_FIRST_ORDER:      MikeSkillTrigger; private set
    lateinit var CUTTING_FIRST_ORDER:      MikeSkillTrigger; private set
    lateinit var INSOMNIA_FIRST_NIGHT:     MikeSkillTrigger; private set

    // ── Fishing levels (4) ───────────────────────────────────────────────────
    lateinit var FISHING_LEVEL_10:         MikeSkillTrigger; private set
    lateinit var FISHING_LEVEL_25:         MikeSkillTrigger; private set
    lateinit var FISHING_LEVEL_50:         MikeSkillTrigger; private set
    /**
     * All five professions use the same level thresholds of 10, 25, 50 and 100, and
     * fireLevelTriggers is the only place in this object where a level is compared against them.
     * Adding a threshold therefore needs three edits: a field here, a reg call in register() and a
     * matching check in that profession's branch.
     */
    lateinit var FISHING_LEVEL_100:        MikeSkillTrigger; private set

    // ── Fishing encounter milestones ─────────────────────────────────────────
    lateinit var FISHING_SHINY_ENCOUNTER:     MikeSkillTrigger; private set
    lateinit var FISHING_LEGENDARY_ENCOUNTER: MikeSkillTrigger; private set

    // ── Digging levels (4) ───────────────────────────────────────────────────
    lateinit var DIGGING_LEVEL_10:         MikeSkillTrigger; private set
    lateinit var DIGGING_LEVEL_25:         MikeSkillTrigger; private set
    lateinit var DIGGING_LEVEL_50:         MikeSkillTrigger; private set
    lateinit var DIGGING_LEVEL_100:        MikeSkillTrigger; private set

    // ── Digging encounter milestones ─────────────────────────────────────────
    lateinit var DIGGING_SHINY_ENCOUNTER:     MikeSkillTrigger; private set
    lateinit var DIGGING_LEGENDARY_ENCOUNTER: MikeSkillTrigger; private set

    // ── Digging move use ─────────────────────────────────────────────────────
    lateinit var DIGGING_USED_BULLDOZE:    MikeSkillTrigger; private set
    /**
     * Only digging, mining and cutting have move-use triggers; fishing and insomnia have none.
     */
    lateinit var DIGGING_USED_EARTHQUAKE:  MikeSkillTrigger; private set

    // ── Mining ───────────────────────────────────────────────────────────────
    lateinit var MINING_FIRST_ORDER:            MikeSkillTrigger; private set
    lateinit var MINING_LEVEL_10:               MikeSkillTrigger; private set
    lateinit var MINING_LEVEL_25:               MikeSkillTrigger; private set
    lateinit var MINING_LEVEL_50:               MikeSkillTrigger; private set
    lateinit var MINING_LEVEL_100:              MikeSkillTrigger; private set
    lateinit var MINING_SHINY_ENCOUNTER:        MikeSkillTrigger; private set
    lateinit var MINING_LEGENDARY_ENCOUNTER:    MikeSkillTrigger; private set
    lateinit var MINING_USED_BRICKBREAK:        MikeSkillTrigger; private set
    lateinit var MINING_USED_SUPERPOWER:        MikeSkillTrigger; private set

    // ── Cutting ──────────────────────────────────────────────────────────────
    lateinit var CUTTING_LEVEL_10: MikeSkillTrigger; private set
    lateinit var CUTTING_LEVEL_25: MikeSkillTrigger; private set
    lateinit var CUTTING_LEVEL_50: MikeSkillTrigger; private set
    lateinit var CUTTING_LEVEL_100: MikeSkillTrigger; private set
    lateinit var CUTTING_SHINY_ENCOUNTER:     MikeSkillTrigger; private set
    lateinit var CUTTING_LEGENDARY_ENCOUNTER: MikeSkillTrigger; private set
    lateinit var CUTTING_USED_X_SCISSOR:      MikeSkillTrigger; private set
    lateinit var CUTTING_USED_GUILLOTINE:     MikeSkillTrigger; private set

    // ── Insomnia ─────────────────────────────────────────────────────────────
    lateinit var INSOMNIA_LEVEL_10:  MikeSkillTrigger; private set
    lateinit var INSOMNIA_LEVEL_25:  MikeSkillTrigger; private set
    lateinit var INSOMNIA_LEVEL_50:  MikeSkillTrigger; private set
    lateinit var INSOMNIA_LEVEL_100: MikeSkillTrigger; private set
    lateinit var INSOMNIA_SHINY_ENCOUNTER:        MikeSkillTrigger; private set
    lateinit var INSOMNIA_LEGENDARY_ENCOUNTER:    MikeSkillTrigger; private set
    /**
     * Unlike the level fields, nothing in this object fires the day, encounter or move triggers;
     * callers invoke trigger on these fields directly, and only after register() has run.
     */
    lateinit var INSOMNIA_DAYS_3:   MikeSkillTrigger; private set
    lateinit var INSOMNIA_DAYS_7:   MikeSkillTrigger; private set
    lateinit var INSOMNIA_DAYS_10:  MikeSkillTrigger; private set

    // ── Compendium milestones ────────────────────────────────────────────────
    // Per-profession compendium milestones (5 per profession, 25 total)
    lateinit var FISHING_COMPENDIUM_FIRST:   MikeSkillTrigger; private set
    lateinit var FISHING_COMPENDIUM_5:       MikeSkillTrigger; private set
    lateinit var FISHING_COMPENDIUM_10:      MikeSkillTrigger; private set
    lateinit var FISHING_COMPENDIUM_HALF:    MikeSkillTrigger; private set
    /**
     * The counts behind the first, 5, 10, half and full suffixes are not defined in this object.
     * Whoever calls trigger on these fields decides when each compendium milestone is reached.
     */
    lateinit var FISHING_COMPENDIUM_FULL:    MikeSkillTrigger; private set

    lateinit var DIGGING_COMPENDIUM_FIRST:   MikeSkillTrigger; private set
    lateinit var DIGGING_COMPENDIUM_5:       MikeSkillTrigger; private set
    lateinit var DIGGING_COMPENDIUM_10:      MikeSkillTrigger; private set
    lateinit var DIGGING_COMPENDIUM_HALF:    MikeSkillTrigger; private set
    lateinit var DIGGING_COMPENDIUM_FULL:    MikeSkillTrigger; private set

    lateinit var CUTTING_COMPENDIUM_FIRST:   MikeSkillTrigger; private set
    lateinit var CUTTING_COMPENDIUM_5:       MikeSkillTrigger; private set
    lateinit var CUTTING_COMPENDIUM_10:      MikeSkillTrigger; private set
    lateinit var CUTTING_COMPENDIUM_HALF:    MikeSkillTrigger; private set
    lateinit var CUTTING_COMPENDIUM_FULL:    MikeSkillTrigger; private set

    lateinit var MINING_COMPENDIUM_FIRST:    MikeSkillTrigger; private set
    lateinit var MINING_COMPENDIUM_5:        MikeSkillTrigger; private set
    lateinit var MINING_COMPENDIUM_10:       MikeSkillTrigger; private set
    lateinit var MINING_COMPENDIUM_HALF:     MikeSkillTrigger; private set
    lateinit var MINING_COMPENDIUM_FULL:     MikeSkillTrigger; private set

    lateinit var INSOMNIA_COMPENDIUM_FIRST:  MikeSkillTrigger; private set
    lateinit var INSOMNIA_COMPENDIUM_5:      MikeSkillTrigger; private set
    lateinit var INSOMNIA_COMPENDIUM_10:     MikeSkillTrigger; private set
    lateinit var INSOMNIA_COMPENDIUM_HALF:   MikeSkillTrigger; private set
    lateinit var INSOMNIA_COMPENDIUM_FULL:   MikeSkillTrigger; private set

    // Set once all triggers above are registered
    @Volatile var isReady = false; private set

    /**
     * Assigns every lateinit field to a newly constructed trigger registered under its own id.
     * Each field must be assigned here, because reading a lateinit field that was skipped throws
     * UninitializedPropertyAccessException. Each id must also be distinct within the namespace,
     * since the registry keys entries by that id. The order of the assignments does not matter,
     * except that isReady has to be written after all of them.
     */
    fun register() {
        POKESKILL_OPENED         = reg("pokeskill_opened")

        // Each id is its field name in lowercase, so a field can be found directly from an
        // advancement's trigger name.
        FISHING_FIRST_ENCOUNTER  = reg("fishing_first_encounter")
        DIGGING_FIRST_ORDER      = reg("digging_first_order")
        CUTTING_FIRST_ORDER      = reg("cutting_first_order")
        INSOMNIA_FIRST_NIGHT     = reg("insomnia_first_night")

        FISHING_LEVEL_10         = reg("fishing_level_10")
        FISHING_LEVEL_25         = reg("fishing_level_25")
        FISHING_LEVEL_50         = reg("fishing_level_50")
        FISHING_LEVEL_100        = reg("fishing_level_100")

        FISHING_SHINY_ENCOUNTER     = reg("fishing_shiny_encounter")
        FISHING_LEGENDARY_ENCOUNTER = reg("fishing_legendary_encounter")

        DIGGING_LEVEL_10         = reg("digging_level_10")
        DIGGING_LEVEL_25         = reg("digging_level_25")
        DIGGING_LEVEL_50         = reg("digging_level_50")
        DIGGING_LEVEL_100        = reg("digging_level_100")

        DIGGING_SHINY_ENCOUNTER     = reg("digging_shiny_encounter")
        DIGGING_LEGENDARY_ENCOUNTER = reg("digging_legendary_encounter")
        DIGGING_USED_BULLDOZE       = reg("digging_used_bulldoze")
        DIGGING_USED_EARTHQUAKE     = reg("digging_used_earthquake")

        MINING_FIRST_ORDER          = reg("mining_first_order")
        MINING_LEVEL_10             = reg("mining_level_10")
        MINING_LEVEL_25             = reg("mining_level_25")
        MINING_LEVEL_50             = reg("mining_level_50")
        MINING_LEVEL_100            = reg("mining_level_100")
        MINING_SHINY_ENCOUNTER      = reg("mining_shiny_encounter")
        MINING_LEGENDARY_ENCOUNTER  = reg("mining_legendary_encounter")
        MINING_USED_BRICKBREAK      = reg("mining_used_brickbreak")
        MINING_USED_SUPERPOWER      = reg("mining_used_superpower")

        CUTTING_LEVEL_10            = reg("cutting_level_10")
        CUTTING_LEVEL_25            = reg("cutting_level_25")
        CUTTING_LEVEL_50            = reg("cutting_level_50")
        CUTTING_LEVEL_100           = reg("cutting_level_100")
        CUTTING_SHINY_ENCOUNTER     = reg("cutting_shiny_encounter")
        CUTTING_LEGENDARY_ENCOUNTER = reg("cutting_legendary_encounter")
        CUTTING_USED_X_SCISSOR      = reg("cutting_used_x_scissor")
        CUTTING_USED_GUILLOTINE     = reg("cutting_used_guillotine")

        INSOMNIA_LEVEL_10           = reg("insomnia_level_10")
        INSOMNIA_LEVEL_25           = reg("insomnia_level_25")
        INSOMNIA_LEVEL_50           = reg("insomnia_level_50")
        INSOMNIA_LEVEL_100          = reg("insomnia_level_100")
        INSOMNIA_SHINY_ENCOUNTER    = reg("insomnia_shiny_encounter")
        INSOMNIA_LEGENDARY_ENCOUNTER = reg("insomnia_legendary_encounter")
        INSOMNIA_DAYS_3             = reg("insomnia_days_3")
        INSOMNIA_DAYS_7             = reg("insomnia_days_7")
        INSOMNIA_DAYS_10            = reg("insomnia_days_10")
        FISHING_COMPENDIUM_FIRST    = reg("fishing_compendium_first")
        FISHING_COMPENDIUM_5        = reg("fishing_compendium_5")
        FISHING_COMPENDIUM_10       = reg("fishing_compendium_10")
        FISHING_COMPENDIUM_HALF     = reg("fishing_compendium_half")
        FISHING_COMPENDIUM_FULL     = reg("fishing_compendium_full")

        DIGGING_COMPENDIUM_FIRST    = reg("digging_compendium_first")
        DIGGING_COMPENDIUM_5        = reg("digging_compendium_5")
        DIGGING_COMPENDIUM_10       = reg("digging_compendium_10")
        DIGGING_COMPENDIUM_HALF     = reg("digging_compendium_half")
        DIGGING_COMPENDIUM_FULL     = reg("digging_compendium_full")

        CUTTING_COMPENDIUM_FIRST    = reg("cutting_compendium_first")
        CUTTING_COMPENDIUM_5        = reg("cutting_compendium_5")
        CUTTING_COMPENDIUM_10       = reg("cutting_compendium_10")
        CUTTING_COMPENDIUM_HALF     = reg("cutting_compendium_half")
        CUTTING_COMPENDIUM_FULL     = reg("cutting_compendium_full")

        MINING_COMPENDIUM_FIRST     = reg("mining_compendium_first")
        MINING_COMPENDIUM_5         = reg("mining_compendium_5")
        MINING_COMPENDIUM_10        = reg("mining_compendium_10")
        MINING_COMPENDIUM_HALF      = reg("mining_compendium_half")
        MINING_COMPENDIUM_FULL      = reg("mining_compendium_full")

        INSOMNIA_COMPENDIUM_FIRST   = reg("insomnia_compendium_first")
        INSOMNIA_COMPENDIUM_5       = reg("insomnia_compendium_5")
        INSOMNIA_COMPENDIUM_10      = reg("insomnia_compendium_10")
        INSOMNIA_COMPENDIUM_HALF    = reg("insomnia_compendium_half")
        INSOMNIA_COMPENDIUM_FULL    = reg("insomnia_compendium_full")

        // This is written only after every assignment above. Because isReady is volatile, a thread
        // that reads true here is also guaranteed to see all the fields assigned before this
        // write.
        isReady = true

        // The count is a literal rather than computed: 45 triggers outside the compendium groups
        // plus 25 compendium triggers make 70. Adding or removing a trigger means editing this
        // number as well.
        CobblemonMikeSkills.MIKE_LOG.info("Mike Skills: registered {} advancement triggers", 70)
    }

    /**
     * Fires level-milestone triggers for [profession] at [level].
     * Pure String + Int, no API type imports needed.
     */
    fun fireLevelTriggers(player: ServerPlayer, profession: String, level: Int) {
        // Without this guard, a call made before register() would read unassigned lateinit fields
        // in the branches below and throw. With it, such a call simply returns and fires nothing.
        if (!isReady) return
        // Profession names are matched exactly and case-sensitively. Any other string, such as
        // "Mining", matches no branch, so the call silently fires nothing.
        when (profession) {
            "mining" -> {
                // Every threshold at or below the given level fires, not only the one just
                // reached. For example, level 37 fires the 10 and 25 triggers, level 100 or above
                // fires all four, and any level under 10, including zero or a negative value,
                // fires none. The checks are independent ifs rather than else-ifs so that the
                // lower thresholds still fire when a higher one passes.
                if (level >= 10)  MINING_LEVEL_10.trigger(player)
                if (level >= 25)  MINING_LEVEL_25.trigger(player)
                if (level >= 50)  MINING_LEVEL_50.trigger(player)
                if (level >= 100) MINING_LEVEL_100.trigger(player)
            }
            "fishing" -> {
                if (level >= 10)  FISHING_LEVEL_10.trigger(player)
                if (level >= 25)  FISHING_LEVEL_25.trigger(player)
                if (level >= 50)  FISHING_LEVEL_50.trigger(player)
                if (level >= 100) FISHING_LEVEL_100.trigger(player)
            }
            "insomnia" -> {
                if (level >= 10)  INSOMNIA_LEVEL_10.trigger(player)
                if (level >= 25)  INSOMNIA_LEVEL_25.trigger(player)
                if (level >= 50)  INSOMNIA_LEVEL_50.trigger(player)
                if (level >= 100) INSOMNIA_LEVEL_100.trigger(player)
            }
            "cutting" -> {
                if (level >= 10)  CUTTING_LEVEL_10.trigger(player)
                if (level >= 25)  CUTTING_LEVEL_25.trigger(player)
                if (level >= 50)  CUTTING_LEVEL_50.trigger(player)
                if (level >= 100) CUTTING_LEVEL_100.trigger(player)
            }
            "digging" -> {
                if (level >= 10)  DIGGING_LEVEL_10.trigger(player)
                if (level >= 25)  DIGGING_LEVEL_25.trigger(player)
                if (level >= 50)  DIGGING_LEVEL_50.trigger(player)
                if (level >= 100) DIGGING_LEVEL_100.trigger(player)
            }
        }
    }
    /**
     * Registry.register returns the value it was given, so each field holds the same
     * MikeSkillTrigger instance that the registry stores. The full id is "cobblemonmikeskills:"
     * followed by the id. Advancement data refers to a trigger by that full name, so changing an
     * id string here detaches any advancement that still uses the old name.
     */
    private fun reg(id: String): MikeSkillTrigger =
        Registry.register(
            BuiltInRegistries.TRIGGER_TYPES,
            ResourceLocation.fromNamespaceAndPath("cobblemonmikeskills", id),
            MikeSkillTrigger(),
        )
}
