/*
 * Chains onto an existing ordering of (player UUID, skill data) pairs, so a sorted list keeps the
 * base order and reorders only entries the base treats as equal.
 */
package dev.privilor.cobblemonmikeskills.utils

import java.util.Comparator
import java.util.UUID

// Falls back to experience, highest first, when the base comparator ties.
class ThenByExperienceDescendingComparator(
    private val base: Comparator<Pair<UUID, PlayerSkillStoreBackend.SkillData>>
) : Comparator<Pair<UUID, PlayerSkillStoreBackend.SkillData>> {
    override fun compare(
        a: Pair<UUID, PlayerSkillStoreBackend.SkillData>,
        b: Pair<UUID, PlayerSkillStoreBackend.SkillData>
    ): Int {
        val previousCompare = base.compare(a, b)
        // The arguments are swapped to sort descending: with experience 120 in a and 80 in b,
        // compareValues(80, 120) is negative, so a comes first.
        return if (previousCompare != 0) previousCompare
        else compareValues(b.second.experience, a.second.experience)
    }
}
