package dev.privilor.cobblemonmikeskills.utils

import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills

internal class PokeSkillCommandProfessionsClosure2x4(private val mod: CobblemonMikeSkills) : () -> Unit {
    override fun invoke() = mod.loadFishingSpawnTable()
}
