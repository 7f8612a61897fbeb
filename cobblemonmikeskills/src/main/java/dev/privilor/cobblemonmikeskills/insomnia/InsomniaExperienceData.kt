/*
 * Keeps each player's Insomnia skill record in the store from SkillStoreProvider: it reads the
 * record's level, defeat count and days without sleep, adds XP for ghost or mob defeats, and takes
 * XP away as a penalty. Each of the three write paths first checks the profession config flag and
 * the player's toggle, then changes the record fetched from the store. It then recomputes the
 * level from total experience with calculateInsomniaLevel and calls markDirty so the change is
 * kept. Experience is the value that counts, and the stored level is refreshed from it on each
 * write.
 */
package dev.privilor.cobblemonmikeskills.insomnia

import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills
import dev.privilor.cobblemonmikeskills.advancements.MikeSkillsTriggers
import dev.privilor.cobblemonmikeskills.skills.SkillExperienceManager
import dev.privilor.cobblemonmikeskills.utils.MikeSkillsMessages
import dev.privilor.cobblemonmikeskills.utils.ProfessionConfigurations
import dev.privilor.cobblemonmikeskills.utils.SkillEffects
import dev.privilor.cobblemonmikeskills.utils.SkillStoreProvider
import dev.privilor.cobblemonmikeskills.utils.SkillToggleSettings
import net.minecraft.network.chat.Component
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraft.stats.Stats
import org.apache.logging.log4j.LogManager

/**
 * Insomnia profession XP system.
 *
 * Ghost XP formula:
 *   xp = pokemonLevel * 5     (normal ghost)
 *   shiny            → 2x
 *   legendary        → 2x
 *
 * Bonus triggers:
 *   TIME_SINCE_REST / 24000   → days without sleep (milestones: 3, 7, 10)
 */
object InsomniaExperienceData {

    private val log = LogManager.getLogger()

    const val SKILL_ID = "insomnia"

    // -------------------------------------------------------------------------
    // Querying
    // -------------------------------------------------------------------------

    fun getPlayerInsomniaLevel(player: ServerPlayer): Int {
        // A player with no server gets 0 here rather than an error; getTotalSpiritsDefeated does
        // the same.
        val server = player.server ?: return 0
        val store = SkillStoreProvider.getStore(server)
        return store.getSkill(player.uuid, SKILL_ID).level
    }

    /**
     * Level depends only on total XP, through the default required-XP curve; the award and penalty
     * paths all use this same function.
     */
    fun calculateInsomniaLevel(experience: Int): Int =
        SkillExperienceManager.calculateLevel(
            experience,
            SkillExperienceManager::defaultRequiredExperience
        )

    fun getTotalSpiritsDefeated(player: ServerPlayer): Int {
        val server = player.server ?: return 0
        val store = SkillStoreProvider.getStore(server)
        // actionCount is raised by awardMobDefeated as well as awardGhostDefeated, so this total
        // includes counted mob kills.
        return store.getSkill(player.uuid, SKILL_ID).actionCount
    }

    fun getDaysWithoutSleep(player: ServerPlayer): Int {
        // TIME_SINCE_REST is counted in ticks, and the integer division rounds down: 71999 ticks
        // gives 2 days.
        val timeSinceRest = player.getStats().getValue(Stats.CUSTOM.get(Stats.TIME_SINCE_REST))
        return timeSinceRest / 24000  // ticks per in-game day
    }

    // -------------------------------------------------------------------------
    // Awarding
    // -------------------------------------------------------------------------

