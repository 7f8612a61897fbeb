/*
 * Holds each player's skills, extra string data, compendium, milestones and block collection, plus
 * a short list of recent alerts, in one world-level saved-data object. It converts all of this to
 * and from NBT. Callers change data through savePlayerData or markDirty. Both flag that player and
 * the whole object as dirty. On save, only flagged players are serialized again, and the others
 * reuse the tag cached from the last save or load. Leaderboard queries rank the in-memory map
 * directly. fromWorld is the entry point: it first moves an older data file to the current name,
 * then loads or creates the instance through the level's data storage.
 */
package dev.privilor.cobblemonmikeskills.utils

import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills
import dev.privilor.cobblemonmikeskills.compendium.BlockCollectionDefinitions
import dev.privilor.cobblemonmikeskills.compendium.BlockCollectionEntry
import dev.privilor.cobblemonmikeskills.compendium.CompendiumEntry
import dev.privilor.cobblemonmikeskills.profession.PlayerMilestoneProgress
import dev.privilor.cobblemonmikeskills.utils.PlayerSkillStoreBackend.PlayerSkillData
import dev.privilor.cobblemonmikeskills.utils.PlayerSkillStoreBackend.SkillData

import java.util.Comparator
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

import kotlin.collections.ArrayDeque

import net.minecraft.core.HolderLookup
import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.ListTag
import net.minecraft.nbt.NbtAccounter
import net.minecraft.nbt.NbtIo
import net.minecraft.server.level.ServerLevel
import net.minecraft.util.datafix.DataFixTypes
import net.minecraft.world.level.saveddata.SavedData
import net.minecraft.world.level.storage.LevelResource

class MikeSkillsPersistentData : SavedData(), PlayerSkillStoreBackend {

    /**
     * Live in-memory state keyed by player UUID; every query and every save reads from this map.
     */
    private val playerData     = ConcurrentHashMap<UUID, PlayerSkillData>()
    /**
     * Last serialized tag per player, so save can skip rebuilding players whose data has not
     * changed. A player whose data is changed in place without markDirty keeps being written from
     * this cached tag.
     */
    private val playerTagCache = ConcurrentHashMap<UUID, CompoundTag>()
    /**
     * Players whose cached tag must be rebuilt on the next save; save removes each entry as it
     * reserializes that player.
     */
    private val dirtyPlayers   = ConcurrentHashMap.newKeySet<UUID>()
    /**
     * Oldest alert first; addAlert caps it at five entries.
     */
    val recentAlerts = ArrayDeque<AlertEntry>()

    /**
     * Returns a copy, so callers can iterate it while new alerts are added.
     */
    fun getRecentAlerts(): List<AlertEntry> = recentAlerts.toList()

    /**
     * Appends and then drops from the front until at most five remain; the sixth alert pushes out
     * the first. setDirty makes the change reach the next save.
     */
    fun addAlert(entry: AlertEntry) {
        recentAlerts.addLast(entry)
        while (recentAlerts.size > 5) {
            recentAlerts.removeFirst()
        }
        setDirty()
    }

    /**
     * The first access creates an empty record without flagging it dirty. It is still written on
     * the next save, because save serializes any player that has no cached tag.
     */
    override fun getPlayerData(uuid: UUID): PlayerSkillData {
        return playerData.computeIfAbsent(uuid) { PlayerSkillData() }
    }

    /**
     * Replaces the whole record and flags the player, so the next save rebuilds that player's tag
     * instead of reusing the cache.
     */
    override fun savePlayerData(uuid: UUID, data: PlayerSkillData) {
        playerData[uuid] = data
        dirtyPlayers.add(uuid)
        setDirty()
    }

    /**
     * For callers that changed a PlayerSkillData in place; without this call, save keeps writing
     * the old cached tag.
     */
    override fun markDirty(uuid: UUID) {
        dirtyPlayers.add(uuid)
        setDirty()
    }

    /**
     * Higher level ranks first, and equal levels are ordered by higher experience; for example
     * (level 5, xp 100) comes before (5, 40), which comes before (4, 900).
     */
    private val leaderboardComparator =
        compareByDescending<Pair<UUID, SkillData>> { it.second.level }
            .thenByDescending { it.second.experience }

    /**
     * Players with no entry for skillId are left out. The whole population is sorted on every
     * call, so the cost grows with player count, not with the limit.
     */
    private fun rankedList(skillId: String): List<Pair<UUID, SkillData>> =
        playerData.entries.mapNotNull { (uuid, data) -> data.skills[skillId]?.let { uuid to it } }
            .sortedWith(leaderboardComparator)

