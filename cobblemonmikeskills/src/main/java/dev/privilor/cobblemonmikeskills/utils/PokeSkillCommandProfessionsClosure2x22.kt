package dev.privilor.cobblemonmikeskills.utils

import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills

internal class PokeSkillCommandProfessionsClosure2x22(private val mod: CobblemonMikeSkills) : () -> Unit {
    override fun invoke() = mod.loadCuttingSpawnTable()
}
