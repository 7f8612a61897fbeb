/*
 * Declares the Utils singleton object, which currently has no members.
 */
package dev.privilor.cobblemonmikeskills.utils

object Utils{
}
