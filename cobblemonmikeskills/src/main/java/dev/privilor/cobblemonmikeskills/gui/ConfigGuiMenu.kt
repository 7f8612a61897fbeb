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
 * Full-screen chest-based admin config GUI (6 rows / 54 slots).
 *
 * Navigation model:
 *  - [container]      — backing item store; rendered as the chest UI
 *  - [slotActions]    — parallel array holding a click handler for each slot.
 *                       When the client clicks a slot the custom [ChestMenu.clicked]
 *                       override routes to the handler if one is registered.
 *  - [navigate]       — clears both, asks [ConfigGuiBuilder] to repopulate
 *                       them for the current view, and pushes the update to the client.
 *
 * Lifecycle:
 *  1. [openFor] constructs this object and calls [ServerPlayer.openMenu],
 *     which causes the game to call [createMenu].
 *  2. From that point the menu lives until the player closes it.
 */
class ConfigGuiMenu(val serverPlayer: ServerPlayer) : MenuProvider {

    // ── Public entry point ────────────────────────────────────────────────

    companion object {
        fun openFor(player: ServerPlayer) {
            player.openMenu(ConfigGuiMenu(player))
        }
    }

    // ── State ─────────────────────────────────────────────────────────────

    val container: SimpleContainer = SimpleContainer(54)

    /**
     * One optional callback per slot. [ConfigGuiBuilder] fills a slot by calling
     * [setSlot]; the click override reads it from here.
     */
    internal val slotActions: Array<((ConfigGuiMenu) -> Unit)?> = arrayOfNulls(54)

    /**
     * This is null until createMenu runs. Until then navigate() fills the container but sends
     * nothing.
     */
    private var attachedMenu: AbstractContainerMenu? = null

    // ── MenuProvider ──────────────────────────────────────────────────────

    override fun getDisplayName(): Component = Component.literal("Mike Skills - Admin Config")

    /**
     * Builds the 9x6 chest menu backed by [container].
     *
     * We subclass [ChestMenu] to override [clicked] (intercepting item-stack clicks)
     * and [quickMoveStack] (preventing shift-click from moving our UI items into the
     * player's inventory). The [self] alias is needed because `this` inside the anonymous
     * override refers to the anonymous class, not to [ConfigGuiMenu].
     */
    override fun createMenu(syncId: Int, inv: Inventory, player: Player): AbstractContainerMenu {
        val self = this
        val menu = object : ChestMenu(MenuType.GENERIC_9x6, syncId, inv, container, 6) {
            // super.clicked is never called, so no click moves an item in any slot, including the
            // player's own inventory. The only effect of a click is the registered handler.
            override fun clicked(slotId: Int, button: Int, clickType: ClickType, p: Player) {
                // Only fire callbacks for the 54 slots that belong to our container.
                // slots 54–89 are the player's own inventory + hotbar and we ignore them.
                if (slotId in 0..53 && p is ServerPlayer) {
                    self.slotActions[slotId]?.invoke(self)
                }
            }

            // Prevent shift-clicking items from our UI slots into the player inventory
            override fun quickMoveStack(p: Player, index: Int): ItemStack = ItemStack.EMPTY

            // Always true, so the menu is never closed by the usual validity check. It stays open
            // until the player closes it.
            override fun stillValid(p: Player): Boolean = true
        }
        // This must be set before navigate() runs. Otherwise the first view is built while
        // attachedMenu is still null, and its broadcastChanges() is skipped.
        attachedMenu = menu
        // Draw the initial view once menu is ready
        navigate()
        return menu
    }

    // ── Public API for ConfigGuiBuilder ───────────────────────────────────

    /**
     * Places [item] at [index] in the container and optionally registers [action]
     * to be called when the player clicks that slot.
     *
     * Passing `null` for [action] creates a display-only item. Out-of-bounds
     * indices are silently ignored.
     */
    fun setSlot(index: Int, item: ItemStack, action: ((ConfigGuiMenu) -> Unit)? = null) {
        // The range matches both the container size and the slotActions length (54). A larger
        // index would overflow the array.
        if (index !in 0..53) return
        container.setItem(index, item)
        slotActions[index] = action
    }

    /**
     * Clears all slots, then asks [ConfigGuiBuilder] to repopulate them,
     * and finally pushes the update to the client via [broadcastChanges].
     */
    fun navigate() {
        // Both stores are wiped first so that slots the new view leaves unset show empty and keep
        // no stale click handler from the previous view.
        container.clearContent()
        slotActions.fill(null)
        ConfigGuiBuilder.build(this, serverPlayer)
        // broadcastChanges() sends the changed slots to the client
        attachedMenu?.broadcastChanges()
    }
}
