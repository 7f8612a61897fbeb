/*
 * Renders a paged leaderboard for one profession into a 54-slot menu and attaches click handlers
 * for moving between pages, going back to the skill menu or closing. build first covers every slot
 * with unnamed glass, then reads the cached leaderboard under the store's skill id, clamps the
 * requested page and overwrites the header, entry, self-rank and footer slots. Every page change
 * closes the container and calls LadderGuiMenu.openFor with the new page, so each page is rebuilt
 * from scratch. The remaining helpers make named item stacks with non-italic text and section-sign
 * colour codes for rank styling.
 */
package dev.privilor.cobblemonmikeskills.gui

import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills
import dev.privilor.cobblemonmikeskills.utils.LeaderboardCache
import dev.privilor.cobblemonmikeskills.utils.MikeSkillsLang
import dev.privilor.cobblemonmikeskills.utils.PlayerSkillStoreBackend
import dev.privilor.cobblemonmikeskills.utils.SkillStoreProvider
import net.minecraft.core.component.DataComponents
import net.minecraft.network.chat.Component
import net.minecraft.server.MinecraftServer
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.item.component.ItemLore
import java.util.UUID

/**
 * Builds and renders the ladder (leaderboard) GUI.
 *
 * Layout (54 slots):
 *   Row 0:  Back → SkillGui  (0) | << Prev (3) | Title (4) | Next >> (5) | Close (8)
 *   Row 1:  Entries 1-5 of the current page
 *   Row 2:  Entries 6-10 of the current page
 *   Row 4:  When the player is outside the displayed page, a separator (36)
 *           and the player's own rank item (40) are shown.
 *   Row 5:  Footer with back/page/close controls.
 */
object LadderGuiBuilder {

    /** Rows 1 & 2 as flat slot indices. */
    private val ROW1_SLOTS = intArrayOf(10, 11, 12, 13, 14)   // page entries 1-5
    /**
     * Entry i of a page goes to ROW1_SLOTS[i] when i < 5 and to ROW2_SLOTS[i - 5] otherwise, so
     * the two arrays together must hold PAGE_SIZE slots.
     */
    private val ROW2_SLOTS = intArrayOf(19, 20, 21, 22, 23)   // page entries 6-10

    /**
     * Sets both the page count and the entry offset; a value above 10 would index past ROW2_SLOTS.
     */
    const val PAGE_SIZE      = 10
    private const val SELF_SLOT      = 40   // player's own rank when outside the page

    // Header navigation
    private const val HEADER_BACK_SLOT  = 0
    private const val HEADER_PREV_SLOT  = 3
    private const val HEADER_TITLE_SLOT = 4
    private const val HEADER_NEXT_SLOT  = 5
    private const val HEADER_CLOSE_SLOT = 8

    // Footer navigation
    private const val FOOTER_BACK_SLOT  = 45
    private const val FOOTER_PREV_SLOT  = 48
    private const val FOOTER_NEXT_SLOT  = 50
    private const val FOOTER_CLOSE_SLOT = 53

    /**
     * Passes the key and placeholder pairs on to MikeSkillsLang.t through the spread operator.
     */
    private fun t(key: String, vararg pairs: Pair<String, Any>) = MikeSkillsLang.t(key, *pairs)