    /**
     * The rank is the player's 1-based position in the full sorted list, not just the top slice.
     * If the third player asks with limit 2, they get the top two and rank 3. A player with no
     * entry for the skill gets -1.
     */
    override fun getLeaderboard(skillId: String, limit: Int, playerUuid: UUID): PlayerSkillStoreBackend.LeaderboardResult {
        val sorted = rankedList(skillId)
        val top    = sorted.take(limit)
        val idx    = sorted.indexOfFirst { (uuid, _) -> uuid == playerUuid }
        return PlayerSkillStoreBackend.LeaderboardResult(top, if (idx == -1) -1 else idx + 1)
    }

    override fun getTopPlayers(skillId: String, limit: Int): List<Pair<UUID, SkillData>> =
        rankedList(skillId).take(limit)

    /**
     * Counts only players strictly ahead, so tied players share a rank. Two players both at level
     * 5 with 100 xp each get rank 1 here, while getLeaderboard gives them consecutive positions.
     */
    override fun getPlayerRank(uuid: UUID, skillId: String): Int {
        val myData = playerData[uuid]?.skills?.get(skillId) ?: return -1
        var ahead  = 0
        for ((otherUuid, otherData) in playerData) {
            if (otherUuid == uuid) continue
            val other = otherData.skills[skillId] ?: continue
            if (other.level > myData.level ||
                (other.level == myData.level && other.experience > myData.experience)) ahead++
        }
        return ahead + 1
    }

    /**
     * The skills section is always written, even when empty. The other sections are written only
     * when non-empty, and load treats a missing section as empty.
     */
    private fun serializePlayer(data: PlayerSkillData): CompoundTag {
        val playerTag  = CompoundTag()
        val skillsTag  = CompoundTag()
        for ((skillId, skill) in data.skills) {
            val skillTag = CompoundTag().apply {
                putInt("level",          skill.level)
                putInt("experience",     skill.experience)
                putInt("actionCount",    skill.actionCount)
                putInt("specialActions", skill.specialActions)
            }
            skillsTag.put(skillId, skillTag)
        }
        playerTag.put("skills", skillsTag)

        if (data.extraData.isNotEmpty()) {
            val extraTag = CompoundTag()
            for ((k, v) in data.extraData) extraTag.putString(k, v)
            playerTag.put("extraData", extraTag)
        }
        if (data.compendium.isNotEmpty()) {
            val compendiumTag = CompoundTag()
            for ((key, entry) in data.compendium) {
                val et = CompoundTag().apply {
                    putString ("skill",        entry.skill)
                    putLong   ("discoveredAt", entry.discoveredAt)
                    putString ("biome",        entry.biome)
                    putString ("weather",      entry.weather)
                    putString ("timeOfDay",    entry.timeOfDay)
                    putBoolean("shiny",        entry.isShiny)
                    putInt    ("skillLevel",   entry.skillLevel)
                    putInt    ("encounters",   entry.encounters)
                    putInt    ("defeats",      entry.defeats)
                    putInt    ("captures",     entry.captures)
                    putInt    ("shiniesFound", entry.shiniesFound)
                }
                compendiumTag.put(key, et)
            }
            playerTag.put("compendium", compendiumTag)
        }
        if (data.milestones.isNotEmpty()) {
            val msTag = CompoundTag()
            for ((id, p) in data.milestones) {
                val et = CompoundTag().apply {
                    putInt    ("current",     p.current)
                    putBoolean("done",        p.completed)
                    // completedAt is left out when null; load uses whether the key is present to
                    // restore null.
                    p.completedAt?.let { putLong("completedAt", it) }
                }
                msTag.put(id, et)
            }
            playerTag.put("milestones", msTag)
        }
        if (data.blockCollection.isNotEmpty()) {
            val bcTag = CompoundTag()
            for ((key, entry) in data.blockCollection) {
                val et = CompoundTag().apply {
                    putString("skill",           entry.skill)
                    putInt   ("tier",            entry.tier)
                    putLong  ("firstDiscoveredAt", entry.firstDiscoveredAt)
                    putInt   ("count",           entry.count)
                    putInt   ("xpValue",         entry.xpValue)
                    putInt   ("requiredLevel",   entry.requiredLevel)
                }
                bcTag.put(key, et)
            }
            playerTag.put("blockCollection", bcTag)
        }
        return playerTag
    }

