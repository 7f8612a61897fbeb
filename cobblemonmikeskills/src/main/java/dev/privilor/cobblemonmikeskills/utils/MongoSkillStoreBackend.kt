/*
 * Keeps each online player's skill data in an in-memory cache and stores it in MongoDB as one
 * document per player in the "player_skills" collection, keyed by the UUID string. A single
 * background save thread does the database work. Writes happen either immediately on
 * savePlayerData or in a batch every five seconds for players marked dirty. Login loads the
 * record, migrating legacy NBT data when no document exists, and waits until it is cached; logout
 * writes the record and drops it from the cache. Leaderboard and rank queries read the collection
 * directly, and close must run at shutdown to flush pending writes and release the client.
 */
package dev.privilor.cobblemonmikeskills.utils

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.mongodb.client.MongoClient
import com.mongodb.client.MongoClients
import com.mongodb.client.MongoCollection
import com.mongodb.client.model.Filters
import com.mongodb.client.model.ReplaceOptions
import com.mongodb.client.model.Sorts
import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills
import dev.privilor.cobblemonmikeskills.compendium.BlockCollectionDefinitions
import dev.privilor.cobblemonmikeskills.compendium.BlockCollectionEntry
import dev.privilor.cobblemonmikeskills.compendium.CompendiumEntry
import dev.privilor.cobblemonmikeskills.profession.PlayerMilestoneProgress
import dev.privilor.cobblemonmikeskills.utils.PlayerSkillStoreBackend.PlayerSkillData
import dev.privilor.cobblemonmikeskills.utils.PlayerSkillStoreBackend.SkillData
import net.minecraft.server.MinecraftServer
import net.minecraft.world.level.Level
import org.bson.Document
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * With a null server, NBT migration on login is skipped, because readNbtDataOnServerThread returns
 * null at once.
 */
