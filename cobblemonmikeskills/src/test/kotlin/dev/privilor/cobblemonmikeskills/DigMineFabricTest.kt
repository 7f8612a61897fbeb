/*
 * Checks how the Fabric entry point is wired by calling Fabric callbacks' invoker() directly on a
 * fabric test server. Each call runs every listener the mod registered, as the game would. The
 * tests cover use-block orders for digging and mining, the BEFORE break veto, the AFTER hand-break
 * hook, block-placement marking, the insomnia spirit and its death credit, and settings saved on
 * restart. They then check blocks, captured messages and stored values. The insomnia table written
 * in the host lambda supplies the Gastly that the second test kills.
 */
package dev.privilor.cobblemonmikeskills

import com.cobblemon.mod.common.api.pokemon.PokemonProperties
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.util.party
import dev.privilor.cobblemonmikeskills.profession.AntiAbuseTracker
import dev.privilor.cobblemonmikeskills.utils.SkillStoreProvider
import java.io.File
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents
import net.fabricmc.fabric.api.event.player.UseBlockCallback
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.server.level.ServerPlayer
import net.minecraft.stats.Stats
import net.minecraft.world.InteractionHand
import net.minecraft.world.InteractionResult
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.phys.BlockHitResult
import net.minecraft.world.phys.Vec3
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** Digging and mining from the Fabric start: its use-block callback, its tick, and its block-break filter; the other callbacks it registers. */
class DigMineFabricTest {
    // The insomnia spirits are Gastly.
    private val host = TestServer(fabric = true) {
        // The directory must exist before the table file is written into it.
        File("config/mike_skills").mkdirs()
        File("config/mike_skills/pokemon_insomnia_tables.json").writeText(
            """{"any":[{"rarity":"COMMON","weight":100.0,"rewards":[{"type":"pokemon","pokemon":"gastly","minLevel":10,"maxLevel":10,"weight":1.0}]}]}"""
        )
    }

    /**
     * Unlike the NeoForge tests, this returns the callbacks' InteractionResult: SUCCESS when an
     * order was taken, PASS when it was refused.
     */
    private fun use(player: ServerPlayer, pos: BlockPos, tool: Item): InteractionResult {
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack(tool))
        player.setShiftKeyDown(true)
        // invoker() runs every registered UseBlockCallback listener in turn and stops at the first
        // result other than PASS.
        val result = UseBlockCallback.EVENT.invoker().interact(player, host.level, InteractionHand.MAIN_HAND, BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false))
        player.setShiftKeyDown(false)
        return result
    }

    @Test
    fun `a BEFORE callback that refuses a block stops the order there or leaves that block standing`() {
        // Sand for the shovel case and stone for the pickaxe case, in separate areas so the two
        // orders cannot touch each other's blocks.
        host.fill(BlockPos(2, -3, 2), BlockPos(6, 0, 6), Blocks.SAND.defaultBlockState())
        host.fill(BlockPos(-6, -6, 2), BlockPos(-1, 0, 8), Blocks.STONE.defaultBlockState())
        val refused = BlockPos(4, 0, 4)
        val kept = BlockPos(-4, -1, 5)
        // Returning false from BEFORE vetoes a break; this listener is not removed, so it keeps
        // refusing both positions for the rest of the test.
        PlayerBlockBreakEvents.BEFORE.register { _, _, at, _, _ -> at != refused && at != kept }
        val player = host.player("FabricWorker")
        player.party().add(PokemonProperties.parse("sandshrew level=10 moves=dig,rocksmash").create())

        // The clicked block itself is vetoed, so the order stops before anything breaks and the
        // click passes on.
        assertEquals(InteractionResult.PASS, use(player, refused, Items.IRON_SHOVEL))
        assertTrue(player.seenSince().contains("This area is protected — your Pokémon can't work here."), player.seenSince())

        // Rock Smash facing south from (-4, 0, 3): rings 2, 4, 4, 2 wide in the x-y plane, z 3..6.
        assertEquals(InteractionResult.SUCCESS, use(player, BlockPos(-4, 0, 3), Items.IRON_PICKAXE))
        host.tick(60)
        // kept lies inside the smashed area, so it alone stays while the neighbours checked next
        // are cleared.
        assertFalse(host.level.getBlockState(kept).isAir)
        assertTrue(host.level.getBlockState(BlockPos(-5, -1, 5)).isAir && host.level.getBlockState(BlockPos(-4, 0, 5)).isAir)
        assertTrue(player.seenSince().contains("31 blocks · "), player.seenSince())
    }

    @Test
    fun `a hand break gives tool XP, a placed block is marked, a spirit's death is credited and the settings are saved at stop`() {
        val player = host.player("FabricHand")
        // The null argument is the absent block entity of a log; both breaks are reported as by
        // hand, with no Pokémon involved.
        repeat(2) { PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(host.level, player, BlockPos(30, 64, it), Blocks.OAK_LOG.defaultBlockState(), null) }
        assertEquals(1, SkillStoreProvider.getStore(host.server).getSkill(player.uuid, "woodLogging").experience)

        val against = BlockPos(30, 63, 5)
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack(Items.SAND))
        // Sand used on the top face of (30, 63, 5) lands at (30, 64, 5), which the tracker keys as
        // the string "x,y,z".
        UseBlockCallback.EVENT.invoker().interact(player, host.level, InteractionHand.MAIN_HAND, BlockHitResult(Vec3.atCenterOf(against), Direction.UP, against, false))
        assertEquals(0.05, AntiAbuseTracker.getPlacedBlockModifier(player.uuid, "30,64,5"))

        player.setPos(30.5, 64.0, 10.5)
        // 48000 ticks since rest is two in-game days of 24000 ticks, and day time 18000 is
        // midnight; the forty ticks then let the table's Gastly appear and target the player.
        player.stats.setValue(player, Stats.CUSTOM.get(Stats.TIME_SINCE_REST), 2 * 24000)
        host.level.dayTime = 18000
        host.tick(40)
        val ghost = host.level.allEntities.first { it is PokemonEntity && it.target === player } as PokemonEntity
        // AFTER_DEATH is fired with a player-attack source, so the death counts as the player's
        // kill.
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(ghost, host.level.damageSources().playerAttack(player))
        assertTrue(player.seenSince().contains("Spirit defeated: Gastly (today 1, total 1)"), player.seenSince())

        // The flag changes only in memory; restart stops the server, and that stop writes the flag
        // to settings.cfg.
        CobblemonMikeSkills.nearbyAlertEnabled = false
        host.restart()
        assertTrue("nearbyAlertEnabled=false" in File("config/mike_skills/settings.cfg").readLines())
    }
}
