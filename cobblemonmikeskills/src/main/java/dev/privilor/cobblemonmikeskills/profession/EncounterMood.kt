/*
 * Lists three encounter moods and picks one at random, weighted by caller-supplied weights.
 */
package dev.privilor.cobblemonmikeskills.profession

enum class EncounterMood {
    FRIENDLY, CONFLICT, ITEM;

    companion object {
        fun roll(weights: Map<EncounterMood, Double>): EncounterMood {
            val total = weights.values.sum()
            // The draw falls in [0, total). For weights FRIENDLY 1 and CONFLICT 3, a draw of 2.5
            // drops to 1.5 after FRIENDLY and below zero at CONFLICT.
            var roll = Math.random() * total
            for ((mood, weight) in weights) {
                roll -= weight
                if (roll <= 0.0) return mood
            }
            // Reached for an empty map, where the total is zero and the loop never runs.
            return FRIENDLY
        }
    }
}
