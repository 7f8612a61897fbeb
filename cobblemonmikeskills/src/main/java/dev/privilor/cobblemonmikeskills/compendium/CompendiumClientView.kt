/*
 * Holds an entry's id, state, hints, and optional sprite key and entry.
 */
package dev.privilor.cobblemonmikeskills.compendium

data class CompendiumClientView(
    val entryId: String,
    val state: Int,
    val hints: List<String>,
    val spriteKey: String?,
    val entry: CompendiumEntry?
)
