/*
 * Exercises Pokémon digging through the NeoForge entry point. order places a shovel-holding player
 * north of a sand block and posts a sneaking right-click; the mod cancels the event when it
 * accepts. host.tick then lets the dig break blocks, drop sand and roll the bone reward. With the
 * PER_CLASS lifecycle one instance and one host serve every test, so each test digs in its own
 * stretch of sand under its own player names. Settings changed on CobblemonMikeSkills are put back
 * in finally blocks.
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
import org.junit.jupiter.api.TestInstance

/** Pokémon digging from the NeoForge start: a sneaking right-click with a shovel, then server ticks. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class DiggingTest {
    // No cooldown between orders; every finished dig finds one bone (no random Pokémon, no battles).
    private val host = TestServer {
        File("config/mike_skills").mkdirs()
        // A zero cooldown lets one player give several orders in a row, which the protection and
        // busy cases depend on.
        File("config/mike_skills/settings.cfg").writeText("diggingCooldownSeconds=0\nchanceToFindNothing=0.0\n")
        File("config/mike_skills/pokemon_digging_tables.json").writeText(
            """{"any":[{"rarity":"COMMON","weight":1.0,"rewards":[{"type":"item","weight":1.0,"item":"minecraft:bone"}]}]}"""
        )
    }

    /**
     * The returned Pokemon lets a test read or drain its moves' PP after it has joined the party.
     */
    private fun give(player: ServerPlayer, properties: String): Pokemon =
        PokemonProperties.parse(properties).create().also { player.party().add(it) }

    private fun setLevel(player: ServerPlayer, level: Int) {
        // The level is written straight into the stored skill before the order, so move choice and
        // dig depth read it.
        SkillStoreProvider.getStore(host.server).getSkill(player.uuid, "digging").level = level
    }

    /** A sneaking right-click on [pos] with a shovel from two blocks north of it; true if the mod took the click (event cancelled). */
    private fun order(player: ServerPlayer, pos: BlockPos, sneaking: Boolean = true): Boolean {
        // Standing at z - 1.5 puts the player north of the block, so the southward dig runs toward
        // +z from the clicked block.
        player.setPos(pos.x + 0.5, pos.y + 1.0, pos.z - 1.5)
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack(Items.IRON_SHOVEL))
        player.setShiftKeyDown(sneaking)
        val event = host.post(PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos, BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false)))
        player.setShiftKeyDown(false)
        // Cancelled means accepted; the blocks break later, during ticks.
        return event.isCanceled
    }

    private fun isAir(x: Int, y: Int, z: Int) = host.level.getBlockState(BlockPos(x, y, z)).isAir

    @Test
    fun `a sneaking right-click with a shovel has a party Pokemon dig the sand and stores the XP`() {
        val player = host.player("Digger")
        // The sand spans y -3..2, so the two-layer dig and the blocks just past its edges are all
        // sand.
        host.fill(BlockPos(4, -3, 2), BlockPos(10, 2, 8), Blocks.SAND.defaultBlockState())
        val sandshrew = give(player, "sandshrew level=10 moves=dig")

        assertTrue(order(player, BlockPos(8, 0, 4)))
        host.tick(60)

        // Dig at level 1 with 20 attack: 2 wide, 2 layers deep, southwards (the way the player faces).
        for (x in 7..8) for (y in -1..0) for (z in 4..5) assertTrue(isAir(x, y, z), "$x $y $z")
        // z 6 is one past the dig's length and x 9 one past its width, so the width runs from the
        // clicked x toward -x.
        assertFalse(isAir(8, 0, 6))
        assertFalse(isAir(9, 0, 4))
        // An unused Dig has 10 PP here (the protection test still sees 10 after a refused order),
        // so one dig costs one PP.
        assertEquals(9, sandshrew.moveSet.getMoves().single().currentPp)
        val seen = player.seenSince()
        // Each of the eight broken sand blocks drops one sand item entity.
        assertEquals(8, seen.lines().count { it.startsWith("[spawn] minecraft:item 1 minecraft:sand") }, seen)
        assertTrue(seen.contains("Sandshrew dug up Bone!"), seen)
        assertTrue(seen.contains("8 blocks · score 12.0"), seen)
        assertTrue(seen.contains("New material: §eSand"), seen)
        val skill = SkillStoreProvider.getStore(host.server).getSkill(player.uuid, "digging")
        // One order counts as one digging action, however many blocks it breaks.
        assertEquals(1, skill.actionCount)
        assertTrue(skill.experience > 0)
    }

    @Test
    fun `the digging level picks the strongest digging move the party knows`() {
        // One wide sand strip holds all five cases, 16 blocks apart in x.
        host.fill(BlockPos(-40, -3, 20), BlockPos(40, 2, 30), Blocks.SAND.defaultBlockState())
        // Pairs of digging level and the move expected; 19 and 20 sit on either side of the switch
        // from Dig to Magnitude.
        for ((i, case) in listOf(1 to "dig", 19 to "dig", 20 to "magnitude", 40 to "bulldoze", 60 to "earthquake").withIndex()) {
            val (level, expected) = case
            val player = host.player("Mover$level")
            setLevel(player, level)
            // The Diglett knows all four moves, so only the digging level decides.
            val pokemon = give(player, "diglett level=10 moves=dig,magnitude,bulldoze,earthquake")

            assertTrue(order(player, BlockPos(-32 + 16 * i, 0, 24)))
            // PP is read right after the order and before any tick, so the chosen move is spent
            // when the order is accepted, and exactly one move should show less than its max.
            val spent = pokemon.moveSet.getMoves().filter { it.currentPp < it.maxPp }.map { it.name }
            assertEquals(listOf(expected), spent, "level $level")
        }
        // The ticks run only after all five orders, so the digs overlap.
        host.tick(80)
    }

    @Test
    fun `an order is refused without sneaking, in a blocked dimension, without a usable digging move, while digging and inside the cooldown`() {
        host.fill(BlockPos(-40, -3, 40), BlockPos(40, 2, 50), Blocks.SAND.defaultBlockState())

        val idle = host.player("Idle")
        give(idle, "sandshrew level=10 moves=dig")
        assertFalse(order(idle, BlockPos(-40, 0, 44), sneaking = false))
        // The overworld, this level's dimension, is blocked for one order; finally empties the set
        // again because the setting outlives the test.
        CobblemonMikeSkills.blockedDimensions = setOf("minecraft:overworld")
        try {
            assertFalse(order(idle, BlockPos(-40, 0, 44)))
        } finally {
            CobblemonMikeSkills.blockedDimensions = emptySet()
        }

        val noMove = host.player("NoMove")
        give(noMove, "sandshrew level=10 moves=tackle")
        assertFalse(order(noMove, BlockPos(-30, 0, 44)))
        // No action-bar line at all, so a party without a digging move is refused silently.
        assertFalse(noMove.seenSince().contains("[action bar]"), noMove.seenSince())

        val tired = host.player("Tired")
        give(tired, "sandshrew level=10 moves=dig").moveSet.getMoves().single().currentPp = 0
        assertFalse(order(tired, BlockPos(-20, 0, 44)))
        assertTrue(tired.seenSince().contains("Sandshrew's dig is out of PP!"), tired.seenSince())

        val busy = host.player("Busy")
        // A level-50 Sandshrew digs more layers, so its dig is still running after 11 ticks.
        give(busy, "sandshrew level=50 moves=dig")
        assertTrue(order(busy, BlockPos(-10, 0, 44)))
        host.tick(11)
        val mark = busy.seen.size
        // The cooldown is 0, so this refusal comes from the running dig, not from the cooldown.
        order(busy, BlockPos(0, 0, 44))
        assertTrue(busy.seenSince(mark).contains("Your Pokémon is still digging!"), busy.seenSince(mark))
        assertFalse(isAir(0, 0, 44))

        // Three seconds is long enough for the immediate second order to land inside it.
        CobblemonMikeSkills.diggingCooldownSeconds = 3
        try {
            val hasty = host.player("Hasty")
            give(hasty, "sandshrew level=10 moves=dig")
            assertTrue(order(hasty, BlockPos(10, 0, 44)))
            assertFalse(order(hasty, BlockPos(20, 0, 44)))
            assertTrue(hasty.seenSince().contains("Skill on cooldown — 3s remaining."), hasty.seenSince())
        } finally {
            CobblemonMikeSkills.diggingCooldownSeconds = 0
        }
        host.tick(60)
        // (20, 0, 44), Hasty's refused order, and (-40, 0, 44), Idle's refused orders, are still
        // sand after the ticks.
        assertFalse(isAir(20, 0, 44))
        assertFalse(isAir(-40, 0, 44))
    }

    @Test
    fun `a block another mod protects stops the order or is left standing`() {
        host.fill(BlockPos(4, -3, 60), BlockPos(12, 2, 70), Blocks.SAND.defaultBlockState())
        val refused = BlockPos(5, 0, 62)
        val kept = BlockPos(9, -1, 63)
        // This listener cancels breaks at two positions and is not removed for the rest of the
        // test.
        NeoForge.EVENT_BUS.addListener { event: BlockEvent.BreakEvent -> if (event.pos == refused || event.pos == kept) event.isCanceled = true }

        val player = host.player("Claimed")
        val sandshrew = give(player, "sandshrew level=10 moves=dig")
        // The clicked block is checked before anything is spent, so the order is refused with no
        // PP taken and nothing dug.
        assertFalse(order(player, refused))
        assertTrue(player.seenSince().contains("This area is protected — your Pokémon can't work here."), player.seenSince())
        assertEquals(10, sandshrew.moveSet.getMoves().single().currentPp)
        assertFalse(isAir(5, 0, 62))

        // Only the clicked block and one block per chunk are checked up front; the rest are checked as they break.
        assertTrue(order(player, BlockPos(9, 0, 62)))
        host.tick(60)
        // kept lies inside the 2 by 2 by 2 dig (x 8..9, y -1..0, z 62..63), yet the order went
        // ahead, and only that block was skipped.
        assertFalse(isAir(9, -1, 63))
        assertTrue(isAir(8, -1, 63) && isAir(9, 0, 63) && isAir(9, -1, 62))
        // Eight blocks in the dig, less the one kept, gives 7.
        assertTrue(player.seenSince().contains("7 blocks"), player.seenSince())

        // The Pokémon's attack deepens the dig (level 50: 5 layers, into the next chunk); the check reaches the last layer.
        val deepEnd = BlockPos(5, -1, 65)
        // (5, -1, 65) is in the fifth layer at z 65, past the chunk edge at z 64.
        NeoForge.EVENT_BUS.addListener { event: BlockEvent.BreakEvent -> if (event.pos == deepEnd) event.isCanceled = true }
        val strong = host.player("Strong")
        give(strong, "sandshrew level=50 moves=dig")
        // The whole order is refused up front instead of being dug around the protected block.
        assertFalse(order(strong, BlockPos(6, 0, 61)))
        assertTrue(strong.seenSince().contains("This area is protected"), strong.seenSince())
    }

    @Test
    fun `a reward the full inventory cannot take drops at the player's feet`() {
        host.fill(BlockPos(4, -3, 80), BlockPos(10, 2, 86), Blocks.SAND.defaultBlockState())
        val player = host.player("Packed")
        // All 36 slots, the held one included, get a shovel, so the bone cannot go into the
        // inventory.
        repeat(36) { player.inventory.setItem(it, ItemStack(Items.IRON_SHOVEL)) }
        give(player, "sandshrew level=10 moves=dig")
        assertTrue(order(player, BlockPos(8, 0, 82)))
        host.tick(60)
        // The bone arrives as a spawned item entity instead.
        assertTrue(player.seenSince().contains("[spawn] minecraft:item 1 minecraft:bone"), player.seenSince())
    }

    @Test
    fun `the layer count grows with the digging level and the Pokemon's attack and stops at an undiggable block`() {
        // Sand runs down to y -20, so a dig that ends early was stopped by its depth or by the
        // stone, not by running out of sand.
        host.fill(BlockPos(20, -20, 60), BlockPos(40, 0, 64), Blocks.SAND.defaultBlockState())
        // The stone sits inside the x 33..34, z 61..62 footprint of the level-50 dig at x 34.
        host.level.setBlock(BlockPos(33, -2, 61), Blocks.STONE.defaultBlockState(), 3)
        // digging level, Pokémon level, x of the dig (straight down)
        for ((digLevel, pokeLevel, x) in listOf(listOf(1, 10, 22), listOf(10, 10, 28), listOf(1, 50, 34))) {
            val player = host.player("Deep$x")
            // A pitch of 90 looks straight down, so the layers go downward instead of south.
            player.setXRot(90f)
            setLevel(player, digLevel)
            give(player, "sandshrew level=$pokeLevel moves=dig")
            assertTrue(order(player, BlockPos(x, 0, 62)))
        }
        host.tick(60)

        // Level 1 with a level-10 Pokémon reaches y -1 (2 layers), and digging level 10 reaches y
        // -2 (3 layers); the block below each must stay.
        for ((x, deepest) in listOf(22 to -1, 28 to -2)) {
            for (y in deepest..0) assertTrue(isAir(x, y, 62), "$x $y")
            assertFalse(isAir(x, deepest - 1, 62), "$x ${deepest - 1}")
        }
        // Level 50 (80 attack): 5 layers, but the column that meets the stone stops there.
        assertTrue(isAir(34, -4, 62) && isAir(33, -4, 62) && isAir(33, -1, 61))
        // y -5 is just below the five layers at y 0..-4.
        assertFalse(isAir(34, -5, 62))
        // The stone at y -2 stays, and so does the sand under it, so that one column ends at y -1.
        assertFalse(isAir(33, -2, 61) || isAir(33, -3, 61))
    }
}
