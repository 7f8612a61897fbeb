/*
 * Checks that edited entries in lang.cfg and messages.cfg reach the player. One text is the ladder
 * menu title, read from slot 4 of the chest menu that "pokeskill fishing ladder" opens. The other
 * is the chat line from "pokeskill fishing toggle". Both files are written in the setup block of
 * one shared TestServer. The language test then runs "pokeskill lang pt_br" and expects the title
 * to change and settings.cfg to store the new language.
 */
package dev.privilor.cobblemonmikeskills

import java.io.File
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.inventory.ChestMenu
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** config/mike_skills/lang.cfg (MikeSkillsLang): the GUI strings, and /pokeskill lang; messages.cfg (MikeSkillsMessages): the chat texts. */
class LangFileTest {
    /**
     * The host lives in the companion object because JUnit makes a new instance for each test;
     * this way both tests share one server.
     */
    companion object {
        val host = TestServer {
            File("config/mike_skills").mkdirs()
            File("config/mike_skills/lang.cfg").writeText("ladder.title=§6Top anglers\n")
            File("config/mike_skills/messages.cfg").writeText("fishingToggled=Angling is {state} now.\n")
        }
    }

    private fun ladderTitle(player: ServerPlayer): String {
        host.command(player, "pokeskill fishing ladder")
        // The cast assumes the command left a ChestMenu open; slot 4 holds the item whose name is
        // the menu title.
        return (player.containerMenu as ChestMenu).container.getItem(4).hoverName.string
    }

    @Test
    fun `an edited string shows in the menu until pokeskill lang switches the language and saves it`() {
        val player = host.player("Reader")
        assertEquals("§6Top anglers", ladderTitle(player))

        host.command(player, "pokeskill lang pt_br")
        assertTrue(ladderTitle(player).contains("Ranking"))
        // The newlines on both sides make the check match a whole line, not just the end of
        // another key.
        assertTrue(File("config/mike_skills/settings.cfg").readText().contains("\nlanguage=pt_br\n"))
    }

    @Test
    fun `an edited message is what the player is shown`() {
        val player = host.player("Toggler")
        host.command(player, "pokeskill fishing toggle")
        // The {state} placeholder comes out as "off", since toggling a new player's fishing
        // switches it off.
        assertTrue(player.seenSince().contains("[chat] [Fishing] Angling is off now."), player.seenSince())
    }
}
