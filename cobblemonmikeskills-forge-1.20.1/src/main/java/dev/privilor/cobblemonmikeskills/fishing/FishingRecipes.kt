/*
 * Builds three shaped 3x3 crafting recipes, one per rod tier, each paired with its id. Each
 * function fills a nine-slot ingredient list row by row and looks up the Cobblemon items it needs
 * from the item registry on every call. The result is one stack of the matching rod from
 * FishingRegister, so building any recipe first initializes that object. All three share one group
 * and one layout: rod material at top-left and centre, string down the left of the lower two rows,
 * a ball at bottom centre, and a tier-specific item at bottom-right.
 */
package dev.privilor.cobblemonmikeskills.fishing

import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills
import net.minecraft.core.NonNullList
import net.minecraft.core.Registry
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.item.crafting.Ingredient
import net.minecraft.world.item.crafting.ShapedRecipe

/**
 * Lowest tier: the bottom-right slot is a stick, so sticks run diagonally through slots 0, 4 and
 * 8.
 */
fun getOldFishingRodRecipe(): Pair<ResourceLocation, ShapedRecipe> {
    val recipeId = ResourceLocation(CobblemonMikeSkills.MODID, "old_fishing_rod_recipe")
    // Nine slots indexed row by row, so slot = row * 3 + column. Every slot is overwritten below,
    // so none keeps the EMPTY default.
    val recipePattern = NonNullList.withSize<Ingredient>(9, Ingredient.EMPTY)
    // Looked up on every call rather than stored, so the lookup runs each time the recipe is
    // built.
    val POKE_BALL_ITEM: Item = Registry.ITEM[ResourceLocation("cobblemon:poke_ball")]
    // The top row fills slots 0 to 2, and the next two rows add offsets 3 and 6. For example, the
    // poke ball at column 1 of the bottom row lands in slot 6 + 1 = 7.
    arrayOf(Items.STICK, Items.AIR, Items.AIR).forEachIndexed { i, item -> recipePattern[i] = Ingredient.of(item) }
    arrayOf(Items.STRING, Items.STICK, Items.AIR).forEachIndexed { i, item -> recipePattern[3 + i] = Ingredient.of(item) }
    arrayOf(Items.STRING, POKE_BALL_ITEM, Items.STICK).forEachIndexed { i, item -> recipePattern[6 + i] = Ingredient.of(item) }
    // The same id is returned as the pair's first value and also inside the recipe.
    return Pair(
        recipeId,
        ShapedRecipe(
            recipeId,
            "fishing_rod_group",
            3,
            3,
            recipePattern,
            ItemStack(FishingRegister.old_fishing_rod)
        )
    )
}

/**
 * Middle tier: gold ingots in slots 0 and 4, a poke ball in slot 7, and a water stone in slot 8
 * where the old rod has a stick.
 */
fun getGoodFishingRodRecipe(): Pair<ResourceLocation, ShapedRecipe> {
    val recipeId = ResourceLocation(CobblemonMikeSkills.MODID, "good_fishing_rod_recipe")
    val recipePattern = NonNullList.withSize<Ingredient>(9, Ingredient.EMPTY)
    val POKE_BALL_ITEM: Item = Registry.ITEM[ResourceLocation("cobblemon:poke_ball")]
    val WATER_STONE_ITEM: Item = Registry.ITEM[ResourceLocation("cobblemon:water_stone")]
    arrayOf(Items.GOLD_INGOT, Items.AIR, Items.AIR).forEachIndexed { i, item -> recipePattern[i] = Ingredient.of(item) }
    arrayOf(Items.STRING, Items.GOLD_INGOT, Items.AIR).forEachIndexed { i, item -> recipePattern[3 + i] = Ingredient.of(item) }
    arrayOf(Items.STRING, POKE_BALL_ITEM, WATER_STONE_ITEM).forEachIndexed { i, item -> recipePattern[6 + i] = Ingredient.of(item) }
    return Pair(
        recipeId,
        ShapedRecipe(
            recipeId,
            "fishing_rod_group",
            3,
            3,
            recipePattern,
            ItemStack(FishingRegister.good_fishing_rod)
        )
    )
}

/**
 * Top tier: netherite ingots in slots 0 and 4, an ultra ball in slot 7 and a metal coat in slot 8.
 */
fun getSuperFishingRodRecipe(): Pair<ResourceLocation, ShapedRecipe> {
    val recipeId = ResourceLocation(CobblemonMikeSkills.MODID, "super_fishing_rod_recipe")
    val recipePattern = NonNullList.withSize<Ingredient>(9, Ingredient.EMPTY)
    val ULTRA_BALL_ITEM: Item = Registry.ITEM[ResourceLocation("cobblemon:ultra_ball")]
    val METAL_COAT_ITEM: Item = Registry.ITEM[ResourceLocation("cobblemon:metal_coat")]
    arrayOf(Items.NETHERITE_INGOT, Items.AIR, Items.AIR).forEachIndexed { i, item -> recipePattern[i] = Ingredient.of(item) }
    arrayOf(Items.STRING, Items.NETHERITE_INGOT, Items.AIR).forEachIndexed { i, item -> recipePattern[3 + i] = Ingredient.of(item) }
    arrayOf(Items.STRING, ULTRA_BALL_ITEM, METAL_COAT_ITEM).forEachIndexed { i, item -> recipePattern[6 + i] = Ingredient.of(item) }
    return Pair(
        recipeId,
        ShapedRecipe(
            recipeId,
            "fishing_rod_group",
            3,
            3,
            recipePattern,
            ItemStack(FishingRegister.super_fishing_rod)
        )
    )
}
