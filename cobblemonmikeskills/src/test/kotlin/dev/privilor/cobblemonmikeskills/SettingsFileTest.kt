/*
 * Checks settings.cfg end to end. Good values written before the start reach the running job, and
 * unreadable ones fall back to defaults that are then written back. The admin menu's reload
 * rereads the file, a server stop rewrites it, and every other config file is created with
 * defaults when missing. The companion's TestServer starts once for the class; since it deletes
 * the whole config folder first, settings.cfg is the only file the tests find present beforehand.
 */
package dev.privilor.cobblemonmikeskills

import java.io.File
import net.minecraft.core.BlockPos
import net.minecraft.world.inventory.ClickType
import net.minecraft.world.level.block.Blocks
import net.neoforged.neoforge.event.level.BlockEvent
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** config/mike_skills/settings.cfg (MikeSkillsConfigurations), and the files written with their defaults at the first start. */
class SettingsFileTest {
    companion object {
        private val settingsFile = File("config/mike_skills/settings.cfg")
        val host = TestServer {
            File("config/mike_skills").mkdirs()
            // Four values are written to fail parsing: a word for a number, an unknown scope, a
            // position with two parts and "yes" for a boolean.
            settingsFile.writeText(
                """
                toolXpPerLog=1.0
                blockedDimensions=minecraft:the_nether, minecraft:the_end
                ladderPageSize=many
                shinyAlertScope=everyone
                startSafariBlockPos=1,2
                dropFishingLoot=yes
                """.trimIndent()
            )
        }
    }

    @Test
    fun `values written before the start are used by the job`() {
        val player = host.player("Chopper")
        // toolXpPerLog=1.0: one log gives a whole Cutting XP (the default 0.5 gives none).
        host.post(BlockEvent.BreakEvent(host.level, BlockPos(0, 64, 0), Blocks.OAK_LOG.defaultBlockState(), player))
        host.command(player, "pokeskill cutting stats")
        assertTrue(player.seenSince().contains("XP: §f1 "), player.seenSince())
        // The comma list is split and each name trimmed, so the space after the comma leaves no
        // trace.
        assertEquals(setOf("minecraft:the_nether", "minecraft:the_end"), CobblemonMikeSkills.blockedDimensions)
    }

    @Test
    fun `bad values keep their defaults and the rewritten file holds them`() {
        // Each bad value of the file is replaced by its default: many by 10, everyone by
        // broadcast, 1,2 by the origin, yes by true.
        assertEquals(10, CobblemonMikeSkills.ladderPageSize)
        assertEquals("broadcast", CobblemonMikeSkills.shinyAlertScope)
        assertEquals(BlockPos(0, 0, 0), CobblemonMikeSkills.startSafariBlockPos)
        assertEquals(true, CobblemonMikeSkills.dropFishingLoot)
        val text = settingsFile.readText()
        // The keys are matched with newlines on both sides so only whole lines count.
        assertTrue(text.contains("\nladderPageSize=10\n") && text.contains("\nshinyAlertScope=broadcast\n"), text)
    }

    @Test
    fun `the admin menu's reload reads the edited file`() {
        // The leading newline keeps the new key off the end of the file's last line, which may
        // have no line break.
        settingsFile.appendText("\nnearbyAlertRadius=42\n")
        val admin = host.player("Admin")
        host.command(admin, "pokeskill config")
        // The assertion that follows ties this click on slot 50 to the reload.
        admin.containerMenu.clicked(50, 0, ClickType.PICKUP, admin)
        assertEquals(42, CobblemonMikeSkills.nearbyAlertRadius)
    }

    @Test
    fun `server stop writes the settings back`() {
        settingsFile.delete()
        // The restart's stop writes the file again from the values in memory, so toolXpPerLog=1.0
        // from the start comes back.
        host.restart()
        assertTrue(settingsFile.readText().contains("\ntoolXpPerLog=1.0\n"), "settings.cfg rewritten at stop")
    }

    @Test
    fun `missing files are written with their defaults at the start`() {
        val dir = File("config/mike_skills")
        // Two shared files plus three files each for five skills: 17 paths in all.
        val written = listOf("lang.cfg", "messages.cfg") +
            listOf("fishing", "digging", "cutting", "mining", "insomnia").flatMap {
                listOf("professions/$it.cfg", "pokemon_${it}_tables.json", "defaults/pokemon_${it}_tables.json")
            }
        // Comparing with an empty list makes a failure show the paths that were not written.
        assertEquals(emptyList<String>(), written.filterNot { File(dir, it).isFile })
        assertTrue(File(dir, "professions/fishing.cfg").readText().contains("\nenabled=true\n"))
    }
}
