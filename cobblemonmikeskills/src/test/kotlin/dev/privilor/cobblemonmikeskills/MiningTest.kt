/*
 * Tests Pokémon mining from a sneaking right-click with a pickaxe through to the finished crater.
 * All tests share one TestServer whose settings remove both cooldowns and the chance of finding
 * nothing, with flint as the only mining reward. The order helper places the player above a block
 * looking down, posts a RightClickBlock event, and treats a cancelled event as an accepted order.
 * Ticks then let the party Pokémon's move break a crater. Tests check which blocks turned to air,
 * the PP spent, item spawns, messages and the stored mining record. Each test uses its own area
 * and player names, and global settings changed on CobblemonMikeSkills are restored in finally
 * blocks.
 */
package dev.privilor.cobblemonmikeskills

import com.cobblemon.mod.common.api.pokemon.PokemonProperties
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.mod.common.util.party
import dev.privilor.cobblemonmikeskills.utils.SkillStoreProvider
import java.io.File
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.InteractionHand
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.phys.BlockHitResult
import net.minecraft.world.phys.Vec3
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance

/** Pokémon mining from the NeoForge start: a sneaking right-click with a pickaxe, then server ticks. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class MiningTest {
    // No cooldown between orders; every finished crater finds one flint (no random Pokémon, no battles).
    private val host = TestServer {
        File("config/mike_skills").mkdirs()
        // Zero cooldowns let several orders run back to back, and a zero chance of finding nothing
        // makes every crater give its flint.
        File("config/mike_skills/settings.cfg").writeText("miningCooldownSeconds=0\ndiggingCooldownSeconds=0\nchanceToFindNothing=0.0\n")
        File("config/mike_skills/pokemon_mining_tables.json").writeText(
            """{"any":[{"rarity":"COMMON","weight":1.0,"rewards":[{"type":"item","weight":1.0,"item":"minecraft:flint"}]}]}"""
        )
    }

    /**
     * The Pokémon is returned as well as added to the party, so tests can read its move PP
     * afterwards.
     */
    private fun give(player: ServerPlayer, properties: String): Pokemon =
        PokemonProperties.parse(properties).create().also { player.party().add(it) }

    private fun setLevel(player: ServerPlayer, skill: String, level: Int) {
        SkillStoreProvider.getStore(host.server).getSkill(player.uuid, skill).level = level
    }

    /** A sneaking right-click on [pos] with [tool], looking straight down from above it; true if the mod took the click. */
    private fun order(player: ServerPlayer, pos: BlockPos, tool: Item = Items.IRON_PICKAXE): Boolean {
        // The player stands two blocks above the target, and pitch 90 looks straight down at it.
        player.setPos(pos.x + 0.5, pos.y + 2.0, pos.z + 0.5)
        player.setXRot(90f)
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack(tool))
        // Sneak is set only while the event is posted and cleared right after, so no later action
        // in the test runs while sneaking.
        player.setShiftKeyDown(true)
        val event = host.post(PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos, BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false)))
        player.setShiftKeyDown(false)
        return event.isCanceled
    }

    private fun isAir(x: Int, y: Int, z: Int) = host.level.getBlockState(BlockPos(x, y, z)).isAir

    /** A block of stone 12 wide and 10 deep whose top centre is ([x], 0, [z]). */
    private fun rock(x: Int, z: Int) = host.fill(BlockPos(x - 6, -10, z - 6), BlockPos(x + 6, 0, z + 6), Blocks.STONE.defaultBlockState())

    @Test
    fun `a sneaking right-click with a pickaxe has a party Pokemon break a crater and stores the XP`() {
        val player = host.player("Miner")
        rock(8, 8)
        // Coal ore sits at the top centre and diamond ore directly below it, in the first layer of
        // the crater.
        host.level.setBlock(BlockPos(8, 0, 8), Blocks.COAL_ORE.defaultBlockState(), 3)
        host.level.setBlock(BlockPos(8, -1, 8), Blocks.DIAMOND_ORE.defaultBlockState(), 3)
        val machop = give(player, "machop level=10 moves=rocksmash")

        assertTrue(order(player, BlockPos(8, 0, 8)))
        host.tick(60)

        // Rock Smash below level 10: rings 2, 4, 4 and 2 wide, one per layer downwards.
        for ((y, range) in listOf(0 to 7..8, -1 to 6..9, -2 to 6..9, -3 to 7..8))
            // Layers of 4, 16, 16 and 4 blocks give 40. Skipping the diamond ore, which the
            // level-1 miner cannot break, leaves 39, matching the 39 item spawns and "39 blocks"
            // checked below.
            for (x in range) for (z in range) if (x != 8 || y != -1 || z != 8) assertTrue(isAir(x, y, z), "$x $y $z")
        assertFalse(isAir(8, -1, 8)) // the diamond ore needs an iron pickaxe: mining level 20
        // Blocks just outside the rings and below the last layer must stay.
        assertFalse(isAir(6, -3, 8) || isAir(8, -4, 8) || isAir(5, -1, 8))
        // Rock Smash has 15 PP, so 14 means the order used it once.
        assertEquals(14, machop.moveSet.getMoves().single().currentPp)
        val seen = player.seenSince()
        // Each broken block spawns one item entity, so the count equals the 39 blocks broken.
        assertEquals(39, seen.lines().count { it.startsWith("[spawn] minecraft:item") }, seen)
        assertTrue(seen.contains("Machop unearthed Flint!"), seen)
        assertTrue(seen.contains("New material: §eCoal Ore §f(Tier 2)"), seen)
        assertTrue(seen.contains("39 blocks · score 39.5"), seen)
        val skill = SkillStoreProvider.getStore(host.server).getSkill(player.uuid, "mining")
        // One order counts as one action.
        assertEquals(1, skill.actionCount)
        assertTrue(skill.experience > 0)
    }

    @Test
    fun `a reward the full inventory cannot take drops at the player's feet`() {
        val player = host.player("Packed")
        // All 36 main and hotbar slots hold pickaxes, which don't stack, so the flint reward
        // cannot be added and must spawn as an item.
        repeat(36) { player.inventory.setItem(it, ItemStack(Items.IRON_PICKAXE)) }
        give(player, "machop level=10 moves=rocksmash")
        rock(60, 8)
        assertTrue(order(player, BlockPos(60, 0, 8)))
        host.tick(60)
        assertTrue(player.seenSince().contains("[spawn] minecraft:item 1 minecraft:flint"), player.seenSince())
    }

    @Test
    fun `the mining level picks the move and the crater size`() {
        // mining level, move used, blocks of its crater in solid stone
        val cases = listOf(Triple(1, "rocksmash", 40), Triple(10, "rocksmash", 56), Triple(20, "brickbreak", 72),
            Triple(30, "brickbreak", 112), Triple(40, "superpower", 148), Triple(50, "superpower", 184))
        // Each level gets its own player and a Machop knowing all three moves. The move used is
        // the one whose PP fell below its maximum, already right after the order is taken.
        val players = cases.mapIndexed { i, (level, move, _) ->
            val player = host.player("Crater$level")
            setLevel(player, "mining", level)
            val pokemon = give(player, "machop level=10 moves=rocksmash,brickbreak,superpower")
            // Areas are 20 blocks apart so the craters do not overlap.
            rock(20 * i, 40)
            assertTrue(order(player, BlockPos(20 * i, 0, 40)))
            assertEquals(listOf(move), pokemon.moveSet.getMoves().filter { it.currentPp < it.maxPp }.map { it.name }, "level $level")
            player
        }
        host.tick(60)
        // The leading space stops " 40 blocks" from matching inside "140 blocks" or "148 blocks".
        for ((player, case) in players.zip(cases)) assertTrue(player.seenSince().contains(" ${case.third} blocks · "), player.seenSince())
    }

    @Test
    fun `ores that need a better pickaxe are left until the mining level reaches their tier`() {
        // Levels 1, 20 and 40 each get a stone block with diamond ore one layer down and obsidian
        // two layers down.
        for ((i, level) in listOf(1, 20, 40).withIndex()) {
            val player = host.player("Tier$level")
            setLevel(player, "mining", level)
            give(player, "machop level=10 moves=rocksmash")
            rock(20 * i, 80)
            host.level.setBlock(BlockPos(20 * i, -1, 80), Blocks.DIAMOND_ORE.defaultBlockState(), 3)
            host.level.setBlock(BlockPos(20 * i, -2, 80), Blocks.OBSIDIAN.defaultBlockState(), 3)
            assertTrue(order(player, BlockPos(20 * i, 0, 80)))
        }
        host.tick(60)
        // Level 1 leaves both ores, level 20 takes the diamond but not the obsidian, and level 40
        // takes both.
        assertFalse(isAir(0, -1, 80) || isAir(0, -2, 80))
        assertTrue(isAir(20, -1, 80))
        assertFalse(isAir(20, -2, 80))
        assertTrue(isAir(40, -1, 80) && isAir(40, -2, 80))
    }

    @Test
    fun `an order is refused on a block a pickaxe does not mine, without a mining move, while mining, in the cooldown and at the excavation cap`() {
        // Sand is not a pickaxe block, so this order is refused with a message.
        host.fill(BlockPos(-5, -3, 115), BlockPos(5, 0, 125), Blocks.SAND.defaultBlockState())
        val player = host.player("Refused")
        give(player, "machop level=10 moves=rocksmash")
        assertFalse(order(player, BlockPos(0, 0, 120)))
        assertTrue(player.seenSince().contains("There is nothing to mine here — target a rock or ore."), player.seenSince())

        rock(0, 140)
        val noMove = host.player("NoMiningMove")
        give(noMove, "machop level=10 moves=tackle")
        assertFalse(order(noMove, BlockPos(0, 0, 140)))
        // A party with no mining move is refused without any action bar message.
        assertFalse(noMove.seenSince().contains("[action bar]"), noMove.seenSince())

        val busy = host.player("BusyMiner")
        give(busy, "machop level=10 moves=rocksmash")
        assertTrue(order(busy, BlockPos(0, 0, 140)))
        host.tick(11)
        // The size of the seen list marks where to start, so seenSince(mark) shows only messages
        // from the second order.
        val mark = busy.seen.size
        // 11 ticks in, the first crater is still running, so a second order from the same player
        // is refused.
        order(busy, BlockPos(3, 0, 143))
        assertTrue(busy.seenSince(mark).contains("Your Pokémon is still mining!"), busy.seenSince(mark))
        // The crater is left to finish so the busy miner does not affect the cases that follow.
        host.tick(40)

        // The cooldown is global, so the finally block sets it back to 0 for the other tests on
        // the shared server.
        CobblemonMikeSkills.miningCooldownSeconds = 3
        try {
            val hasty = host.player("HastyMiner")
            give(hasty, "machop level=10 moves=rocksmash")
            assertTrue(order(hasty, BlockPos(-3, 0, 137)))
            // Ordered at once after the first, the second order meets the full 3-second cooldown.
            assertFalse(order(hasty, BlockPos(-3, 0, 143)))
            assertTrue(hasty.seenSince().contains("Skill on cooldown — 3s remaining."), hasty.seenSince())
        } finally {
            CobblemonMikeSkills.miningCooldownSeconds = 0
        }
        host.tick(40)

        // Digs and craters count against one cap: a running dig leaves no room for a crater.
        CobblemonMikeSkills.maxConcurrentExcavations = 1
        try {
            // A deep sand area gives the level-60 Sandshrew's Earthquake dig enough to keep it
            // running past the miner's order.
            host.fill(BlockPos(20, -20, 120), BlockPos(30, 0, 130), Blocks.SAND.defaultBlockState())
            val digger = host.player("CapDigger")
            setLevel(digger, "digging", 60)
            give(digger, "sandshrew level=10 moves=earthquake")
            assertTrue(order(digger, BlockPos(25, 0, 125), Items.IRON_SHOVEL))
            host.tick(11)
            val miner = host.player("CapMiner")
            give(miner, "machop level=10 moves=rocksmash")
            // The click is still taken here; the cap refusal comes on a later tick, and the target
            // block is left standing.
            assertTrue(order(miner, BlockPos(3, 0, 137)))
            host.tick(11)
            assertTrue(miner.seenSince().contains("Too many excavations are running — try again in a moment."), miner.seenSince())
            assertFalse(isAir(3, 0, 137))
        } finally {
            // Restored to 30, and the final ticks let the dig finish.
            CobblemonMikeSkills.maxConcurrentExcavations = 30
        }
        host.tick(60)
    }
}
