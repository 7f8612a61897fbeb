/*
 * Sets storageBackend to mongodb but points it at a local port where nothing listens, with a 500
 * ms server-selection timeout so the failed connection is noticed quickly. The test expects the
 * store to fall back to NBT world data. Two oak-log breaks give woodcutting progress, the server
 * restarts, and the stats command after logging in again should show XP 1.
 */
package dev.privilor.cobblemonmikeskills

import java.io.File
import java.net.ServerSocket
import net.minecraft.core.BlockPos
import net.minecraft.world.level.block.Blocks
import net.neoforged.neoforge.event.level.BlockEvent
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** storageBackend=mongodb with no server listening: the store falls back to the NBT world data. */
class MongoFallbackTest {
    companion object {
        /**
         * ServerSocket(0) takes a free port and use closes it at once, leaving nothing listening
         * there.
         */
        private val closedPort = ServerSocket(0).use { it.localPort }
        val host = TestServer {
            File("config/mike_skills").mkdirs()
            File("config/mike_skills/settings.cfg").writeText(
                "storageBackend=mongodb\nmongodbUri=mongodb://127.0.0.1:$closedPort/?serverSelectionTimeoutMS=500\n"
            )
        }
    }

    @Test
    fun `a refused connection falls back to NBT and progress survives a restart`() {
        val player = host.player("Offline")
        repeat(2) { host.post(BlockEvent.BreakEvent(host.level, BlockPos(0, 64, it), Blocks.OAK_LOG.defaultBlockState(), player)) }
        host.restart()
        val again = host.player("Offline")
        host.command(again, "pokeskill cutting stats")
        // The trailing space stops XP 1 from matching a larger number starting with 1.
        assertTrue(again.seenSince().contains("XP: §f1 "), again.seenSince())
    }
}