    /**
     * Later setSlot calls overwrite the glass, so any slot not written below stays a blank pane.
     */
    fun build(menu: LadderGuiMenu, player: ServerPlayer, profession: String, page: Int) {
        // Fill background
        fillGlass(menu)

        val skillId    = skillIdOf(profession)
        val store      = SkillStoreProvider.getStore(player.server)
        val topSize = CobblemonMikeSkills.ladderPageSize
        // The cache is asked for up to ladderPageSize top entries and is given the viewer's uuid,
        // which supplies playerRank even when the viewer is not among those entries.
        val leaderboard = LeaderboardCache.get(skillId, topSize, player.uuid, store)
        // Ceiling division with a floor of 1: 23 entries give (23 + 9) / 10 = 3 pages, and 0
        // entries give 1 page, so the coerceIn range below is never empty.
        val totalPages = ((leaderboard.topEntries.size + PAGE_SIZE - 1) / PAGE_SIZE).coerceAtLeast(1)
        // A stale or out-of-range page is pulled into range: page 5 with 3 pages becomes 2, and -1
        // becomes 0.
        val safePage = page.coerceIn(0, totalPages - 1)
        val allEntries   = leaderboard.topEntries
        val playerRank   = leaderboard.playerRank
        // Read straight from the store and used only for the self-rank item shown below the page.
        val self         = store.getSkill(player.uuid, skillId)

        // Page 2 skips 20 entries and takes up to 10; the last page may be shorter.
        val pageEntries  = allEntries.drop(safePage * PAGE_SIZE).take(PAGE_SIZE)

        // ---- Header Navigation ----
        menu.setSlot(HEADER_BACK_SLOT, navItem(t("ladder.back", "profession" to professionLabel(profession)))) { m ->
            m.serverPlayer.closeContainer()
            // This handler reads the profession from the menu, while the page handlers use the
            // captured profession.
            SkillGuiMenu.openFor(m.serverPlayer, m.profession)
        }
        // On the first page no prev item is set, so that slot stays glass.
        if (safePage > 0) menu.setSlot(HEADER_PREV_SLOT, pageNavItem(safePage - 1, totalPages, forward = false)) { m ->
            m.serverPlayer.closeContainer(); openFor(m.serverPlayer, profession, safePage - 1)
        }
        menu.setSlot(
            HEADER_TITLE_SLOT,
            titleItem(profession, playerRank, safePage, totalPages, allEntries.size)
        )
        if (safePage < totalPages - 1) menu.setSlot(HEADER_NEXT_SLOT, pageNavItem(safePage + 1, totalPages, forward = true)) { m ->
            m.serverPlayer.closeContainer(); openFor(m.serverPlayer, profession, safePage + 1)
        }
        menu.setSlot(HEADER_CLOSE_SLOT, closeItem()) { m -> m.serverPlayer.closeContainer() }

        // With no entries, a barrier in slot 22 (the middle of row 2) replaces all entry items.
        if (allEntries.isEmpty()) {
            // No data state
            menu.setSlot(22, item(Items.BARRIER,
                t("ladder.no_data"),
                t("ladder.no_data_lore1", "profession" to professionLabel(profession)),
                t("ladder.no_data_lore2")
            ))
        } else {
            // Place the page's entries on rows 1 and 2
            pageEntries.forEachIndexed { i, (uuid, skill) ->
                val rank     = safePage * PAGE_SIZE + i + 1
                // Absolute 1-based rank: on page 1 the entry at i = 3 is rank 14.
                val isSelf   = uuid == player.uuid
                val name     = resolveName(uuid, player.server)
                val slot     = if (i < 5) ROW1_SLOTS[i] else ROW2_SLOTS[i - 5]
                menu.setSlot(slot, rankItem(rank, name, skill, isSelf))
            }
        }

        // pageStart..pageEnd is the rank range shown, e.g. 1..10 on a full first page. An empty
        // page gives pageEnd = pageStart - 1, an empty range, so any positive rank then shows the
        // self row.
        val pageStart = safePage * PAGE_SIZE + 1
        val pageEnd = pageStart + pageEntries.size - 1
        // A playerRank of 0 or below means the viewer has no rank, and neither the separator nor
        // the self item is drawn.
        if (playerRank > 0 && playerRank !in pageStart..pageEnd) {
            menu.setSlot(36, item(Items.GRAY_STAINED_GLASS_PANE, t("ladder.separator"), t("ladder.your_position")))
            // Uses the viewer's own name directly rather than resolveName.
            menu.setSlot(SELF_SLOT, rankItem(playerRank, player.name.string, self, isSelf = true))
        }

        // ---- Footer Navigation ----
        menu.setSlot(FOOTER_BACK_SLOT, navItem(t("ladder.back", "profession" to professionLabel(profession)))) { m ->
            m.serverPlayer.closeContainer()
            SkillGuiMenu.openFor(m.serverPlayer, m.profession)
        }
        if (safePage > 0) menu.setSlot(FOOTER_PREV_SLOT, pageNavItem(safePage - 1, totalPages, forward = false)) { m ->
            m.serverPlayer.closeContainer(); openFor(m.serverPlayer, profession, safePage - 1)
        }
        if (safePage < totalPages - 1) menu.setSlot(FOOTER_NEXT_SLOT, pageNavItem(safePage + 1, totalPages, forward = true)) { m ->
            m.serverPlayer.closeContainer(); openFor(m.serverPlayer, profession, safePage + 1)
        }
        menu.setSlot(FOOTER_CLOSE_SLOT, closeItem()) { m -> m.serverPlayer.closeContainer() }
    }

    /**
     * With one page only the entry count is shown, otherwise the 1-based page number as well. The
     * empty lore line sits between the count and the rank text.
     */
    private fun titleItem(profession: String, playerRank: Int, page: Int, totalPages: Int, totalEntries: Int): ItemStack {
        val rankStr = if (playerRank > 0) t("ladder.your_rank", "badge" to rankBadge(playerRank)) else t("ladder.your_rank_none")
        val countStr = if (totalPages > 1) {
            t("ladder.page_info", "page" to page + 1, "total" to totalPages, "entries" to totalEntries)
        } else {
            t("ladder.top_players", "entries" to totalEntries)
        }
        return item(
            Items.BELL,
            t("ladder.title", "label" to professionLabel(profession)),
            countStr,
            "",
            rankStr
        )
    }

    /**
     * targetPage is zero-based and is shown plus one; forward links use an arrow, backward links a
     * spectral arrow.
     */
    private fun pageNavItem(targetPage: Int, totalPages: Int, forward: Boolean): ItemStack {
        val title = if (forward) t("common.next_page_arrow") else t("common.prev_page_arrow")
        val icon = if (forward) Items.ARROW else Items.SPECTRAL_ARROW
        return item(icon, title, t("common.go_to_page", "page" to targetPage + 1, "total" to totalPages))
    }

