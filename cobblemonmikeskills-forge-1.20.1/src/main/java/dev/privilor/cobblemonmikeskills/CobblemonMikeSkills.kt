/*
 * Holds the mod id that namespaces the rod and recipe ids, and prints a loading line.
 */
package dev.privilor.cobblemonmikeskills

object CobblemonMikeSkills {
	const val MODID = "cobblemonmikeskills"

	fun initialize() {
		println("Cobblemon Mike Skills Is Loading . . .")
	}
}
