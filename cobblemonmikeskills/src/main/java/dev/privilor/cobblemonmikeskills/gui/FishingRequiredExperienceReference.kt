/*
 * Adapts SkillExperienceManager.fishingRequiredExperience to an (Int) -> Int, forwarding each
 * level to the held manager.
 */
package dev.privilor.cobblemonmikeskills.gui

import dev.privilor.cobblemonmikeskills.skills.SkillExperienceManager

internal class FishingRequiredExperienceReference(private val receiver: SkillExperienceManager) : (Int) -> Int {
    override fun invoke(level: Int): Int = receiver.fishingRequiredExperience(level)
}