    private fun rankItem(
        rank: Int,
        name: String,
        skill: PlayerSkillStoreBackend.SkillData,
        isSelf: Boolean
    ): ItemStack {
        val (icon, glow) = rankIcon(rank, isSelf)
        // Rank colour and bold "#rank", then a style reset, then the name in white, with a suffix
        // only for the viewer.
        val title = "${rankColor(rank)}\u00a7l#$rank \u00a7r\u00a7f$name${if (isSelf) t("ladder.self_suffix") else ""}"
        val lore  = buildList {
            add(t("ladder.level", "level" to skill.level))
            add(t("ladder.xp", "xp" to skill.experience))
            if (isSelf) add(t("ladder.this_is_you"))
        }
        // Only ranks 1 to 3 get the enchantment glint, as set by rankIcon.
        return item(icon, title, *lore.toTypedArray()).also { stack ->
            if (glow) stack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true)
        }
    }

    private fun navItem(label: String): ItemStack =
        item(Items.ARROW, label)

    private fun closeItem(): ItemStack =
        item(Items.BARRIER, t("common.close"))

    /**
     * Name and lore are forced non-italic, since custom item names otherwise render in italics.
     * The lore component is set only when lore lines are given.
     */
    private fun item(base: Item, name: String, vararg lore: String): ItemStack {
        val stack = ItemStack(base)
        stack.set(
            DataComponents.CUSTOM_NAME,
            Component.literal(name).withStyle { it.withItalic(false) }
        )
        if (lore.isNotEmpty()) {
            stack.set(
                DataComponents.LORE,
                ItemLore(lore.map { Component.literal(it).withStyle { s -> s.withItalic(false) } })
            )
        }
        return stack
    }

    private fun fillGlass(menu: LadderGuiMenu) {
        val glass = ItemStack(Items.GRAY_STAINED_GLASS_PANE)
        glass.set(DataComponents.CUSTOM_NAME, Component.empty())
        // Each slot gets its own copy, so no two slots share one mutable ItemStack.
        for (i in 0 until 54) menu.setSlot(i, glass.copy())
    }

    /**
     * The top three get ingots whatever isSelf is; lime concrete marks the viewer only from rank 4
     * down.
     */
    private fun rankIcon(rank: Int, isSelf: Boolean): Pair<Item, Boolean> = when (rank) {
        1    -> Items.GOLD_INGOT to true
        2    -> Items.IRON_INGOT to true
        3    -> Items.COPPER_INGOT to true
        else -> if (isSelf) Items.LIME_CONCRETE to false else Items.PAPER to false
    }

    private fun rankColor(rank: Int): String = when (rank) {
        1    -> "§6"       // gold
        2    -> "§7"       // silver
        3    -> "§c"       // bronze-ish
        else -> "§f"
    }

    /**
     * Used only for the title item: ranks 1 to 3 keep their podium colours, 4 to 10 are white and
     * lower ranks dark gray.
     */
    private fun rankBadge(rank: Int): String = when (rank) {
        1    -> "§6§l#1 ★"
        2    -> "§7§l#2"
        3    -> "§c§l#3"
        in 4..10 -> "§f#$rank"
        else -> "§8#$rank"
    }

    /**
     * "cutting" and "woodLogging" share one label, and unknown keys get their first letter
     * upper-cased, e.g. "farming" becomes "Farming".
     */
    fun professionLabel(profession: String): String = when (profession) {
        "mining"     -> t("profession.mining.label")
        "fishing"    -> t("profession.fishing.label")
        "insomnia"   -> t("profession.insomnia.label")
        "cutting", "woodLogging" -> t("profession.cutting.label")
        "digging"    -> t("profession.digging.label")
        else         -> profession.replaceFirstChar { it.uppercase() }
    }

    /**
     * Maps the display profession key (e.g. "cutting") to the internal store skillId (e.g. "woodLogging").
     * The store keeps that skill under "woodLogging" while the GUI shows it as "cutting".
     * Use this whenever you need to query the data store for a profession key.
     */
    fun skillIdOf(profession: String): String = when (profession) {
        "cutting" -> "woodLogging"
        else      -> profession
    }

    private fun openFor(player: ServerPlayer, profession: String, page: Int) {
        LadderGuiMenu.openFor(player, profession, page)
    }

    /**
     * Tries the online player list first, then the server profile cache. A missing entry, a null
     * cache or an exception falls back to the first 8 characters of the uuid string.
     */
    private fun resolveName(uuid: UUID, server: MinecraftServer): String {
        val online = server.playerList.getPlayer(uuid)
        if (online != null) return online.name.string
        return try { server.profileCache?.get(uuid)?.orElse(null)?.name } catch (e: Exception) { null }
            ?: uuid.toString().take(8)
    }
}
