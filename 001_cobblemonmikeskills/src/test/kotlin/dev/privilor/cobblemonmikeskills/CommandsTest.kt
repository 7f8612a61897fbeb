package dev.privilor.cobblemonmikeskills

import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class CommandsTest {
    private val host = TestServer()

    @Test
    fun `help reaches the player through the dispatcher the NeoForge start registered`() {
        val player = host.player("Helper")
        host.command(player, "pokeskill help")
        assertTrue(player.seenSince().contains("/pokeskill bonuses"), player.seenSince())
    }
}