    fun awardGhostDefeated(
        player: ServerPlayer,
        pokemonLevel: Int,
        isShiny: Boolean,
        isLegendary: Boolean = false
    ): Int {
        // If either check fails, nothing is counted and no XP is given.
        if (!ProfessionConfigurations.insomnia.enabled) return 0
        if (!SkillToggleSettings.isInsomniaEnabled(player)) return 0

        val store = SkillStoreProvider.getStore(player.server)
        val skill = store.getSkill(player.uuid, SKILL_ID)

        // The counters go up before XP is worked out; a shiny also adds one to specialActions.
        skill.actionCount++
        if (isShiny) skill.specialActions++

        var xp = pokemonLevel * 5
        if (isShiny) xp *= 2
        // Example: a level 40 shiny legendary gives 40*5 = 200, then ×2 = 400, then ×2 = 800
        // before the multiplier.
        if (isLegendary) xp *= 2

        // toInt drops the fraction and the floor of 1 means every counted defeat gives XP: level 1
        // with a 0.1 multiplier gives 0.5, then 0, then 1.
        val finalXp = (xp * CobblemonMikeSkills.insomniaXpMultiplier).toInt().coerceAtLeast(1)
        skill.experience += finalXp

        log.debug(
            "Mike Skills [Insomnia] ${player.name.string} | xp +$finalXp (total ${skill.experience}) " +
            "| shiny=$isShiny legendary=$isLegendary"
        )

        // Triggers
        if (MikeSkillsTriggers.isReady) {
            if (isShiny) MikeSkillsTriggers.INSOMNIA_SHINY_ENCOUNTER.trigger(player)
            if (isLegendary) MikeSkillsTriggers.INSOMNIA_LEGENDARY_ENCOUNTER.trigger(player)
        }

        if (isShiny) log.info("Mike Skills [Insomnia] Shiny encounter for ${player.name.string}")
        if (isLegendary) log.info("Mike Skills [Insomnia] Legendary encounter for ${player.name.string}")

        // Sleep deprivation milestone triggers
        if (MikeSkillsTriggers.isReady) {
            // The milestones add up, so 10 days fires all three triggers, and they are checked
            // again on every ghost award.
            val days = getDaysWithoutSleep(player)
            if (days >= 3) MikeSkillsTriggers.INSOMNIA_DAYS_3.trigger(player)
            if (days >= 7) MikeSkillsTriggers.INSOMNIA_DAYS_7.trigger(player)
            if (days >= 10) MikeSkillsTriggers.INSOMNIA_DAYS_10.trigger(player)
        }

        val newLevel = calculateInsomniaLevel(skill.experience)
        // Level-up effects, the level-up message and the level triggers run only when the level
        // computed from XP differs from the stored one.
        if (newLevel != skill.level) {
            skill.level = newLevel
            log.info("Mike Skills [Insomnia] ${player.name.string} reached level $newLevel")
            SkillEffects.onLevelUp(player, player.level() as ServerLevel, "Insomnia", newLevel, 0x00AA00FF)
            player.displayClientMessage(
                Component.literal(MikeSkillsMessages.format(MikeSkillsMessages.insomniaLevelUp, "level" to newLevel))
                    .withStyle { it.withColor(0x00AA00FF) },
                true
            )
            MikeSkillsTriggers.fireLevelTriggers(player, SKILL_ID, newLevel)
        }

        // The gain message is sent on every award, after any level-up message; both go to the
        // action bar because the second argument is true.
        player.displayClientMessage(
            Component.literal(
                MikeSkillsMessages.format(
                    MikeSkillsMessages.insomniaXpGain,
                    "gained" to finalXp,
                    "xp" to skill.experience
                )
            ).withStyle { it.withColor(0x008800FF) },
            true
        )

        // markDirty comes after all changes to the record, so the save sees the final XP and
        // level.
        store.markDirty(player.uuid)
        return finalXp
    }

    fun awardMobDefeated(player: ServerPlayer, xp: Int): Int {
        // XP of zero or below is turned away before anything is counted.
        if (xp <= 0) return 0
        if (!ProfessionConfigurations.insomnia.enabled) return 0
        if (!SkillToggleSettings.isInsomniaEnabled(player)) return 0

        val store = SkillStoreProvider.getStore(player.server)
        val skill = store.getSkill(player.uuid, SKILL_ID)
        // Once the stored level reaches the cap, mob kills give no XP and are not counted, while
        // ghost defeats still award. Mob XP is flat, with no multiplier.
        if (skill.level >= CobblemonMikeSkills.insomniaMobXpMaxLevel) return 0
        skill.actionCount++
        skill.experience += xp

        log.debug("Mike Skills [Insomnia/Mob] ${player.name.string} | flat xp +$xp (total ${skill.experience})")

        val newLevel = calculateInsomniaLevel(skill.experience)
        if (newLevel != skill.level) {
            skill.level = newLevel
            log.info("Mike Skills [Insomnia] ${player.name.string} reached level $newLevel")
            SkillEffects.onLevelUp(player, player.level() as ServerLevel, "Insomnia", newLevel, 0x00AA00FF)
            player.displayClientMessage(
                Component.literal(MikeSkillsMessages.format(MikeSkillsMessages.insomniaLevelUp, "level" to newLevel))
                    .withStyle { it.withColor(0x00AA00FF) },
                true
            )
            MikeSkillsTriggers.fireLevelTriggers(player, SKILL_ID, newLevel)
        }

        store.markDirty(player.uuid)
        return xp
    }

    // -------------------------------------------------------------------------
    // Penalty system
    // -------------------------------------------------------------------------

    fun penalizeInsomnia(player: ServerPlayer, reason: String, penaltyPercentage: Double = 0.05) {
        if (!ProfessionConfigurations.insomnia.enabled) return
        if (!SkillToggleSettings.isInsomniaEnabled(player)) return
        val store = SkillStoreProvider.getStore(player.server)
        val skill = store.getSkill(player.uuid, SKILL_ID)

        val previousXp = skill.experience
        // The default is 5% with a floor of 50: 400 XP gives 20, raised to 50, and 2000 XP gives
        // 100.
        val penaltyAmount = (previousXp * penaltyPercentage).toInt().coerceAtLeast(50)
        // Clamped at zero, so a player with 30 XP drops to 0 and the reported penalty is 30.
        skill.experience = (skill.experience - penaltyAmount).coerceAtLeast(0)

        // At 0 XP nothing is removed, so no message is shown and nothing is saved. The level is
        // set directly and may fall, with no level-change effects.
        if (skill.experience < previousXp) {
            val newLevel = calculateInsomniaLevel(skill.experience)
            skill.level = newLevel

            log.info("Mike Skills [Insomnia] ${player.name.string} penalized ${previousXp - skill.experience} xp (reason: $reason)")
            player.displayClientMessage(
                Component.literal(
                    MikeSkillsMessages.format(
                        MikeSkillsMessages.insomniaPenalty,
                        "xp" to (previousXp - skill.experience),
                        "reason" to reason
                    )
                ).withStyle { it.withColor(0xFF5555) },
                true
            )
            store.markDirty(player.uuid)
        }
    }
}
