/*
 * Runs the mongodb storage backend against an in-memory mongo-java-server on a free local port,
 * and reads the mikeskills database's player_skills collection through a separate driver client.
 * Documents use a UUID string as _id and a skills subdocument with level and experience per skill.
 * The UUIDs are name-based, the same ones the tests expect host.player to give. Tests insert
 * documents before a login, poll until the backend thread has loaded or written, drive progress
 * with log-break and logout events, and read the documents back. The server, host and collection
 * are shared through the companion object, so each test uses its own player names.
 */
package dev.privilor.cobblemonmikeskills

import com.mongodb.client.MongoClients
import com.mongodb.client.model.Filters
import de.bwaldvogel.mongo.MongoServer
import de.bwaldvogel.mongo.backend.memory.MemoryBackend
import dev.privilor.cobblemonmikeskills.utils.MikeSkillsPersistentData
import dev.privilor.cobblemonmikeskills.utils.SkillStoreProvider
import java.io.File
import java.net.ServerSocket
import java.util.UUID
import net.minecraft.core.BlockPos
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.inventory.ChestMenu
import net.minecraft.world.level.block.Blocks
import net.neoforged.neoforge.event.level.BlockEvent
import net.neoforged.neoforge.event.entity.player.PlayerEvent
import org.bson.Document
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** Player progress in MongoDB (storageBackend=mongodb), against an in-process mongo-java-server on localhost. */
class MongoStorageTest {
    companion object {
        /**
         * The port is found free and released, then bound again by the in-memory Mongo server.
         */
        private val port = ServerSocket(0).use { it.localPort }
        private val mongo = MongoServer(MemoryBackend()).apply { bind("127.0.0.1", port) }
        private val uri = "mongodb://127.0.0.1:$port"
        val host = TestServer {
            File("config/mike_skills").mkdirs()
            // ladderPageSize=1 makes the top list hold a single player, which the rank test
            // depends on.
            File("config/mike_skills/settings.cfg").writeText("storageBackend=mongodb\nmongodbUri=$uri\nladderPageSize=1\n")
        }
        private val collection = MongoClients.create(uri).getDatabase("mikeskills").getCollection("player_skills")
    }

    /**
     * A name-based UUID from the name's bytes, so the same name always gives the same _id.
     */
    private fun uuid(name: String) = UUID.nameUUIDFromBytes(name.toByteArray())

    /**
     * Builds { _id, skills: { <skill>: { level, experience } } } for one skill.
     */
    private fun doc(name: String, skill: String, level: Int, experience: Int) = Document("_id", uuid(name).toString())
        .append("skills", Document(skill, Document("level", level).append("experience", experience)))

    private fun skillOf(name: String, skill: String): Document? =
        (collection.find(Filters.eq("_id", uuid(name).toString())).firstOrNull()?.get("skills") as? Document)?.get(skill) as? Document

    /** The login load and the writes run on the backend's own thread. */
    private fun await(what: String, condition: () -> Boolean) {
        // Polls every 50 ms for up to 10 seconds, then fails naming what it waited for.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(50)
        }
    }

    private fun loaded(player: ServerPlayer, skill: String, experience: Int) = await("the login load") {
        // The load counts as done once the in-memory experience matches the stored value.
        SkillStoreProvider.getStore(host.server).getPlayerData(player.uuid).skills[skill]?.experience == experience
    }

    @Test
    fun `the document is loaded at login, updated by a job, written at logout and read back`() {
        collection.insertOne(doc("Diver", "fishing", 2, 7))
        var player = host.player("Diver")
        loaded(player, "fishing", 7)
        // Two log breaks should leave woodLogging at experience 1, the value awaited in the
        // document after logout.
        repeat(2) { host.post(BlockEvent.BreakEvent(host.level, BlockPos(0, 64, it), Blocks.OAK_LOG.defaultBlockState(), player)) }
        host.post(PlayerEvent.PlayerLoggedOutEvent(player))
        await("the logout write") { skillOf("Diver", "woodLogging")?.getInteger("experience") == 1 }

        player = host.player("Diver")
        loaded(player, "woodLogging", 1)
        // The fishing XP of 7 inserted at the start has to survive the logout write and the second
        // load.
        host.command(player, "pokeskill fishing stats")
        assertTrue(player.seenSince().contains("XP: §f7 "), player.seenSince())
    }

    @Test
    fun `NBT progress is migrated into the collection at the first login`() {
        // Progress is written to the NBT world data before the player's first login, so the login
        // has something to migrate.
        MikeSkillsPersistentData.fromWorld(host.level).getSkill(uuid("Migrant"), "fishing").apply { level = 3; experience = 20 }
        host.player("Migrant")
        await("the migrated document") { skillOf("Migrant", "fishing")?.getInteger("experience") == 20 }
    }

    @Test
    fun `a rank below the top list is counted in the collection`() {
        // ladderPageSize=1: the top list holds Ace only; Climber's rank is 1 + the documents above (2, 3).
        collection.insertMany(listOf(doc("Ace", "digging", 5, 0), doc("Second", "digging", 2, 9), doc("Novice", "digging", 1, 4)))
        collection.insertOne(doc("Climber", "digging", 2, 3))
        val player = host.player("Climber")
        loaded(player, "digging", 3)
        host.command(player, "pokeskill digging ladder")
        // Slot 40 holds the viewer's own row, shown below the top list.
        val self = (player.containerMenu as ChestMenu).container.getItem(40).hoverName.string
        assertTrue(self.contains("#3") && self.contains("Climber"), self)
    }

    @Test
    fun `progress made right after login adds to the stored record`() {
        collection.insertOne(doc("Quick", "fishing", 2, 7))
        val player = host.player("Quick")
        // The breaks are posted without waiting for the login load, so this progress must be
        // merged with the stored record, not overwrite it.
        repeat(2) { host.post(BlockEvent.BreakEvent(host.level, BlockPos(1, 64, it), Blocks.OAK_LOG.defaultBlockState(), player)) }
        host.post(PlayerEvent.PlayerLoggedOutEvent(player))
        await("the logout write") { skillOf("Quick", "woodLogging")?.getInteger("experience") == 1 }
        assertEquals(7, skillOf("Quick", "fishing")?.getInteger("experience"))
    }

    @Test
    fun `a long field stored as a small number loads with the rest of the record`() {
        // discoveredAt is appended as an Integer 0, so it is stored as a 32-bit number in the
        // document.
        collection.insertOne(doc("Collector", "fishing", 2, 7)
            .append("compendium", Document("fishing:magikarp", Document("skill", "fishing").append("discoveredAt", 0))))
        loaded(host.player("Collector"), "fishing", 7)
    }

    @Test
    fun `a record that fails to load is left as it is`() {
        // A level set from the shell is stored as a double, which the loader does not take for an integer.
        collection.insertOne(Document("_id", uuid("Edited").toString()).append("skills", Document("fishing", Document("level", 5.0))))
        val player = host.player("Edited")
        // Progress and logout on a record whose load failed, then a restart, must leave the stored
        // double 5.0 as it was.
        repeat(2) { host.post(BlockEvent.BreakEvent(host.level, BlockPos(2, 64, it), Blocks.OAK_LOG.defaultBlockState(), player)) }
        host.post(PlayerEvent.PlayerLoggedOutEvent(player))
        host.restart()
        assertEquals(5.0, skillOf("Edited", "fishing")?.get("level"))
    }
}
