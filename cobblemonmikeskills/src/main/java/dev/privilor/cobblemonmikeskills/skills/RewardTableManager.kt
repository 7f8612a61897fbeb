package dev.privilor.cobblemonmikeskills.skills

import java.util.Random

object RewardTableManager {

    /**
     * Filtra dinamicamente il pool in base al wild-margin calcolato e sceglie una ricompensa.
     */
    fun rollReward(
        table: List<RewardEntry>,
        calculatedMinWeight: Double,
        calculatedMaxWeight: Double,
        rng: Random = Random()
    ): RewardEntry? {

        // Filtra gli elementi che rientrano nel range ottenuto
        val filteredTable = table.filter { entry ->
            entry.maxWeight >= calculatedMinWeight && entry.minWeight <= calculatedMaxWeight
        }

        // Returns null when no entry overlaps the range, for example with an empty table.
        if (filteredTable.isEmpty()) return null

        // Estrae uniformemente dall'array valido estratto dinamicamente dai margini del wild
        val index = rng.nextInt(filteredTable.size)
        // Every eligible entry has equal odds, since the weights only decide which entries are
        // eligible.
        return filteredTable[index]
    }
}
