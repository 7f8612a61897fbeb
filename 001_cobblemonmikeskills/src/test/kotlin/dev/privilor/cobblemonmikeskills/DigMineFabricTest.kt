package dev.privilor.cobblemonmikeskills

import com.cobblemon.mod.common.api.pokemon.PokemonProperties
import com.cobblemon.mod.common.util.party
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents
import net.fabricmc.fabric.api.event.player.UseBlockCallback
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.server.level.ServerPlayer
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

/** Digging and mining from the Fabric start: its use-block callback, its tick, and its block-break filter. */
class DigMineFabricTest {
    private val host = TestServer(fabric = true)

    private fun use(player: ServerPlayer, pos: BlockPos, tool: Item): InteractionResult {
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack(tool))
        player.setShiftKeyDown(true)
        val result = UseBlockCallback.EVENT.invoker().interact(player, host.level, InteractionHand.MAIN_HAND, BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false))
        player.setShiftKeyDown(false)
        return result
    }

    @Test
    fun `a BEFORE callback that refuses a block stops the order there or leaves that block standing`() {
        host.fill(BlockPos(2, -3, 2), BlockPos(6, 0, 6), Blocks.SAND.defaultBlockState())
        host.fill(BlockPos(-6, -6, 2), BlockPos(-1, 0, 8), Blocks.STONE.defaultBlockState())
        val refused = BlockPos(4, 0, 4)
        val kept = BlockPos(-4, -1, 5)
        PlayerBlockBreakEvents.BEFORE.register { _, _, at, _, _ -> at != refused && at != kept }
        val player = host.player("FabricWorker")
        player.party().add(PokemonProperties.parse("sandshrew level=10 moves=dig,rocksmash").create())

        assertEquals(InteractionResult.PASS, use(player, refused, Items.IRON_SHOVEL))
        assertTrue(player.seenSince().contains("This area is protected — your Pokémon can't work here."), player.seenSince())

        // Rock Smash facing south from (-4, 0, 3): rings 2, 4, 4, 2 wide in the x-y plane, z 3..6.
        assertEquals(InteractionResult.SUCCESS, use(player, BlockPos(-4, 0, 3), Items.IRON_PICKAXE))
        host.tick(60)
        assertFalse(host.level.getBlockState(kept).isAir)
        assertTrue(host.level.getBlockState(BlockPos(-5, -1, 5)).isAir && host.level.getBlockState(BlockPos(-4, 0, 5)).isAir)
        assertTrue(player.seenSince().contains("31 blocks · "), player.seenSince())
    }
}
