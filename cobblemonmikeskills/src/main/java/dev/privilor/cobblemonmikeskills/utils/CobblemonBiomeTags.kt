/*
 * Empty object that declares no members.
 */
package dev.privilor.cobblemonmikeskills.utils

object CobblemonBiomeTags {
}
