/*
 * The three ways a milestone progresses, each matched by its own MilestoneService method.
 */
package dev.privilor.cobblemonmikeskills.profession

enum class MilestoneType {
    COUNT,
    THRESHOLD,
    DISCOVERY
}
