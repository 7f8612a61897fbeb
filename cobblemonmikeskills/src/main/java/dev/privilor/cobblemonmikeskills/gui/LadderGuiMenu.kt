package dev.privilor.cobblemonmikeskills.gui

import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills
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
 * Chest-menu provider for the skill ladder GUI. Mirrors [SkillGuiMenu]'s
 * slot-action pattern: a 54-slot read-only container, click handlers stored in
 * [slotActions] keyed by slot index and dispatched when a slot is clicked.
 *
 * @param page the ladder page to show (defaults to the first)
 */
class LadderGuiMenu(
    val serverPlayer: ServerPlayer,
    val profession: String,
    val page: Int = 0,
) : MenuProvider {

    val container = SimpleContainer(54)
    internal val slotActions = arrayOfNulls<(LadderGuiMenu) -> Unit>(54)
    private var attachedMenu: AbstractContainerMenu? = null

    override fun getDisplayName(): Component =
        Component.literal("${LadderGuiBuilder.professionLabel(profession)} — Ladder")

    override fun createMenu(syncId: Int, inv: Inventory, player: Player): AbstractContainerMenu {
        // Inside the anonymous ChestMenu below, `this` is the menu, so the provider is captured
        // here for slot actions.
        val self = this
        // Six rows of nine must equal the 54-slot container and the 54-entry slotActions array.
        val menu = object : ChestMenu(MenuType.GENERIC_9x6, syncId, inv, container, 6) {
            // Clicks only trigger slot actions; items never move.
            override fun clicked(slotId: Int, button: Int, clickType: ClickType, player: Player) {
                // Not calling super means no item ever moves. Player-inventory slots and
                // out-of-window ids fall outside 0..53 and are ignored.
                if (slotId in 0 until 54 && player is ServerPlayer) {
                    slotActions[slotId]?.invoke(self)
                }
            }

            // Returning EMPTY blocks shift-click transfers.
            override fun quickMoveStack(player: Player, index: Int): ItemStack = ItemStack.EMPTY
            override fun stillValid(player: Player) = true
        }
        // Set before build() so the broadcastChanges() there reaches this open menu rather than
        // finding null.
        attachedMenu = menu
        build()
        return menu
    }

    fun setSlot(index: Int, item: ItemStack, action: ((LadderGuiMenu) -> Unit)? = null) {
        // Out-of-range indexes are dropped silently.
        if (index !in 0 until 54) return
        container.setItem(index, item)
        slotActions[index] = action
    }

    private fun build() {
        // Clears items and actions first so nothing from an earlier build survives a rebuild.
        container.clearContent()
        slotActions.fill(null)
        LadderGuiBuilder.build(this, serverPlayer, profession, page)
        attachedMenu?.broadcastChanges()
    }

    companion object {
        /** Open the ladder for [player] on [page] of [profession], unless the ladder is disabled. */
        fun openFor(player: ServerPlayer, profession: String, page: Int = 0) {
            if (!CobblemonMikeSkills.ladderEnabled) {
                player.sendSystemMessage(
                    Component.literal("§cThe skill ladder is disabled on this server.")
                        .withStyle { it.withColor(0xFF5555) }
                )
                return
            }
            player.openMenu(LadderGuiMenu(player, profession, page))
        }
    }
}