    /**
     * dirtyPlayers.remove returns true only for flagged players and clears the flag in the same
     * step. A flagged player is serialized again and re-cached, while any other player reuses its
     * cached tag or is serialized for the first time.
     */
    override fun save(tag: CompoundTag, registries: HolderLookup.Provider): CompoundTag {
        val playersTag = CompoundTag()
        for ((uuid, data) in playerData) {
            val playerTag = if (dirtyPlayers.remove(uuid)) {
                serializePlayer(data).also { playerTagCache[uuid] = it }
            } else {
                playerTagCache.getOrPut(uuid) { serializePlayer(data) }
            }
            playersTag.put(uuid.toString(), playerTag)
        }
        // load reads this key back. The migration check also reads it, under the "data" wrapper
        // that saved-data files add around this tag.
        tag.put("mike_skills", playersTag)

        // The list order matches the deque, oldest first, so load rebuilds the same sequence.
        val alertsTag = ListTag()
        for (alert in recentAlerts) {
            alertsTag.add(CompoundTag().apply {
                putString ("pokemon",   alert.pokemonName)
                putBoolean("shiny",     alert.isShiny)
                putBoolean("legendary", alert.isLegendary)
                putInt    ("x",         alert.x)
                putInt    ("y",         alert.y)
                putInt    ("z",         alert.z)
                putString ("biome",     alert.biome)
                putString ("dimension", alert.dimension)
                putLong   ("timestamp", alert.timestamp)
            })
        }
        tag.put("recent_alerts", alertsTag)
        return tag
    }

