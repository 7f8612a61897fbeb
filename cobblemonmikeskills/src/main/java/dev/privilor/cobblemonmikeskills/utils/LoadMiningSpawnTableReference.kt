/*
 * Adapts CobblemonMikeSkills.loadMiningSpawnTable to a () -> Unit, calling it on the held
 * instance.
 */
package dev.privilor.cobblemonmikeskills.utils

import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills

internal class LoadMiningSpawnTableReference(private val mod: CobblemonMikeSkills) : () -> Unit {
    override fun invoke() = mod.loadMiningSpawnTable()
}
