/*
 * Tests fishing through the NeoForge entry point. fish posts an ItemFishedEvent for a hook over a
 * river-biome pond and returns the drops the mod left behind. pokemonOf finds the Pokémon spawned
 * for a player, and fishingXp reads the stored fishing skill. The host lives in the companion
 * object and the settings are static on CobblemonMikeSkills, so oneEntryTable resets them before
 * every test and each test uses its own angler.
 */
package dev.privilor.cobblemonmikeskills

import com.cobblemon.mod.common.api.pokemon.PokemonProperties
import com.cobblemon.mod.common.battles.BattleBuilder
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.util.party
import dev.privilor.cobblemonmikeskills.utils.RewardEntry
import dev.privilor.cobblemonmikeskills.utils.SkillStoreProvider
import dev.privilor.cobblemonmikeskills.utils.SpawnEntryGroup
import net.minecraft.core.BlockPos
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.InteractionHand
import net.minecraft.world.entity.projectile.FishingHook
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.level.biome.Biomes
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.phys.Vec3
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

class FishingTest {
    companion object {
        /** One server for the class; a pond in a river biome at x 18..23, z 14..19. */
        private val host = TestServer().apply {
            level.setBiome(BlockPos(15, 0, 10), BlockPos(26, 255, 25), Biomes.RIVER)
            fill(BlockPos(18, 62, 14), BlockPos(23, 63, 19), Blocks.WATER.defaultBlockState())
        }
    }

    /** Every cast rolls on a river table of one entry; no "nothing" roll, no battle. */
    @BeforeEach
    fun oneEntryTable() {
        // Because the settings are static and the server is shared, every test starts from these
        // values even if an earlier test changed them.
        river(RewardEntry("pokemon", "magikarp", weight = 0.9))
        CobblemonMikeSkills.allowFishNothing = false
        CobblemonMikeSkills.chanceToFindNothing = 0.0
        CobblemonMikeSkills.startBattleOnFishHooked = false
        CobblemonMikeSkills.dropFishingLoot = true
        CobblemonMikeSkills.useCommonRod = true
    }

    private fun river(vararg rewards: RewardEntry) {
        // Only the is_river key is filled, matching the biome set around the pond.
        CobblemonMikeSkills.fishingTable = mapOf("is_river" to listOf(SpawnEntryGroup(rewards = rewards.toList())))
    }

    private fun angler(name: String) = host.player(name).apply {
        setPos(20.5, 64.0, 21.5)
        setItemInHand(InteractionHand.MAIN_HAND, ItemStack(Items.FISHING_ROD))
    }

    /** A bite on the pond, posted as NeoForge does; returns the loot left for the player. */
    private fun fish(player: ServerPlayer): List<ItemStack> {
        // A hook already out is reused; otherwise one is placed over the water at (20.5, 63.9,
        // 16.5), where a caught Pokémon appears.
        val hook = player.fishing ?: FishingHook(player, host.level).apply { setPos(20.5, 63.9, 16.5); host.level.addFreshEntity(this) }
        // The event carries one cod as vanilla loot and a rod damage of 1; the mod may empty its
        // drops.
        val event = host.post(ItemFishedEvent(listOf(ItemStack(Items.COD)), 1, hook))
        // Discarding the hook makes the next call create a fresh one.
        hook.discard()
        return event.drops
    }

    private fun pokemonOf(player: ServerPlayer) = host.level.allEntities.filterIsInstance<PokemonEntity>()
        .filter { it.pokemon.persistentData.getString("mikeskills_spawner") == player.uuid.toString() }

    private fun fishingXp(player: ServerPlayer) = SkillStoreProvider.getStore(host.server).getSkill(player.uuid, "fishing").experience

