/*
 * Subclass of class_1787 that forwards its settings and adds nothing.
 */
package dev.privilor.cobblemonmikeskills.fishing

import net.minecraft.class_1787
import net.minecraft.class_1792

class SuperFishingRod(settings: class_1792.class_1793) : class_1787(settings) {}
