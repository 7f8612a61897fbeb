/*
 * Checks that player progress survives in the world's NBT data. Progress earned before a restart
 * is read back after it, and data in the old colon-named file is moved over when the new file is
 * missing. Players keep their data across restarts because TestServer derives each UUID from the
 * name, so host.player with the same name maps to the same record.
 */
package dev.privilor.cobblemonmikeskills

import java.util.UUID
import net.minecraft.core.BlockPos
import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.NbtIo
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.level.block.Blocks
import net.neoforged.neoforge.event.level.BlockEvent
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** Player progress in the NBT world data (the default storageBackend). */
class StorageTest {
    companion object {
        val host = TestServer()
    }

    private val dataDir get() = host.worldDir.resolve("data").toFile()

    /** Two logs broken by hand: 2 × toolXpPerLog (0.5) = 1 Cutting XP. */
    private fun breakTwoLogs(player: ServerPlayer) = repeat(2) {
        host.post(BlockEvent.BreakEvent(host.level, BlockPos(0, 64, it), Blocks.OAK_LOG.defaultBlockState(), player))
    }

    @Test
    fun `progress written by a job is read back after a restart`() {
        breakTwoLogs(host.player("Keeper"))
        host.restart()
        // A new player object with the same name, so the same UUID, reads the stored record.
        val player = host.player("Keeper")
        host.command(player, "pokeskill cutting stats")
        assertTrue(player.seenSince().contains("XP: §f1 "), player.seenSince())
    }

    @Test
    fun `the old colon-named data file is migrated when the new file is missing`() {
        // The restart first saves and reloads whatever is in memory, so the deletion below acts on
        // a settled world folder.
        host.restart()
        dataDir.resolve("cobblemonmikeskills_mike_skills.dat").delete()
        val skill = CompoundTag().apply { putInt("level", 3); putInt("experience", 20) }
        // The NBT layout is data, then mike_skills, then the player UUID, then skills, then
        // fishing. The UUID is built the same way host.player builds it, so Veteran finds this
        // record.
        val players = CompoundTag().apply {
            put(UUID.nameUUIDFromBytes("Veteran".toByteArray()).toString(),
                CompoundTag().apply { put("skills", CompoundTag().apply { put("fishing", skill) }) })
        }
        val root = CompoundTag().apply { put("data", CompoundTag().apply { put("mike_skills", players) }) }
        NbtIo.writeCompressed(root, dataDir.resolve("cobblemonmikeskills:mike_skills.dat").toPath())

        host.restart()
        val player = host.player("Veteran")
        host.command(player, "pokeskill fishing stats")
        assertTrue(player.seenSince().contains("Level: §f3") && player.seenSince().contains("XP: §f20 "), player.seenSince())
        // The old file must be gone after the migration, not just copied.
        assertFalse(dataDir.resolve("cobblemonmikeskills:mike_skills.dat").exists())
    }
}