    @Test
    fun `a bite posted through the NeoForge start brings up the table's Pokemon at the hook and stores fishing XP`() {
        val player = angler("Angler")
        fish(player)
        val found = pokemonOf(player).single()
        assertEquals("magikarp", found.pokemon.species.name.lowercase())
        // 16.5 is the hook's z, so the Pokémon surfaced at the hook, not beside the player at z
        // 21.5.
        assertEquals(16.5, found.z)
        assertTrue(fishingXp(player) > 0)
        assertTrue(player.seenSince().contains("New Fishing entry: §eMagikarp"), player.seenSince())
    }

    @Test
    fun `a second cast inside the cooldown finds nothing and says how long to wait`() {
        val player = angler("Hasty")
        fish(player)
        val xp = fishingXp(player)
        // XP and the message count are taken after the first cast, so the second cast's effects
        // are measured on their own.
        val seen = player.seen.size
        fish(player)
        assertTrue(player.seenSince(seen).contains("Skill on cooldown"), player.seenSince(seen))
        assertEquals(1, pokemonOf(player).size)
        assertEquals(xp, fishingXp(player))
    }

    @Test
    fun `fishing turned off by the player finds nothing`() {
        val player = angler("Resting")
        // The command switches fishing off for this player before the cast.
        host.command(player, "pokeskill fishing off")
        fish(player)
        assertEquals(0, pokemonOf(player).size)
        assertEquals(0, fishingXp(player))
    }

    @Test
    fun `a player in a battle is told so, finds nothing and loses the vanilla loot`() {
        val player = angler("Battler")
        player.party().add(PokemonProperties.parse("squirtle level=10").create())
        // A wild Goldeen is sent out in the pond and a PvE battle is started, so the player is in
        // battle when the bite comes.
        BattleBuilder.pve(player, PokemonProperties.parse("goldeen").create().sendOut(host.level, Vec3(21.5, 63.0, 15.5), null)!!, null)
        val loot = fish(player)
        assertTrue(player.seenSince().contains("You can't fish for Pokémon while in a battle!"), player.seenSince())
        assertEquals(0, pokemonOf(player).size)
        // The loot is emptied even though dropFishingLoot is on.
        assertTrue(loot.isEmpty())
    }

    @Test
    fun `the vanilla loot is cleared only when dropFishingLoot is off and the rod fishes Pokemon`() {
        val player = angler("Looter")
        // With both flags at their reset values, the cod stays.
        assertEquals(listOf(Items.COD), fish(player).map { it.item })
        CobblemonMikeSkills.dropFishingLoot = false
        // The casts come back to back, within the cooldown the second test shows, yet the loot
        // still follows only the two flags.
        assertTrue(fish(player).isEmpty())
        CobblemonMikeSkills.useCommonRod = false
        assertEquals(listOf(Items.COD), fish(player).map { it.item })
    }

    @Test
    fun `an item roll goes to the inventory under its own name`() {
        river(RewardEntry("item", item = "cobblemon:oran_berry", weight = 1.0))
        val player = angler("Gatherer")
        fish(player)
        // The inventory line names the item by its id, and the chat line uses its display name.
        assertTrue(player.seenSince().contains("[inventory] +1 cobblemon:oran_berry"), player.seenSince())
        assertTrue(player.seenSince().contains("You reeled in Oran Berry!"), player.seenSince())
    }

    @Test
    fun `with fish-nothing on, a cast whose Pokemon are all out of the weight window reels in nothing`() {
        // Level 1 with the common rod: the weight window starts above 0.5, the weight of the nothing entry.
        river(RewardEntry("pokemon", "magikarp", weight = 0.3))
        CobblemonMikeSkills.allowFishNothing = true
        val player = angler("Unlucky")
        fish(player)
        assertTrue(player.seenSince().contains("Unlucky reeled in… nothing."), player.seenSince())
    }

    @Test
    fun `a mob entry naming an entity that is not a mob spawns nothing and the cast goes on`() {
        // minecraft:item is an entity type but not a mob.
        river(RewardEntry("mob", entityId = "minecraft:item", weight = 1.0))
        val player = angler("Odd")
        // The cod still comes back, so the bad entry did not stop the cast's handling of loot.
        assertEquals(listOf(Items.COD), fish(player).map { it.item })
    }
}
