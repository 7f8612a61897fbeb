/*
 * Drives the mod's chest menus through pokeskill commands and simulated slot clicks. JUnit's
 * default per-method lifecycle means each test builds its own TestServer object. The helpers read
 * an item's hover name and joined lore from the open ChestMenu, and left-click a slot as the
 * player would. Each test seeds the skill store, MilestoneService or CompendiumService, opens a
 * menu, and compares exact formatted strings, colour codes included, at fixed slot numbers. So
 * moving a button or changing its text means changing these tests.
 */
package dev.privilor.cobblemonmikeskills

import dev.privilor.cobblemonmikeskills.compendium.CompendiumEntry
import dev.privilor.cobblemonmikeskills.compendium.CompendiumService
import dev.privilor.cobblemonmikeskills.profession.MilestoneService
import dev.privilor.cobblemonmikeskills.utils.SkillStoreProvider
import dev.privilor.cobblemonmikeskills.utils.SkillToggleSettings
import java.io.File
import net.minecraft.core.BlockPos
import net.minecraft.core.component.DataComponents
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.inventory.ChestMenu
import net.minecraft.world.inventory.ClickType
import net.minecraft.world.level.biome.Biomes
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class MenusTest {
    private val host = TestServer()
    /**
     * A getter, not a stored value, so each use asks SkillStoreProvider for the store the server
     * holds at that moment.
     */
    private val store get() = SkillStoreProvider.getStore(host.server)

    private fun ServerPlayer.name(slot: Int) = (containerMenu as ChestMenu).container.getItem(slot).hoverName.string
    /**
     * Lines are joined with newlines so one contains check can span two lines. An item with no
     * LORE component gives "", so such checks fail instead of throwing.
     */
    private fun ServerPlayer.lore(slot: Int) =
        (containerMenu as ChestMenu).container.getItem(slot).get(DataComponents.LORE)?.lines()?.joinToString("\n") { it.string } ?: ""
    /**
     * Button 0 with PICKUP is a plain left-click; the !! assumes a command has already opened a
     * menu.
     */
    private fun ServerPlayer.click(slot: Int) = containerMenu!!.clicked(slot, 0, ClickType.PICKUP, this)

    @Test
    fun `the Hub opened by pokeskill leads to a profession's skill menu`() {
        val player = host.player("Hubber")
        // Level 7 and XP 3 should appear both in the Hub lore at slot 10 and in the fishing menu's
        // level item at slot 37.
        store.getSkill(player.uuid, "fishing").apply { level = 7; experience = 3 }
        host.command(player, "pokeskill")
        assertEquals("§b§lPokemon Fishing", player.name(10))
        assertTrue(player.lore(10).contains("§7Level: §f7\n§7Status: §aON"), player.lore(10))
        player.click(10)
        assertEquals("§6§lPokemon Fishing", player.name(4))
        assertEquals("§b§lLevel §f7", player.name(37))
        assertTrue(player.lore(37).contains("§7XP: §f3"), player.lore(37))
    }

    @Test
    fun `the toggle of a skill menu flips the player's setting and redraws the menu`() {
        val player = host.player("Switcher")
        host.command(player, "pokeskill mining")
        val menu = player.containerMenu
        assertEquals("§a§lMining: Enabled", player.name(26))
        player.click(26)
        // assertSame shows the click redraws the menu already open rather than opening a new one.
        assertSame(menu, player.containerMenu)
        assertEquals("§c§lMining: Disabled", player.name(26))
        assertFalse(SkillToggleSettings.isMiningEnabled(player))
    }

    @Test
    fun `the admin config opens from the Hub for operators only and saves what is toggled`() {
        // Without operator rights, the config button at slot 53 only sends a refusal in chat and
        // never opens the Admin Config screen.
        val guest = host.player("Guest", op = false)
        host.command(guest, "pokeskill")
        guest.click(53)
        assertTrue(guest.seenSince().contains("[chat] §cYou need operator permission to open the config."), guest.seenSince())
        assertFalse(guest.seenSince().contains("Admin Config"), guest.seenSince())

        val admin = host.player("Admin")
        host.command(admin, "pokeskill")
        admin.click(53)
        assertEquals("§fNearby Alerts  §aON", admin.name(48))
        admin.click(48)
        assertEquals("§fNearby Alerts  §cOFF", admin.name(48))
        // readLines is used so the setting must appear as a whole line in the saved file.
        assertTrue("nearbyAlertEnabled=false" in File("config/mike_skills/settings.cfg").readLines())
    }

    @Test
    fun `the spawn browser opens on the player's biome, pages through a biome's entries and cycles the biomes`() {
        val player = host.player("Browser").apply { setPos(100.5, 64.0, 100.5) }
        // The box covers the player's column at 100.5, 100.5, so the player's biome becomes River.
        host.level.setBiome(BlockPos(96, 0, 96), BlockPos(104, 255, 104), Biomes.RIVER)
        // Counts the pokemon-type rewards in every group of the fishing table for one biome key.
        // getValue throws if that key is missing.
        fun pokemonIn(biome: String) = CobblemonMikeSkills.fishingTable.getValue(biome).sumOf { group -> group.rewards.count { it.type == "pokemon" } }
        host.command(player, "pokeskill fishing")
        player.click(18)
        assertEquals("§e§lRiver", player.name(2))
        val shown = (9..44).filter { player.name(it).isNotEmpty() }
        // Each Pokémon reward fills one of the 36 slots from 9 to 44, so on one page the filled
        // count equals the table count.
        assertEquals(pokemonIn("is_river"), shown.size)
        assertTrue(shown.all { "§7Biome: §fRiver" in player.lore(it) }, shown.joinToString("\n") { player.lore(it) })

        // Clicking the biome title at slot 2 moves to the next biome, which is expected to be
        // Safari.
        player.click(2)
        assertEquals("§e§lSafari", player.name(2))
        assertEquals("§7Page §f1 §7/ §f2", player.name(6))
        player.click(8)
        assertEquals("§7Page §f2 §7/ §f2", player.name(6))
        // A page holds 36 entries, so page two shows the rest. For example, 50 Safari Pokémon
        // would leave 14 there. "1 / 2" implies Safari has between 37 and 72.
        assertEquals(pokemonIn("is_safari") - 36, (9..44).count { player.name(it).isNotEmpty() })
    }

    @Test
    fun `the milestones page shows each milestone's progress`() {
        val player = host.player("Striver")
        // Three catches count toward every catch milestone, so slots 9 and 10 show 3 of 10 and 3
        // of 50.
        MilestoneService.increment(player.uuid, "fishing", "catch", 3, store)
        host.command(player, "pokeskill fishing")
        player.click(29)
        assertTrue(player.lore(9).contains("§eProgress: §f3 §7/ §f10"), player.lore(9))
        assertTrue(player.lore(10).contains("§eProgress: §f3 §7/ §f50"), player.lore(10))
        // Slots 9 and 10 show progress in yellow and slot 13 in dark grey. Slot 16 hides its
        // progress entirely.
        assertTrue(player.lore(13).contains("§8Progress: §f0 §7/ §f3"), player.lore(13))
        assertTrue(player.lore(16).contains("§8Not yet discovered"), player.lore(16))
    }

    @Test
    fun `compendium entries are locked, hinted or revealed by the player's level, visits and discoveries`() {
        val player = host.player("Naturalist")
        // The player visits Forest and meets Magikarp there without catching it. The menu should
        // then reveal Magikarp, give Forest hints for other entries, and keep the rest hidden or
        // locked.
        CompendiumService.recordBiomeVisit(player.uuid, "fishing", "is_forest", store)
        CompendiumService.recordEncounter(player.uuid,
            CompendiumEntry("magikarp", "fishing", System.currentTimeMillis(), "is_forest", "clear", "day", false, 1), false, store)
        host.command(player, "pokeskill fishing")
        player.click(31)
        assertTrue(player.lore(4).contains("§7Discovered: §e1 §7/"), player.lore(4))

        val entries = mutableListOf<Pair<String, String>>()
        // Collects every filled slot on each page, then follows the "Next" button in slot 8 until
        // a page has none.
        while (true) {
            (9..44).filter { player.name(it).isNotEmpty() }.forEach { entries += player.name(it) to player.lore(it) }
            if (!player.name(8).contains("Next")) break
            player.click(8)
        }
        // Revealed entries are those named neither ??? nor [Locked]; only Magikarp should pass.
        val revealed = entries.filter { !it.first.contains("???") && !it.first.contains("[Locked]") }
        assertEquals(listOf("§f§lMagikarp §8[Not caught]"), revealed.map { it.first })
        assertTrue(revealed.single().second.contains("§7Encountered: §f1"), revealed.single().second)
        // Grey ??? entries are hinted with the visited Forest; dark ??? entries carry no location,
        // and locked ones name the level needed.
        val hinted = entries.filter { it.first == "§7§l???" }
        assertTrue(hinted.isNotEmpty() && hinted.all { it.second.contains("§7Found in: §fForest") }, hinted.toString())
        assertTrue(entries.any { it.first == "§8§l???" && !it.second.contains("Found in") }, entries.toString())
        assertTrue(entries.any { it.first == "§8§l[Locked]" && it.second.contains("§6Required: §fSkill Level 50+") }, entries.toString())
    }

    @Test
    fun `the ladder ranks players by level then XP and shows the viewer's own rank, in the top ten or below it`() {
        val viewer = host.player("Novice")
        store.getSkill(viewer.uuid, "woodLogging").experience = 5
        // i / 2 is integer division, so levels run 2, 3, 3, … 7, 7. Feller10 and Feller11 both
        // reach level 7, and Feller11 ranks first on XP 11 against 10. Feller1 (level 2, XP 1) is
        // eleventh, which leaves Novice twelfth.
        val fellers = (1..11).map { i -> host.player("Feller$i").also { store.getSkill(it.uuid, "woodLogging").apply { level = 2 + i / 2; experience = i } } }
        host.command(viewer, "pokeskill cutting ladder")
        // The ten top places fill two rows of five slots.
        val top = listOf(10, 11, 12, 13, 14, 19, 20, 21, 22, 23).map { viewer.name(it) }
        // substringAfter("§r§f") drops the rank prefix, leaving only the player's name.
        assertEquals((11 downTo 2).map { "Feller$it" }, top.map { it.substringAfter("§r§f") })
        assertEquals("§6§l#1 §r§fFeller11", top.first())
        assertEquals("§f§l#12 §r§fNovice §a◀ You", viewer.name(40))
        assertTrue(viewer.lore(4).contains("§8#12"), viewer.lore(4))
        // fellers[9] is Feller10, second behind Feller11, so its own rank is shown inside the top
        // ten.
        host.command(fellers[9], "pokeskill cutting ladder")
        assertTrue(fellers[9].lore(4).contains("Your rank: §7§l#2"), fellers[9].lore(4))
    }
}
