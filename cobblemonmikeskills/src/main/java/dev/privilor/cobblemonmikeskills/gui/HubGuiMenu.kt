/*
 * Turns a 54-slot chest screen into a panel of clickable buttons. createMenu wraps the container
 * in a ChestMenu subclass, then build clears it and lets HubGuiBuilder refill items and actions
 * through setSlot. Clicks on chest slots run the stored action instead of moving items, and
 * shift-click transfers return nothing.
 */
package dev.privilor.cobblemonmikeskills.gui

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
 * Professions Hub — a 9×6 chest backed by a [SimpleContainer].
 *
 * Uses the real ChestMenu mechanism (items actually show up, clicks hit [clicked]).
 * quickMoveStack is suppressed so shift-clicking can't move items out of the chest.
 */
class HubGuiMenu(val serverPlayer: ServerPlayer) : MenuProvider {

    val container = SimpleContainer(54)
    /**
     * Holds one optional action per slot, sharing its index with the container; a null entry means
     * clicking does nothing.
     */
    private val slotActions = arrayOfNulls<((HubGuiMenu) -> Unit)?>(54)
    private var attachedMenu: AbstractContainerMenu? = null

    override fun getDisplayName(): Component = Component.literal("Mike Skills — Professions")

    override fun createMenu(syncId: Int, inv: Inventory, player: Player): AbstractContainerMenu {
        // Captured so actions receive this provider, not the anonymous menu.
        val self = this
        val menu = object : ChestMenu(MenuType.GENERIC_9x6, syncId, inv, container, 6) {
            override fun clicked(slotId: Int, button: Int, clickType: ClickType, p: Player) {
                // Player inventory slots and other ids are ignored, and super.clicked is never
                // called.
                if (slotId in 0 until 54 && p is ServerPlayer) {
                    slotActions[slotId]?.invoke(self)
                }
            }
            override fun quickMoveStack(p: Player, index: Int): ItemStack = ItemStack.EMPTY
            override fun stillValid(p: Player) = true
        }
        // Must be set before build, so build can broadcast the filled slots to this menu.
        attachedMenu = menu
        build()
        return menu
    }

    fun setSlot(index: Int, item: ItemStack, action: ((HubGuiMenu) -> Unit)? = null) {
        if (index !in 0 until 54) return
        container.setItem(index, item)
        slotActions[index] = action
    }

    private fun build() {
        container.clearContent()
        // Clears stale actions so slots the builder leaves empty stay inert.
        java.util.Arrays.fill(slotActions, null)
        HubGuiBuilder.build(this, serverPlayer)
        attachedMenu?.broadcastChanges()
    }

    companion object {
        fun openFor(player: ServerPlayer) {
            player.openMenu(HubGuiMenu(player))
        }
    }
}
