package dev.privilor.cobblemonmikeskills.utils

import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills
import net.minecraft.core.BlockPos
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraft.tags.ItemTags
import net.minecraft.tags.TagKey
import net.minecraft.world.item.Item

/**
 * Centralizes the SHIFT gate, dimension check, and tool-type routing for all
 * tool-triggered adjacent-block actions (dig, cut, mine).
 *
 * To add a new tool action: create an object with a
 * `tryActivate(ServerPlayer, ServerLevel, BlockPos): Boolean` method and add
 * one entry to [REGISTRY].
 */
object ToolActionDispatcher {

    private data class ToolAction(
        val toolTag: TagKey<Item>,
        val invoke: (ServerPlayer, ServerLevel, BlockPos) -> Boolean
    )

    /**
     * Order matters: dispatch runs only the first entry whose tag the held item matches.
     */
    private val REGISTRY: List<ToolAction> = listOf(
        ToolAction(ItemTags.SHOVELS) { player, world, pos -> DigUtils.tryActivate(player, world, pos) },
        ToolAction(ItemTags.AXES)    { player, world, pos -> CutUtils.tryActivate(player, world, pos) },
        ToolAction(ItemTags.PICKAXES){ player, world, pos -> MiningUtils.tryActivate(player, world, pos) }
    )

    /**
     * Routes a sneaking player's interaction to the action matching the held tool.
     *
     * @return the result of the matched action, or false if none ran or it failed.
     */
    fun dispatch(player: ServerPlayer, world: ServerLevel, pos: BlockPos): Boolean {
        // Checked first, so no other check runs for a player who is not sneaking.
        if (!player.isShiftKeyDown) return false

        // Compared as the "namespace:path" string form of the dimension key.
        val dimKey = world.dimension().location().toString()
        if (CobblemonMikeSkills.blockedDimensions.contains(dimKey)) return false

        val item = player.mainHandItem
        // An empty or untagged main hand finds no entry and returns false.
        val action = REGISTRY.firstOrNull { item.`is`(it.toolTag) } ?: return false

        // Exceptions from an action are logged and reported as false rather than propagated.
        return try {
            action.invoke(player, world, pos)
        } catch (e: Exception) {
            CobblemonMikeSkills.MIKE_LOG.error("Mike Skills: error during tool action for ${player.name.string}", e)
            false
        }
    }
}
