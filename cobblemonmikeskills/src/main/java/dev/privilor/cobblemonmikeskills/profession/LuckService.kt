package dev.privilor.cobblemonmikeskills.profession

import java.util.UUID

import net.minecraft.server.level.ServerLevel

/**
 * Computes a player's daily luck score (1–10), which maps to XP and rare
 * encounter bonus multipliers.  The score is derived deterministically from the
 * player UUID and the current Minecraft day number, so it is stable throughout
 * a single in-game day and nothing has to be stored.
 */
object LuckService {

    /** Returns the number of full Minecraft days that have elapsed for [level]. */
    fun getWorldDay(level: ServerLevel): Long = level.dayTime / 24_000L

    /**
     * Returns a luck level in the range [1, 10] for [playerId] on [worldDay].
     * The result is stable for the whole day.
     */
    fun getLuckLevel(playerId: UUID, worldDay: Long): Int {
        // The result stays the same for a given player and day with nothing stored; only the
        // worldDay term changes from one day to the next.
        val seed = playerId.mostSignificantBits xor playerId.leastSignificantBits xor worldDay
        // Masking to 28 bits keeps the value non-negative, so the remainder is 0..9 and the level
        // is 1..10; for example, 12345 gives 5, so level 6.
        return ((seed.hashCode().toLong() and 0x0FFFFFFF) % 10 + 1).toInt()
    }

    /** XP multiplier: level 10 → ×2.0, level 7-9 → ×1.5, level 4-6 → ×1.2, 1-3 → ×1.0. */
    fun getXpMultiplier(luckLevel: Int): Double = when {
        // The == 10 case must stay first; any value above 10 would fall through to the 1.5 branch.
        luckLevel == 10 -> 2.0
        luckLevel >= 7  -> 1.5
        luckLevel >= 4  -> 1.2
        else            -> 1.0
    }

    /** Rare encounter bonus: level 10 → ×1.3, level 7-9 → ×1.15, level 4-6 → ×1.05, 1-3 → ×1.0. */
    fun getRareEncounterBonus(luckLevel: Int): Double = when {
        luckLevel == 10 -> 1.3
        luckLevel >= 7  -> 1.15
        luckLevel >= 4  -> 1.05
        else            -> 1.0
    }

    /** XP multiplier based on the Minecraft moon phase (0 = Full … 7 = Waxing Gibbous). */
    fun getMoonMultiplier(moonPhase: Int): Double = when (moonPhase) {
        0    -> 1.2   // Full moon
        7, 1 -> 1.1   // Waxing gibbous / Waning gibbous
        4    -> 0.95  // New moon
        else -> 1.0
    }

    /**
     * These texts and those in getMoonDescription repeat the multipliers above, so change them
     * together.
     */
    fun getLuckDescription(luckLevel: Int): String = when {
        luckLevel == 10 -> "Lucky Day!  XP ×2.0 · Rare +30%"
        luckLevel >= 7  -> "Good luck.  XP ×1.5 · Rare +15%"
        luckLevel >= 4  -> "Decent day. XP ×1.2"
        else            -> "Ordinary day."
    }

    fun getMoonDescription(moonPhase: Int): String = when (moonPhase) {
        0    -> "Full Moon — XP ×1.2"
        1    -> "Waning Gibbous — XP ×1.1"
        2    -> "Third Quarter"
        3    -> "Waning Crescent"
        4    -> "New Moon — XP ×0.95"
        5    -> "Waxing Crescent"
        6    -> "First Quarter"
        7    -> "Waxing Gibbous — XP ×1.1"
        else -> "Unknown phase"
    }
}
