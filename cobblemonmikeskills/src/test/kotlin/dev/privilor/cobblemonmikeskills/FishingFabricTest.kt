/*
 * Tests the Fabric wiring for fishing. A shared fabric test server gets a river-biome pond and a
 * one-entry river table. reelIn places a hook on the water and invokes UseItemCallback as if the
 * rod were used. The returned result and the hook's state show how dropFishingLoot chooses between
 * leaving the reel to vanilla (PASS) and taking the use and removing the hook (SUCCESS). The host
 * and the CobblemonMikeSkills settings outlive each test, so each test sets dropFishingLoot itself
 * and uses its own player.
 */
package dev.privilor.cobblemonmikeskills

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import dev.privilor.cobblemonmikeskills.utils.RewardEntry
import dev.privilor.cobblemonmikeskills.utils.SkillStoreProvider
import dev.privilor.cobblemonmikeskills.utils.SpawnEntryGroup
import net.fabricmc.fabric.api.event.player.UseItemCallback
import net.minecraft.core.BlockPos
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.InteractionHand
import net.minecraft.world.InteractionResult
import net.minecraft.world.entity.projectile.FishingHook
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.level.biome.Biomes
import net.minecraft.world.level.block.Blocks
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** Fishing as only the Fabric start wires it: the rod is used (UseItemCallback) while the hook is out. */
class FishingFabricTest {
    companion object {
        /**
         * The server is created once for the class, and the apply block sets the biome, pond and
         * table before any test casts.
         */
        private val host = TestServer(fabric = true).apply {
            // The river biome covers both the pond and the player's spot, so the is_river table
            // applies.
            level.setBiome(BlockPos(15, 0, 10), BlockPos(26, 255, 25), Biomes.RIVER)
            fill(BlockPos(18, 62, 14), BlockPos(23, 63, 19), Blocks.WATER.defaultBlockState())
            CobblemonMikeSkills.fishingTable = mapOf("is_river" to listOf(SpawnEntryGroup(rewards = listOf(RewardEntry("pokemon", "magikarp", weight = 0.9)))))
            CobblemonMikeSkills.allowFishNothing = false
            CobblemonMikeSkills.chanceToFindNothing = 0.0
            CobblemonMikeSkills.startBattleOnFishHooked = false
        }
    }

    /** Uses the rod with the hook out on the pond; returns the callbacks' result and the hook. */
    private fun reelIn(name: String): Pair<InteractionResult, FishingHook> {
        val player = host.player(name).apply {
            // The player stands on land just south of the pond, whose water spans z 14..19.
            setPos(20.5, 64.0, 21.5)
            setItemInHand(InteractionHand.MAIN_HAND, ItemStack(Items.FISHING_ROD))
        }
        // The hook sits just above the pond water (y 62..63) and is added to the level, so it is
        // the player's hook out when the callback runs.
        val hook = FishingHook(player, host.level).apply { setPos(20.5, 63.9, 16.5); host.level.addFreshEntity(this) }
        // .result takes the InteractionResult out of the holder the callback returns.
        return UseItemCallback.EVENT.invoker().interact(player, host.level, InteractionHand.MAIN_HAND).result to hook
    }

    /**
     * Spawned Pokémon are tagged with the spawner's UUID under mikeskills_spawner, which keeps one
     * player's catches apart from others'.
     */
    private fun ServerPlayer.found() = host.level.allEntities.filterIsInstance<PokemonEntity>()
        .filter { it.pokemon.persistentData.getString("mikeskills_spawner") == uuid.toString() }

    @Test
    fun `reeling in through UseItemCallback brings up the table's Pokemon and stores fishing XP`() {
        CobblemonMikeSkills.dropFishingLoot = true
        val (result, hook) = reelIn("FabricAngler")
        val player = hook.playerOwner as ServerPlayer
        assertEquals("magikarp", player.found().single().pokemon.species.name.lowercase())
        assertTrue(SkillStoreProvider.getStore(host.server).getSkill(player.uuid, "fishing").experience > 0)
        // PASS leaves the use to vanilla, which goes on to reel in its own loot.
        assertEquals(InteractionResult.PASS, result)
    }

    @Test
    fun `with dropFishingLoot off the callback takes the use and removes the hook so no vanilla loot comes`() {
        CobblemonMikeSkills.dropFishingLoot = false
        val (result, hook) = reelIn("FabricTidy")
        assertEquals(InteractionResult.SUCCESS, result)
        // The hook is gone, which is why no vanilla loot follows.
        assertFalse(hook.isAlive)
    }
}
