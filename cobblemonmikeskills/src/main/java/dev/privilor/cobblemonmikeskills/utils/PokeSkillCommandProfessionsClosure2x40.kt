package dev.privilor.cobblemonmikeskills.utils

import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills

internal class PokeSkillCommandProfessionsClosure2x40(private val mod: CobblemonMikeSkills) : () -> Unit {
    override fun invoke() = mod.loadInsomniaSpawnTable()
}
