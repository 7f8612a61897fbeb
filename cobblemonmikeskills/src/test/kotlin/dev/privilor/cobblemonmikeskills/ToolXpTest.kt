/*
 * Checks how much skill experience breaking blocks by hand adds, reading it back from the server's
 * skill store after the breaks. Each break places the block, posts a NeoForge BreakEvent through a
 * TestServer and destroys the block only when no listener cancelled the event. Rates below one
 * point show up as whole points after enough breaks: two logs make one wood-logging point and two
 * gravel one digging point. A player at woodLogging level 10 gains nothing, nor does a break
 * cancelled at its position.
 */
package dev.privilor.cobblemonmikeskills

import dev.privilor.cobblemonmikeskills.utils.SkillStoreProvider
import net.minecraft.core.BlockPos
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Blocks
import net.neoforged.neoforge.common.NeoForge
import net.neoforged.neoforge.event.level.BlockEvent
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class ToolXpTest {
    /**
     * JUnit creates a new instance of the class for each test by default, so each test gets its
     * own TestServer and skill store.
     */
    private val host = TestServer()

    private fun xp(player: ServerPlayer, skill: String) = SkillStoreProvider.getStore(host.server).getSkill(player.uuid, skill).experience

    /** [player] breaks a [block] by hand, as NeoForge does: the BreakEvent, then the break unless it was cancelled. */
    private fun breakByHand(player: ServerPlayer, block: Block, pos: BlockPos = BlockPos(0, 64, 0)) {
        host.level.setBlock(pos, block.defaultBlockState(), 3)
        if (!host.post(BlockEvent.BreakEvent(host.level, pos, block.defaultBlockState(), player)).isCanceled) host.level.destroyBlock(pos, true, player)
    }

    @Test
    fun `two logs broken by hand give one wood-logging XP, below toolXpMaxLevel only`() {
        val player = host.player("Hewer")
        breakByHand(player, Blocks.OAK_LOG)
        assertEquals(0, xp(player, "woodLogging"))
        breakByHand(player, Blocks.BIRCH_LOG)
        assertEquals(1, xp(player, "woodLogging"))

        val expert = host.player("Expert")
        SkillStoreProvider.getStore(host.server).getSkill(expert.uuid, "woodLogging").level = 10
        repeat(2) { breakByHand(expert, Blocks.OAK_LOG) }
        assertEquals(0, xp(expert, "woodLogging"))
    }

    @Test
    fun `gravel gives half a digging XP, dirt and sand a quarter`() {
        val player = host.player("Shoveler")
        repeat(2) { breakByHand(player, Blocks.GRAVEL) }
        assertEquals(1, xp(player, "digging"))
        // Counted on top of the gravel point: four quarter points add one more, 1 + 1 = 2.
        listOf(Blocks.DIRT, Blocks.DIRT, Blocks.SAND, Blocks.SAND).forEach { breakByHand(player, it) }
        assertEquals(2, xp(player, "digging"))
        assertEquals(0, xp(player, "woodLogging"))
    }

    @Test
    fun `a break that another mod refuses gives no XP`() {
        val player = host.player("Trespasser")
        val claimed = BlockPos(5, 64, 5)
        NeoForge.EVENT_BUS.addListener { event: BlockEvent.BreakEvent -> if (event.pos == claimed) event.isCanceled = true }
        repeat(2) { breakByHand(player, Blocks.OAK_LOG, claimed) }
        assertEquals(0, xp(player, "woodLogging"))
    }
}
