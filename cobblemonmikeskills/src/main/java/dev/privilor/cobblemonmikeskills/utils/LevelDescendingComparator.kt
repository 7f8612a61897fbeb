/*
 * Sorts (player id, SkillData) pairs on SkillData.level by comparing b against a.
 */
package dev.privilor.cobblemonmikeskills.utils

import java.util.Comparator
import java.util.UUID

// Orders entries by skill level, highest first.
class LevelDescendingComparator : Comparator<Pair<UUID, PlayerSkillStoreBackend.SkillData>> {
    /**
     * Levels 9 and 5 give a negative result, so 9 sorts first; equal levels give 0.
     */
    override fun compare(
        a: Pair<UUID, PlayerSkillStoreBackend.SkillData>,
        b: Pair<UUID, PlayerSkillStoreBackend.SkillData>
    ): Int = compareValues(b.second.level, a.second.level)
}
