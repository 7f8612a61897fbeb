/*
 * Adapts CobblemonMikeSkills.loadCuttingSpawnTable to a () -> Unit, calling it on the held
 * instance.
 */
package dev.privilor.cobblemonmikeskills.utils

import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills

internal class LoadCuttingSpawnTableReference(private val mod: CobblemonMikeSkills) : () -> Unit {
    override fun invoke() = mod.loadCuttingSpawnTable()
}
