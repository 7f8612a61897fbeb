/*
 * Drives /pokeskill through a TestServer as players would type it and checks the text each player
 * sees. The tests cover help output, the refusal of operator branches, a toggle persisting across
 * a restart, the biome reward list with level-based chances, and equipping a title.
 */
package dev.privilor.cobblemonmikeskills

import dev.privilor.cobblemonmikeskills.compendium.CompendiumTitleService
import dev.privilor.cobblemonmikeskills.utils.SkillStoreProvider
import net.minecraft.core.BlockPos
import net.minecraft.world.level.biome.Biomes
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class CommandsTest {
    /**
     * JUnit's default lifecycle builds a new instance per test, so each test gets its own
     * TestServer.
     */
    private val host = TestServer()

    @Test
    fun `help reaches the player through the dispatcher the NeoForge start registered`() {
        val player = host.player("Helper")
        host.command(player, "pokeskill help")
        assertTrue(player.seenSince().contains("/pokeskill bonuses"), player.seenSince())
    }

    @Test
    fun `operator-only branches are refused to a player without operator level`() {
        val player = host.player("Visitor", op = false)
        host.command(player, "pokeskill config")
        host.command(player, "pokeskill lang pt_br")
        host.command(player, "pokeskill fishing reload")
        val seen = player.seenSince()
        // Each refused branch is reported as an incorrect argument rather than run, so the three
        // commands give three such lines.
        assertEquals(3, seen.lines().count { it.startsWith("[chat] Incorrect argument for command") }, seen)
        // The config command opened no menu, and lang pt_br left the language at en_us.
        assertNull(player.containerMenu)
        assertEquals("en_us", CobblemonMikeSkills.language)
    }

    @Test
    fun `toggle is kept in the player's data over a restart and read back by stats`() {
        val before = host.player("Toggler")
        host.command(before, "pokeskill digging toggle")
        assertTrue(before.seenSince().contains("[Digging] Digging is now off."), before.seenSince())
        host.restart()
        val player = host.player("Toggler")
        // Marks how much output already exists, so seenSince(from) looks only at what the stats
        // command prints after the restart.
        val from = player.seen.size
        host.command(player, "pokeskill digging stats")
        assertTrue(player.seenSince(from).contains("§7Status: §cOFF"), player.seenSince(from))
    }

    @Test
    fun `list shows the table of the biome the player stands in, with chances for the player's level`() {
        val player = host.player("Angler")
        // Sets the River biome from 100 to 110 in x and z and from -64 to 320 in height, and the
        // player stands in its middle.
        host.level.setBiome(BlockPos(100, -64, 100), BlockPos(110, 320, 110), Biomes.RIVER)
        player.setPos(105.5, 64.0, 105.5)
        host.command(player, "pokeskill fishing list")
        val seen = player.seenSince()
        // The header is listFishingHeader with {biome} as River; the Magikarp chance checked below
        // is 0.6 / 8.15 ≈ 0.0736, printed as 7.36.
        assertTrue(seen.contains("Fishing rewards in River:"), seen)
        // is_river's base group alone (the level 20 and 40 groups are above the player): 0.6 of 8.15
        assertTrue(seen.contains("§fMagikarp §8— §f7.36%"), seen)
        assertFalse(seen.contains("great_ball"), seen)
    }

    @Test
    fun `titles equip refuses a title not unlocked and equips one that is`() {
        val player = host.player("Forester")
        host.command(player, "pokeskill cutting titles equip leaf_cutter")
        assertTrue(player.seenSince().contains("§cTitle 'leaf_cutter' not unlocked or not found."), player.seenSince())
        val store = SkillStoreProvider.getStore(host.server)
        // The command word is cutting, but the skill is stored as woodLogging.
        assertNull(CompendiumTitleService.getEquippedTitle(player.uuid, "woodLogging", store))

        // Granting through the service, not a command, unlocks leaf_cutter, as the second equip
        // attempt then succeeds.
        CompendiumTitleService.checkAndGrantTitles(player.uuid, "woodLogging", 0.25, store)
        val from = player.seen.size
        host.command(player, "pokeskill cutting titles equip leaf_cutter")
        host.command(player, "pokeskill cutting titles")
        val seen = player.seenSince(from)
        assertTrue(seen.contains("Title equipped: §6Leaf Cutter"), seen)
        assertTrue(seen.contains("§6★ §eLeaf Cutter §8(equipped)"), seen)
    }
}