class MongoSkillStoreBackend(
    private val uri: String,
    private val databaseName: String,
    private val server: MinecraftServer? = null
) : PlayerSkillStoreBackend {

    private val gson = Gson()
    /**
     * Upsert makes replaceOne insert a new document when no document with that _id exists yet, so
     * first saves and later saves share one call.
     */
    private val upsertOptions = ReplaceOptions().upsert(true)
    private val client: MongoClient = MongoClients.create(uri)
    private val collection: MongoCollection<Document> = client.getDatabase(databaseName).getCollection("player_skills")

    /**
     * Live data for players currently loaded; getPlayerData hands out these objects themselves,
     * and writes serialize a deepCopy of them.
     */
    private val cache = ConcurrentHashMap<UUID, PlayerSkillData>()
    /**
     * UUIDs waiting for the next periodic flush; an immediate write removes the UUID here so the
     * same data is not written twice.
     */
    private val dirty = ConcurrentHashMap.newKeySet<UUID>()
    /** Players whose stored record failed to load this session: their record is left as it is. */
    private val unloaded = ConcurrentHashMap.newKeySet<UUID>()
    /**
     * Runs every login load and every write one at a time in submission order, so one player's
     * load, flushes and logout write never overlap. It is a daemon thread, so it does not keep the
     * JVM alive.
     */
    private val saveExecutor = Executors.newSingleThreadExecutor { r ->
        Thread(r, "mikeskills-mongo-save").apply {
            isDaemon = true
            priority = Thread.MIN_PRIORITY
        }
    }
    /**
     * Only calls flushDirty, which queues jobs on saveExecutor; this thread does no database I/O
     * itself.
     */
    private val flushScheduler = Executors.newSingleThreadScheduledExecutor { r ->
        Thread(r, "mikeskills-mongo-flush").apply {
            isDaemon = true
            priority = Thread.MIN_PRIORITY
        }
    }

    companion object {
        /**
         * The first flush runs 5 s after construction, then every 5 s.
         */
        private const val FLUSH_INTERVAL_MS = 5_000L
    }

    init {
        // The driver connects lazily: ping once so that an unreachable server fails here and SkillStoreProvider falls back to NBT.
        try { client.getDatabase(databaseName).runCommand(Document("ping", 1)) } catch (e: Exception) { client.close(); throw e }
        flushScheduler.scheduleAtFixedRate(
            { flushDirty() },
            FLUSH_INTERVAL_MS,
            FLUSH_INTERVAL_MS,
            TimeUnit.MILLISECONDS
        )
    }

    /**
     * A UUID with no cache entry gets a fresh empty PlayerSkillData stored in the cache, with no
     * database read.
     */
    override fun getPlayerData(uuid: UUID): PlayerSkillData = cache.computeIfAbsent(uuid) { PlayerSkillData() }

    /**
     * The copy is taken when the job runs on the save thread, so changes made to the cached object
     * before then are included in the write.
     */
    override fun savePlayerData(uuid: UUID, data: PlayerSkillData) {
        cache[uuid] = data
        scheduleImmediateWrite(uuid)
    }

    /**
     * Only records the UUID; the write happens at the next flush, up to 5 s later.
     */
    override fun markDirty(uuid: UUID) {
        dirty.add(uuid)
    }

    /**
     * Ranks stored documents that have this skill by level, then experience, both descending.
     * Documents with a non-UUID _id or a non-document skill entry are dropped after the limit is
     * applied, so the list can be shorter than limit. Cache changes not yet written are not
     * reflected, and any error yields an empty list.
     */
    override fun getTopPlayers(skillId: String, limit: Int): List<Pair<UUID, SkillData>> {
        return try {
            collection
                .find(Filters.exists("skills.$skillId"))
                .sort(Sorts.orderBy(Sorts.descending("skills.$skillId.level"), Sorts.descending("skills.$skillId.experience")))
                .limit(limit)
                .mapNotNull { doc ->
                    val uuid = runCatching { UUID.fromString(doc.getString("_id")) }.getOrNull() ?: return@mapNotNull null
                    // A stored level that is missing or below 1 reads as 1; for example, a stored
                    // 0 becomes 1.
                    val skillsDoc = doc["skills"] as? Document ?: return@mapNotNull null
                    val s = skillsDoc[skillId] as? Document ?: return@mapNotNull null
                    uuid to SkillData(
                        (s.getInteger("level") ?: 1).coerceAtLeast(1),
                        s.getInteger("experience") ?: 0,
                        s.getInteger("actionCount") ?: 0,
                        s.getInteger("specialActions") ?: 0
                    )
                }
        } catch (e: Exception) {
            CobblemonMikeSkills.MIKE_LOG.error("Mike Skills: failed to fetch top players for $skillId from MongoDB", e)
            emptyList()
        }
    }

    /**
     * Uses the cached values and counts documents strictly ahead: a higher level, or the same
     * level with more experience. Example: the player has level 5 and 200 experience, and others
     * have (6, 0), (5, 300) and (5, 200); two are ahead, so the rank is 3 and equal scores share a
     * rank. Returns -1 when the player or skill is not cached or the query fails.
     */
    override fun getPlayerRank(uuid: UUID, skillId: String): Int {
        val playerSkill = cache[uuid]?.skills?.get(skillId) ?: return -1
        return try {
            val higherCount = collection.countDocuments(
                Filters.or(
                    Filters.gt("skills.$skillId.level", playerSkill.level),
                    Filters.and(
                        Filters.eq("skills.$skillId.level", playerSkill.level),
                        Filters.gt("skills.$skillId.experience", playerSkill.experience)
                    )
                )
            )
            (higherCount + 1).toInt()
        } catch (e: Exception) {
            CobblemonMikeSkills.MIKE_LOG.error("Mike Skills: failed to get rank for $uuid in $skillId from MongoDB", e)
            -1
        }
    }

    override fun onPlayerLogin(uuid: UUID) {
        // Read legacy NBT data on the calling thread; Mongo I/O happens on the save executor,
        // and the login waits for it, so that no job reads or writes the player's data before it is loaded.
        val nbtMigrationData = readNbtDataOnServerThread(uuid)
        // get() blocks the calling thread until the load finishes and rethrows any failure from
        // the job wrapped in an ExecutionException.
        saveExecutor.submit {
            // Clears a failure mark left by an earlier session, so this load decides afresh
            // whether the stored record is usable.
            unloaded.remove(uuid)
            var data = loadFromMongo(uuid)
            if (data == null) {
                // loadFromMongo returns null both when no document exists and when the read fails;
                // only a failure adds the UUID to unloaded. Migration therefore runs only when the
                // document truly does not exist.
                if (nbtMigrationData != null && uuid !in unloaded) {
                    CobblemonMikeSkills.MIKE_LOG.info("Mike Skills: migrating NBT data for $uuid to MongoDB.")
                    writeToMongo(uuid, nbtMigrationData)
                    data = nbtMigrationData
                }
                // After a failed load this empty object is cached, but writeToMongo skips the
                // UUID, so the stored record is not replaced by empty data.
                if (data == null) data = PlayerSkillData()
            }
            cache[uuid] = data
        }.get()
    }

    /**
     * The cached object itself is written, queued behind any earlier jobs. The cache entry is
     * removed right away, so flush jobs already queued for this UUID find nothing and skip,
     * leaving this write as the last one.
     */
    override fun onPlayerLogout(uuid: UUID) {
        val data = cache[uuid] ?: return
        saveExecutor.execute {
            writeToMongo(uuid, data)
            dirty.remove(uuid)
        }
        cache.remove(uuid)
    }

    /**
     * The order matters: stopping the scheduler first prevents new flush jobs, the final writes
     * are queued next, and the client is closed only after the executor has drained or 30 s have
     * passed, since queued writes need an open client.
     */
    override fun close() {
        flushScheduler.shutdown()
        flushScheduler.awaitTermination(5, TimeUnit.SECONDS)

        for (uuid in dirty.toSet()) {
            val data = cache[uuid] ?: continue
            // Only dirty players still in the cache are written here; a player whose entry is
            // missing is skipped.
            saveExecutor.execute { writeToMongo(uuid, data) }
        }
        dirty.clear()
        LeaderboardCache.invalidateAll()
        saveExecutor.shutdown()
        saveExecutor.awaitTermination(30, TimeUnit.SECONDS)
        client.close()
        CobblemonMikeSkills.MIKE_LOG.info("Mike Skills: MongoDB connection closed.")
    }

    /**
     * Each UUID leaves the set before its write is queued, so a markDirty that arrives during the
     * write adds it back and it is flushed in the next round. UUIDs no longer cached are dropped.
     */
    private fun flushDirty() {
        if (dirty.isEmpty()) return
        val iter = dirty.iterator()
        while (iter.hasNext()) {
            val uuid = iter.next()
            iter.remove()
            saveExecutor.execute {
                val data = cache[uuid] ?: return@execute
                val snapshot = deepCopy(data)
                writeToMongo(uuid, snapshot)
            }
        }
    }

    private fun scheduleImmediateWrite(uuid: UUID) {
        dirty.remove(uuid)
        saveExecutor.execute {
            val data = cache[uuid] ?: return@execute
            val snapshot = deepCopy(data)
            writeToMongo(uuid, snapshot)
        }
    }

    /**
     * Returns early for players in unloaded, so a failed load can never overwrite their stored
     * record. The whole document is replaced. A failure is only logged, and the data stays in the
     * cache for a later save.
     */
    private fun writeToMongo(uuid: UUID, data: PlayerSkillData) {
        if (uuid in unloaded) return
        try {
            // Goes through a Gson JSON string and Document.parse, so a whole number may be stored
            // as a 32-bit or a 64-bit integer depending on its size; toSkillData reads timestamps
            // as Number for that reason.
            val doc = org.bson.Document.parse(gson.toJson(toJson(data)))
            doc["_id"] = uuid.toString()
            collection.replaceOne(
                Filters.eq("_id", uuid.toString()),
                doc,
                upsertOptions
            )
        } catch (e: Exception) {
            CobblemonMikeSkills.MIKE_LOG.error("Failed to save skill data for $uuid to MongoDB", e)
        }
    }

    /**
     * The null result is ambiguous on its own; callers tell "no document" from "read failed" by
     * checking unloaded.
     */
    private fun loadFromMongo(uuid: UUID): PlayerSkillData? {
        return try {
            val doc = collection.find(Filters.eq("_id", uuid.toString())).firstOrNull() ?: return null
            toSkillData(doc)
        } catch (e: Exception) {
            CobblemonMikeSkills.MIKE_LOG.error("Failed to load skill data for $uuid from MongoDB", e)
            unloaded.add(uuid)
            null
        }
    }

    /**
     * Returns null when there is no server or overworld, or when every section of the NBT record
     * is empty, so empty legacy records are never migrated.
     */
    private fun readNbtDataOnServerThread(uuid: UUID): PlayerSkillData? {
        val srv = server ?: return null
        val world = srv.getLevel(Level.OVERWORLD) ?: return null
        val nbtStore = MikeSkillsPersistentData.fromWorld(world)
        val nbtData = nbtStore.getPlayerData(uuid)
        return if (nbtData.skills.isEmpty() && nbtData.extraData.isEmpty() && nbtData.compendium.isEmpty()
            && nbtData.milestones.isEmpty() && nbtData.blockCollection.isEmpty()) null
        else nbtData
    }

    /**
     * Produces the document layout that toSkillData and the leaderboard queries read:
     * skills.<id>.level and experience, compendium and blockCollection keyed by their map keys,
     * and milestone completion stored under "done".
     */
    private fun toJson(data: PlayerSkillData): JsonObject {
        val obj = JsonObject()
        val skillsObj = JsonObject()
        for ((id, skill) in data.skills) {
            val s = JsonObject()
            s.addProperty("level", skill.level)
            s.addProperty("experience", skill.experience)
            s.addProperty("actionCount", skill.actionCount)
            s.addProperty("specialActions", skill.specialActions)
            skillsObj.add(id, s)
        }
        obj.add("skills", skillsObj)

        val extraObj = JsonObject()
        for ((k, v) in data.extraData) extraObj.addProperty(k, v)
        obj.add("extraData", extraObj)

        val compendiumObj = JsonObject()
        for ((key, entry) in data.compendium) {
            val e = JsonObject()
            e.addProperty("skill", entry.skill)
            e.addProperty("discoveredAt", entry.discoveredAt)
            e.addProperty("biome", entry.biome)
            e.addProperty("weather", entry.weather)
            e.addProperty("timeOfDay", entry.timeOfDay)
            e.addProperty("shiny", entry.isShiny)
            e.addProperty("skillLevel", entry.skillLevel)
            e.addProperty("encounters", entry.encounters)
            e.addProperty("defeats", entry.defeats)
            e.addProperty("captures", entry.captures)
            e.addProperty("shiniesFound", entry.shiniesFound)
            compendiumObj.add(key, e)
        }
        obj.add("compendium", compendiumObj)

        val milestonesObj = JsonObject()
        for ((id, p) in data.milestones) {
            val m = JsonObject()
            m.addProperty("current", p.current)
            m.addProperty("done", p.completed)
            // completedAt is left out when null, and toSkillData reads a missing value back as
            // null.
            p.completedAt?.let { m.addProperty("completedAt", it) }
            milestonesObj.add(id, m)
        }
        obj.add("milestones", milestonesObj)

        val blockCollObj = JsonObject()
        for ((key, entry) in data.blockCollection) {
            val b = JsonObject()
            b.addProperty("skill", entry.skill)
            b.addProperty("tier", entry.tier)
            b.addProperty("firstDiscoveredAt", entry.firstDiscoveredAt)
            b.addProperty("count", entry.count)
            b.addProperty("xpValue", entry.xpValue)
            b.addProperty("requiredLevel", entry.requiredLevel)
            blockCollObj.add(key, b)
        }
        obj.add("blockCollection", blockCollObj)

        return obj
    }

    private fun toSkillData(doc: Document): PlayerSkillData {
        val data = PlayerSkillData()

        // When the skills section is missing or not a document, the result is entirely empty, and
        // the other sections are not read even if present.
        val skillsDoc = doc["skills"] as? Document ?: return data
        for (skillId in skillsDoc.keys) {
            val s = skillsDoc[skillId] as? Document ?: continue
            data.skills[skillId] = SkillData(
                (s.getInteger("level") ?: 1).coerceAtLeast(1),
                s.getInteger("experience") ?: 0,
                s.getInteger("actionCount") ?: 0,
                s.getInteger("specialActions") ?: 0
            )
        }

        val extraDoc = doc["extraData"] as? Document
        if (extraDoc != null) {
            for (k in extraDoc.keys) {
                // Values that are not strings are skipped.
                val v = extraDoc.getString(k) ?: continue
                data.extraData[k] = v
            }
        }

        val compendiumDoc = doc["compendium"] as? Document
        if (compendiumDoc != null) {
            for (entryKey in compendiumDoc.keys) {
                val e = compendiumDoc[entryKey] as? Document ?: continue
                // Takes the text after the first colon, so "a:b" gives "b"; a key with no colon is
                // used whole.
                val entryId = entryKey.substringAfter(":")
                // Missing numbers fall back to defaults, and encounters of zero or less becomes 1;
                // for example, a stored 0 reads as 1.
                data.compendium[entryKey] = CompendiumEntry(
                    entryId = entryId,
                    skill = e.getString("skill") ?: "",
                    discoveredAt = (e["discoveredAt"] as? Number)?.toLong() ?: 0L,
                    biome = e.getString("biome") ?: "",
                    weather = e.getString("weather") ?: "clear",
                    timeOfDay = e.getString("timeOfDay") ?: "day",
                    isShiny = e.getBoolean("shiny") ?: false,
                    skillLevel = e.getInteger("skillLevel") ?: 1,
                    encounters = (e.getInteger("encounters") ?: 0).takeIf { it > 0 } ?: 1,
                    defeats = e.getInteger("defeats") ?: 0,
                    captures = e.getInteger("captures") ?: 0,
                    shiniesFound = e.getInteger("shiniesFound") ?: 0
                )
            }
        }

        val milestonesDoc = doc["milestones"] as? Document
        if (milestonesDoc != null) {
            for (id in milestonesDoc.keys) {
                val m = milestonesDoc[id] as? Document ?: continue
                data.milestones[id] = PlayerMilestoneProgress(
                    milestoneId = id,
                    current = m.getInteger("current") ?: 0,
                    completed = m.getBoolean("done") ?: false,
                    completedAt = (m["completedAt"] as? Number)?.toLong()
                )
            }
        }

        val blockCollDoc = doc["blockCollection"] as? Document
        if (blockCollDoc != null) {
            for (bcKey in blockCollDoc.keys) {
                val b = blockCollDoc[bcKey] as? Document ?: continue
                val skill = b.getString("skill") ?: ""
                val blockId = bcKey.substringAfter(":")
                // biomeHint and lore are not stored; they are filled from
                // BlockCollectionDefinitions at load time and are empty when no definition
                // matches.
                val master = BlockCollectionDefinitions.find(skill, blockId)
                data.blockCollection[bcKey] = BlockCollectionEntry(
                    blockId = blockId,
                    skill = skill,
                    tier = b.getInteger("tier") ?: 1,
                    firstDiscoveredAt = (b["firstDiscoveredAt"] as? Number)?.toLong() ?: 0L,
                    count = b.getInteger("count") ?: 0,
                    xpValue = b.getInteger("xpValue") ?: 0,
                    requiredLevel = b.getInteger("requiredLevel") ?: 1,
                    biomeHint = master?.unlockHint ?: "",
                    lore = master?.flavor ?: emptyList()
                )
            }
        }

        return data
    }

    /**
     * New maps hold each entry's copy(), so the save thread serializes a snapshot that later
     * changes to the live object cannot alter partway through a write.
     */
    private fun deepCopy(data: PlayerSkillData): PlayerSkillData {
        return PlayerSkillData(
            skills = data.skills.mapValues { it.value.copy() }.toMutableMap(),
            extraData = data.extraData.toMutableMap(),
            compendium = data.compendium.mapValues { it.value.copy() }.toMutableMap(),
            milestones = data.milestones.mapValues { it.value.copy() }.toMutableMap(),
            blockCollection = data.blockCollection.mapValues { it.value.copy() }.toMutableMap()
        )
    }
}
