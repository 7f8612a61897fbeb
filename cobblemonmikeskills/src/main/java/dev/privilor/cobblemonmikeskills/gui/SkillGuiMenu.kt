/*
 * Serves a 54-slot chest screen whose slots act as buttons: each slot holds a display item plus an
 * optional click callback kept in a parallel array. createMenu wraps the container in a ChestMenu
 * that ignores item movement and passes clicks to those callbacks, then navigate fills the first
 * page through SkillGuiBuilder. navigate clears and redraws the same open screen and pushes
 * changes through the attached menu. openFor fires the opened trigger before showing the menu.
 */
package dev.privilor.cobblemonmikeskills.gui

import dev.privilor.cobblemonmikeskills.advancements.MikeSkillsTriggers
import net.minecraft.network.chat.Component
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.MenuProvider
import net.minecraft.world.SimpleContainer
import net.minecraft.world.entity.player.Inventory
import net.minecraft.world.entity.player.Player
import net.minecraft.world.inventory.AbstractContainerMenu
import net.minecraft.world.inventory.ChestMenu
import net.minecraft.world.inventory.ClickType
import net.minecraft.world.inventory.MenuType
import net.minecraft.world.item.ItemStack

/**
 * ChestMenu provider for the Pokeskill GUI. Opening it fires
 * [MikeSkillsTriggers.POKESKILL_OPENED] when the triggers are ready.
 */
class SkillGuiMenu(
    val serverPlayer: ServerPlayer,
    val profession: String,
) : MenuProvider {

    val container = SimpleContainer(54)
    /**
     * The index matches the container slot index, and a null entry leaves that slot inert.
     */
    internal val slotActions = arrayOfNulls<(SkillGuiMenu) -> Unit>(54)
    /**
     * Null until createMenu runs, so navigate before then fills the container without
     * broadcasting.
     */
    private var attachedMenu: AbstractContainerMenu? = null

    /** Current page number for navigation */
    var currentPage: Int = 0

    /** Current page argument passed to the builder */
    var currentPageArg: Int = 0

    override fun getDisplayName(): Component =
        Component.literal(SkillGuiBuilder.professionTitle(profession))

    override fun createMenu(syncId: Int, inv: Inventory, player: Player): AbstractContainerMenu {
        val self = this
        // Six rows of nine give the 54 slots that match the container and slotActions.
        val menu = object : ChestMenu(MenuType.GENERIC_9x6, syncId, inv, container, 6) {
            // Clicks only trigger slot actions; items never move.
            override fun clicked(slotId: Int, button: Int, clickType: ClickType, player: Player) {
                // Ids outside 0..53, such as player inventory slots or clicks outside the window,
                // do nothing.
                if (slotId in 0 until 54 && player is ServerPlayer) {
                    // The callback runs whatever the button or click type, so a shift-click or
                    // right-click acts like a left click.
                    slotActions[slotId]?.invoke(self)
                }
            }

            override fun quickMoveStack(player: Player, index: Int): ItemStack = ItemStack.EMPTY
            override fun stillValid(player: Player) = true
        }
        // Set before navigate so that the first build is broadcast.
        attachedMenu = menu
        navigate(SkillGuiBuilder.PAGE_MAIN, 0)
        return menu
    }

    fun setSlot(index: Int, item: ItemStack, onClick: ((SkillGuiMenu) -> Unit)? = null) {
        // Out-of-range indexes are silently dropped instead of throwing.
        if (index !in 0 until 54) return
        container.setItem(index, item)
        slotActions[index] = onClick
    }

    /** Switch to [page] with [pageArg] and rebuild the inventory contents. */
    fun navigate(page: Int, pageArg: Int) {
        currentPage = page
        currentPageArg = pageArg
        // Clearing both arrays first means a slot the new page skips ends up empty and inert, not
        // stale from the previous page.
        container.clearContent()
        slotActions.fill(null)
        SkillGuiBuilder.build(this, serverPlayer, profession, page, pageArg)
        attachedMenu?.broadcastChanges()
    }

    companion object {
        fun openFor(player: ServerPlayer, profession: String) {
            // When the triggers are not ready, the menu still opens without firing the trigger.
            if (MikeSkillsTriggers.isReady) {
                MikeSkillsTriggers.POKESKILL_OPENED.trigger(player)
            }
            player.openMenu(SkillGuiMenu(player, profession))
        }
    }
}
