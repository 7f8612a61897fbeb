package dev.privilor.cobblemonmikeskills.profession

import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills
import dev.privilor.cobblemonmikeskills.utils.PlayerSkillStoreBackend
import net.minecraft.network.chat.Component
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer

/**
 * Sends an opt-in daily briefing to a player at most once per world day.
 *
 * The briefing describes the current day's luck state, moon phase, weather effects,
 * and weekly theme.
 *
 * Opt-in is stored in PlayerSkillData.extraData.
 */
object DailyBriefingService {

    /**
     * Both values are kept as strings in the player's extraData.
     */
    private const val LAST_BRIEFING_KEY = "lastBriefingDay"
    private const val OPT_IN_KEY = "briefingOptIn"

    /** Returns true if the player has opted into daily briefings. Default: ON. */
    fun isOptedIn(player: ServerPlayer, store: PlayerSkillStoreBackend): Boolean {
        val stored = store.getPlayerData(player.uuid).extraData[OPT_IN_KEY]
        // Only the exact string "false" opts out. A missing value or anything unparseable, such as
        // "False", counts as opted in.
        return stored == null || stored.toBooleanStrictOrNull() != false
    }

    fun setOptIn(player: ServerPlayer, enabled: Boolean, store: PlayerSkillStoreBackend) {
        // markDirty makes the store persist the changed extraData.
        store.getPlayerData(player.uuid).extraData[OPT_IN_KEY] = enabled.toString()
        store.markDirty(player.uuid)
    }

    /**
     * Sends the briefing if it hasn't been sent to this player yet on the current world day.
     */
    fun maybeSendBriefing(player: ServerPlayer, store: PlayerSkillStoreBackend) {
        if (!CobblemonMikeSkills.dailyBriefingEnabled) return
        if (!isOptedIn(player, store)) return

        val level = player.serverLevel()
        val worldDay = LuckService.getWorldDay(level)
        val data = store.getPlayerData(player.uuid)
        // A missing or non-numeric day becomes -1, so the briefing is treated as never sent.
        val lastBriefingDay = data.extraData[LAST_BRIEFING_KEY]?.toLongOrNull() ?: -1L

        // This is an equality test: if the world day changes in either direction, the briefing is
        // sent again.
        if (lastBriefingDay == worldDay) return // already sent today

        val luckLevel = LuckService.getLuckLevel(player.uuid, worldDay)
        val moonPhase = level.moonPhase
        val weather = resolveWeather(level)

        val lines = buildList {
            add("§e§l✦ Daily Briefing §r§7(Day $worldDay)")
            if (CobblemonMikeSkills.luckyDayEnabled) add("  §fLuck: §e${LuckService.getLuckDescription(luckLevel)}")
            if (CobblemonMikeSkills.moonPhaseEnabled) add("  §fMoon: §b${LuckService.getMoonDescription(moonPhase)}")
            // The weather line appears only for rain or thunder.
            if (weather != "clear") {
                add("  §fWeather: §a${weatherDescription(weather)}")
            }
            if (CobblemonMikeSkills.weeklyThemeEnabled) {
                add("  §fTheme: §d${WeeklyThemeService.getThemeDescription(worldDay)}")
            }
        }

        for (line in lines) {
            player.sendSystemMessage(Component.literal(line))
        }

        // The day is recorded only after every line has been sent.
        data.extraData[LAST_BRIEFING_KEY] = worldDay.toString()
        store.markDirty(player.uuid)
    }

    private fun resolveWeather(level: ServerLevel): String = when {
        level.isThundering -> "thundering"
        level.isRaining    -> "raining"
        else               -> "clear"
    }

    private fun weatherDescription(weather: String): String = when (weather) {
        "thundering" -> "Thunderstorm — danger bonus active · rare encounter chance up"
        "raining"    -> "Rain — fishing context bonus active"
        else         -> "Clear"
    }
}