    companion object {
        /**
         * This is also the file name stem under the world's data folder, which the migration below
         * relies on.
         */
        private const val KEY = "cobblemonmikeskills_mike_skills"

        /**
         * The migration runs on every call, before the instance is looked up, so a renamed file is
         * in place before the data storage reads it.
         */
        fun fromWorld(world: ServerLevel): MikeSkillsPersistentData {
            // Migrate the data file from the old colon-named file to the new name when
            // the new file is missing or holds no player data.
            try {
                val dataDir = world.server.getWorldPath(LevelResource.ROOT)
                    .resolve("data").toFile()
                val oldFile = dataDir.resolve("cobblemonmikeskills:mike_skills.dat")
                val newFile = dataDir.resolve("$KEY.dat")
                // A new file without any player entries counts as empty and gets replaced.
                val newFileIsEmpty = if (newFile.exists()) {
                    // A new file that cannot be read counts as not empty, so it is kept and no
                    // migration happens.
                    try {
                        val nbt = NbtIo.readCompressed(
                            newFile.toPath(),
                            NbtAccounter.unlimitedHeap()
                        )
                        val players = nbt.getCompound("data").getCompound("mike_skills")
                        players.isEmpty
                    } catch (_: Exception) { false }
                } else false
                // The old file is moved only when the new one is absent or has no players; a new
                // file with player data is never replaced.
                if (oldFile.exists() && (!newFile.exists() || newFileIsEmpty)) {
                    // The empty target is deleted first, because File.renameTo can fail when the
                    // destination already exists on some platforms.
                    if (newFileIsEmpty) newFile.delete()
                    val renamed = oldFile.renameTo(newFile)
                    if (renamed) {
                        CobblemonMikeSkills.MIKE_LOG.info(
                            "Mike Skills: migrated data file from 'cobblemonmikeskills:mike_skills.dat' "
                            + "to '$KEY.dat'"
                        )
                    } else {
                        CobblemonMikeSkills.MIKE_LOG.warn(
                            "Mike Skills: could not rename old data file — player skill data may need "
                            + "manual recovery. Rename '${oldFile.absolutePath}' to "
                            + "'${newFile.absolutePath}' while the server is stopped."
                        )
                    }
                }
            } catch (e: Exception) {
                // Any migration failure is only logged; loading continues with whatever file is
                // present.
                CobblemonMikeSkills.MIKE_LOG.warn("Mike Skills: migration check failed: ${e.message}")
            }

            // Returns the already loaded instance if there is one. Otherwise it reads the file
            // through load, or builds an empty instance when no file exists.
            return world.dataStorage.computeIfAbsent(
                SavedData.Factory(
                    ::MikeSkillsPersistentData,
                    { tag, _ -> load(tag) },
                    DataFixTypes.SAVED_DATA_COMMAND_STORAGE,
                ),
                KEY,
            )
        }

        private fun load(tag: CompoundTag): MikeSkillsPersistentData {
            val data        = MikeSkillsPersistentData()
            val playersTag  = tag.getCompound("mike_skills")

            for (key in playersTag.allKeys) {
                // Keys that do not parse as a UUID are skipped without a log message.
                val uuid      = runCatching { UUID.fromString(key) }.getOrNull() ?: continue
                val playerTag = playersTag.getCompound(key)
                val playerSkillData = PlayerSkillData()

                if (playerTag.contains("skills")) {
                    val skillsTag = playerTag.getCompound("skills")
                    for (skillId in skillsTag.allKeys) {
                        val st = skillsTag.getCompound(skillId)
                        // A missing or non-positive level is raised to 1; getInt gives 0 for an
                        // absent key, so an entry without a level loads as level 1.
                        playerSkillData.skills[skillId] = SkillData(
                            level          = st.getInt("level").let { if (it > 0) it else 1 },
                            experience     = st.getInt("experience"),
                            actionCount    = st.getInt("actionCount"),
                            specialActions = st.getInt("specialActions"),
                        )
                    }
                }

                if (playerTag.contains("extraData")) {
                    val et = playerTag.getCompound("extraData")
                    for (dk in et.allKeys) playerSkillData.extraData[dk] = et.getString(dk)
                }
                if (playerTag.contains("compendium")) {
                    val ct = playerTag.getCompound("compendium")
                    for (entryKey in ct.allKeys) {
                        val et      = ct.getCompound(entryKey)
                        // Takes the text after the first colon, so "a:b" gives "b". When there is
                        // no colon, substringAfter returns the whole key.
                        val entryId = entryKey.substringAfter(":")
                        // The map keeps the full key, while the entry stores only the stripped id.
                        // An encounters value of 0 or less is raised to 1.
                        playerSkillData.compendium[entryKey] = CompendiumEntry(
                            entryId           = entryId,
                            skill             = et.getString("skill"),
                            discoveredAt      = et.getLong("discoveredAt"),
                            biome             = et.getString("biome"),
                            weather           = et.getString("weather"),
                            timeOfDay         = et.getString("timeOfDay"),
                            isShiny           = et.getBoolean("shiny"),
                            skillLevel        = et.getInt("skillLevel"),
                            encounters        = et.getInt("encounters").let { if (it > 0) it else 1 },
                            defeats           = et.getInt("defeats"),
                            captures          = et.getInt("captures"),
                            shiniesFound      = et.getInt("shiniesFound"),
                        )
                    }
                }
                if (playerTag.contains("milestones")) {
                    val msTag = playerTag.getCompound("milestones")
                    for (id in msTag.allKeys) {
                        val et = msTag.getCompound(id)
                        // completedAt becomes null when its key is absent, which mirrors how
                        // serializePlayer omits it.
                        playerSkillData.milestones[id] = PlayerMilestoneProgress(
                            milestoneId = id,
                            current     = et.getInt("current"),
                            completed   = et.getBoolean("done"),
                            completedAt = if (et.contains("completedAt")) et.getLong("completedAt") else null,
                        )
                    }
                }
                if (playerTag.contains("blockCollection")) {
                    val bcTag = playerTag.getCompound("blockCollection")
                    for (bcKey in bcTag.allKeys) {
                        val et = bcTag.getCompound(bcKey)
                        val skill = et.getString("skill")
                        // The hint and lore are not saved; they are looked up again from the
                        // definitions on each load. If no definition matches, they fall back to an
                        // empty string and an empty list.
                        val master = BlockCollectionDefinitions.find(
                            skill, bcKey.substringAfter(":")
                        )
                        playerSkillData.blockCollection[bcKey] =
                            BlockCollectionEntry(
                                blockId          = bcKey.substringAfter(":"),
                                skill            = skill,
                                tier             = et.getInt("tier"),
                                firstDiscoveredAt = et.getLong("firstDiscoveredAt"),
                                count            = et.getInt("count"),
                                xpValue          = et.getInt("xpValue"),
                                requiredLevel    = et.getInt("requiredLevel"),
                                biomeHint        = master?.unlockHint ?: "",
                                lore             = master?.flavor    ?: emptyList(),
                            )
                    }
                }

                data.playerData[uuid] = playerSkillData
                // Caching the tag as read means an unchanged player is written back exactly as
                // loaded. Values adjusted above, such as a level raised to 1, are only saved after
                // that player is marked dirty.
                data.playerTagCache[uuid] = playersTag.getCompound(key)
            }

            // 10 is the NBT type id for compound tags; a missing or differently typed list gives
            // an empty result.
            val alertsTag = tag.getList("recent_alerts", 10)
            for (i in 0 until alertsTag.size) {
                val t = alertsTag.getCompound(i)
                // Alerts are appended in their saved order without the five-entry trim that
                // addAlert applies.
                data.recentAlerts.addLast(
                    AlertEntry(
                        pokemonName = t.getString("pokemon"),
                        isShiny     = t.getBoolean("shiny"),
                        isLegendary = t.getBoolean("legendary"),
                        x           = t.getInt("x"),
                        y           = t.getInt("y"),
                        z           = t.getInt("z"),
                        biome       = t.getString("biome"),
                        dimension   = t.getString("dimension"),
                        timestamp   = t.getLong("timestamp"),
                    )
                )
            }
            return data
        }
    }
}
