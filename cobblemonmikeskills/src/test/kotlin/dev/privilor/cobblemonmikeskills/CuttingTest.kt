/*
 * Drives the Pokémon tree-cutting skill end to end on a test server. tree builds an oak trunk,
 * cutter gives a player an iron axe and a Scyther with chosen moves, and use posts a sneaking
 * right-click that only queues the work. host.tick then lets the felling run, and the tests read
 * the world, the player's captured messages and the wood-logging record in the skill store. The
 * config files written in the host lambda fix the reward so that message text can be matched
 * exactly.
 */
package dev.privilor.cobblemonmikeskills

import com.cobblemon.mod.common.api.moves.Move
import com.cobblemon.mod.common.api.pokemon.PokemonProperties
import com.cobblemon.mod.common.util.party
import dev.privilor.cobblemonmikeskills.profession.PlayerMilestoneProgress
import dev.privilor.cobblemonmikeskills.utils.SkillStoreProvider
import java.io.File
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.InteractionHand
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.phys.BlockHitResult
import net.minecraft.world.phys.Vec3
import net.neoforged.neoforge.common.NeoForge
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent
import net.neoforged.neoforge.event.level.BlockEvent
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class CuttingTest {
    // Every cut finds something, and the cutting table holds one reward: two apples.
    private val host = TestServer {
        // The directory is created first so the two writeText calls have somewhere to go;
        // settings.cfg takes one key=value pair per line.
        File("config/mike_skills").mkdirs()
        File("config/mike_skills/settings.cfg").writeText("chanceToFindNothing=0.0\n")
        // minAmount equal to maxAmount fixes the stack size, which is why the first test can match
        // "+2 minecraft:apple" exactly.
        File("config/mike_skills/pokemon_cutting_tables.json").writeText(
            """{"any": [{"rarity": "COMMON", "weight": 1.0, "rewards": [{"type": "item", "weight": 1.0, "item": "minecraft:apple", "minAmount": 2, "maxAmount": 2}]}]}""")
    }

    /**
     * Returns the live wood-logging record from the server's store; tests set its level through it
     * before a click and read its experience and action count afterwards.
     */
    private fun woodLogging(player: ServerPlayer) = SkillStoreProvider.getStore(host.server).getSkill(player.uuid, "woodLogging")

    /** A player holding an iron axe, at wood-logging [level], whose level-10 Scyther knows [moves]. */
    private fun cutter(name: String, vararg moves: String, level: Int = 1): ServerPlayer {
        val player = host.player(name)
        val scyther = PokemonProperties.parse("scyther level=10").create()
        // Each named move is appended to the Scyther's move set in the given order; a list with no
        // cutting move, like tackle alone, leaves the player with no usable cutter.
        moves.forEach { scyther.moveSet.add(Move(it)) }
        player.party().add(scyther)
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack(Items.IRON_AXE))
        // The skill level decides which cutting move is chosen, so it is set before any click.
        woodLogging(player).level = level
        return player
    }

    /** An oak trunk of [logs] logs from (x, 64, 0) up, with a layer of leaves on top unless [leaves] is false. */
    private fun tree(x: Int, logs: Int, leaves: Boolean = true) {
        // Logs fill y 64 up to 63 + logs, so tree(10, 5) puts logs at y 64..68.
        host.fill(BlockPos(x, 64, 0), BlockPos(x, 63 + logs, 0), Blocks.OAK_LOG.defaultBlockState())
        // The 3 by 3 leaf layer sits one block above the top log (y 69 for five logs) and is
        // centred on the trunk.
        if (leaves) host.fill(BlockPos(x - 1, 64 + logs, -1), BlockPos(x + 1, 64 + logs, 1), Blocks.OAK_LEAVES.defaultBlockState())
    }

    /**
     * Counts oak logs in the trunk column over y 64..100; those 37 places cover the 30-log trunks
     * of the move test (y 64..93).
     */
    private fun logsLeft(x: Int) = (64..100).count { host.level.getBlockState(BlockPos(x, it, 0)).`is`(Blocks.OAK_LOG) }

    /** A sneaking right-click on [pos], as NeoForge posts it; true if the mod took the click. */
    private fun use(player: ServerPlayer, pos: BlockPos): Boolean {
        player.setShiftKeyDown(true)
        // The hit point is the centre of the block's top face with the UP face, as a click from
        // above would report it.
        val event = host.post(PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos,
            BlockHitResult(Vec3(pos.x + 0.5, pos.y + 1.0, pos.z + 0.5), Direction.UP, pos, false)))
        // Sneaking is held only for the post, so later ticks see a player standing normally.
        player.setShiftKeyDown(false)
        // A cancelled event means the order was accepted; the logs come down later, during
        // host.tick.
        return event.isCanceled
    }

    @Test
    fun `a sneaking right-click with an axe fells the tree, clears its leaves, gives the reward, the milestone and wood-logging XP`() {
        val player = cutter("Lumber", "cut")
        // Progress starts at 19, so this one felled tree reaches 20 and the milestone's +50 XP
        // message appears.
        SkillStoreProvider.getStore(host.server).getPlayerData(player.uuid).milestones["cutting_trees_20"] = PlayerMilestoneProgress("cutting_trees_20", current = 19)
        tree(10, 5)
        assertTrue(use(player, BlockPos(10, 64, 0)))
        host.tick(40)

        assertEquals(0, logsLeft(10))
        // (11, 69, 1) is a corner of the leaf layer above a five-log trunk, so its being air shows
        // the whole layer went, not just the leaves over the trunk.
        assertTrue(host.level.getBlockState(BlockPos(11, 69, 1)).isAir, "leaves left standing")
        // The captured lines carry a channel tag such as [inventory], [chat] or [spawn].
        val seen = player.seenSince()
        assertTrue(seen.contains("5 blocks · score 5.0 · +"), seen)
        assertTrue(seen.contains("New material: §eOak Log"), seen)
        assertTrue(seen.contains("Milestone complete: §eFell 20 trees §f(+50 XP)"), seen)
        // The inventory line and the chat line must be adjacent, so the apples are given just
        // before the announcement.
        assertTrue(seen.contains("[inventory] +2 minecraft:apple\n[chat] Scyther shook Apple out of the tree!"), seen)
        assertTrue(woodLogging(player).experience > 0, seen)
        // The stats command runs after the ticks, so the felled-tree count it prints already
        // includes this tree.
        host.command(player, "pokeskill cutting stats")
        assertTrue(player.seenSince().contains("Trees felled: §f1"), player.seenSince())
    }

    @Test
    fun `the move chosen by wood-logging level decides how much of the trunk comes down`() {
        // Scyther lv 10 has Attack 27. Cut: 10 + 27/20 = 11 logs; X-Scissor (level 30): 15 + 27/15 = 16 above the start,
        // so 17 logs; Guillotine (level 50): the whole tree.
        val moves = arrayOf("cut", "xscissor", "guillotine")
        // Each pair is a wood-logging level and the x of its own tree, so three players cut three
        // separate 30-log trunks.
        listOf(1 to 20, 30 to 30, 50 to 40).forEach { (level, x) ->
            tree(x, 30)
            // Every player knows all three moves, so only the level decides which one is used.
            assertTrue(use(cutter("Feller$level", *moves, level = level), BlockPos(x, 64, 0)))
        }
        // The ticks come after all three orders, so the three fellings run side by side.
        host.tick(40)
        // Worked from the numbers above: 30 - 11 = 19 logs left at x 20, 30 - 17 = 13 at x 30, and
        // none at x 40.
        assertEquals(listOf(19, 13, 0), listOf(20, 30, 40).map { logsLeft(it) })
    }

    @Test
    fun `a trunk without leaves is cleared but gives no XP`() {
        val player = cutter("Bare", "cut")
        // With leaves false nothing sits above the three logs, the case the summary reports as no
        // foliage.
        tree(50, 3, leaves = false)
        assertTrue(use(player, BlockPos(50, 64, 0)))
        host.tick(40)

        assertEquals(0, logsLeft(50))
        assertTrue(player.seenSince().contains("§f3 §7logs cleared §8(no foliage — no XP)"), player.seenSince())
        assertEquals(0, woodLogging(player).experience)
        // The action count stays at 0 too, so a bare trunk does not count as a cutting action at
        // all.
        assertEquals(0, woodLogging(player).actionCount)
    }

    @Test
    fun `no Pokémon with a cutting move, no PP, not a log, a protected log, the cooldown and a log gone before the strike are refused`() {
        // This three-log tree at x 60 (logs at y 64..66) serves every refusal below.
        tree(60, 3)
        val log = BlockPos(60, 64, 0)
        assertFalse(use(cutter("NoCutter", "tackle"), log))

        val tired = cutter("Tired", "cut")
        // The only move, Cut, is drained to 0 PP before the click.
        tired.party().first().moveSet.moves.first().currentPp = 0
        assertFalse(use(tired, log))
        assertTrue(tired.seenSince().contains("Scyther's cut is out of PP!"), tired.seenSince())

        val player = cutter("Refused", "cut")
        // Dirt just under the trunk is the "not a log" case.
        host.level.setBlock(BlockPos(60, 63, 0), Blocks.DIRT.defaultBlockState(), 3)
        assertFalse(use(player, BlockPos(60, 63, 0)))
        // This listener is not removed, so from here on any break of the top log (60, 66, 0) is
        // cancelled and clicking that log is refused as protected.
        NeoForge.EVENT_BUS.addListener { event: BlockEvent.BreakEvent -> if (event.pos == BlockPos(60, 66, 0)) event.isCanceled = true }
        assertFalse(use(player, BlockPos(60, 66, 0)))
        assertTrue(player.seenSince().contains("This area is protected"), player.seenSince())

        // An order on the bottom log is still accepted even though the top log stays protected.
        assertTrue(use(player, log))
        // afterOrder marks the message count so later checks see only what came after the accepted
        // order.
        val afterOrder = player.seen.size
        assertFalse(use(player, log))
        assertTrue(player.seenSince(afterOrder).contains("Skill on cooldown"), player.seenSince(afterOrder))
        // The clicked log is removed after the order but before any tick, so when the strike runs
        // it finds no log there.
        host.level.removeBlock(log, false)
        host.tick(40)
        assertTrue(player.seenSince(afterOrder).contains("That doesn't look like a tree."), player.seenSince(afterOrder))
        // The two logs above (y 65 and 66) are left standing, so the strike broke nothing.
        assertEquals(2, logsLeft(60))
    }

    @Test
    fun `leaves another mod protects stay standing`() {
        val player = cutter("Neighbour", "cut")
        tree(70, 3)
        val claimed = BlockPos(71, 67, 1)
        // The cancelled break is one corner of the leaf layer, which sits at y 67 over a three-log
        // trunk.
        NeoForge.EVENT_BUS.addListener { event: BlockEvent.BreakEvent -> if (event.pos == claimed) event.isCanceled = true }
        assertTrue(use(player, BlockPos(70, 64, 0)))
        host.tick(40)

        assertEquals(0, logsLeft(70))
        // (69, 67, -1) is another corner of the same layer, showing that the other leaves still
        // came down.
        assertTrue(host.level.getBlockState(BlockPos(69, 67, -1)).isAir, "leaves left standing")
        assertTrue(host.level.getBlockState(claimed).`is`(Blocks.OAK_LEAVES))
    }

    @Test
    fun `a reward the full inventory cannot take drops at the player's feet`() {
        val player = cutter("Packed", "cut")
        // All 36 main inventory slots, the held one included, get an axe, so there is no room left
        // for the apples.
        repeat(36) { player.inventory.setItem(it, ItemStack(Items.IRON_AXE)) }
        tree(80, 3)
        assertTrue(use(player, BlockPos(80, 64, 0)))
        host.tick(40)
        // The apples arrive as a spawned item entity with a count of two instead of as an
        // inventory line.
        assertTrue(player.seenSince().contains("[spawn] minecraft:item 2 minecraft:apple"), player.seenSince())
    }
}
