package dev.privilor.cobblemonmikeskills.utils

import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills
import java.util.UUID
import net.minecraft.server.MinecraftServer
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.level.Level

/**
 * Singleton responsible for initializing and providing the active player skill store backend.
 *
 * Call [initialize] once, then call [getStore] everywhere else.
 *
 * Supported backends:
 *   - [Backend.NBT]      — vanilla world-file storage via [MikeSkillsPersistentData] (default)
 *   - [Backend.MONGODB]  — central MongoDB storage via [MongoSkillStoreBackend]
 */
object SkillStoreProvider {

    /**
     * _backend starts as NBT and may be switched back to NBT by createMongoBackend if MongoDB
     * fails.
     */
    enum class Backend { NBT, MONGODB }

    private var _backend: Backend = Backend.NBT
    private var _store: PlayerSkillStoreBackend? = null
    private var _server: MinecraftServer? = null

    val activeBackend: Backend get() = _backend

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    /**
     * Initializes the store.
     *
     * @param backend    which backend to activate
     * @param server     the running Minecraft server instance
     */
    fun initialize(backend: Backend, server: MinecraftServer) {
        // _server must be set before createMongoBackend runs, because that method reads it.
        _backend = backend
        _server  = server
        // The NBT branch throws if the overworld is not loaded. The MongoDB branch does not throw
        // here, because createMongoBackend catches the failure and falls back.
        _store   = when (backend) {
            Backend.NBT -> {
                val level = server.getLevel(Level.OVERWORLD)
                    ?: error("Overworld not available during SkillStoreProvider initialization")
                MikeSkillsPersistentData.fromWorld(level).also {
                    CobblemonMikeSkills.MIKE_LOG.info("Mike Skills: using NBT storage backend.")
                }
            }
            Backend.MONGODB -> {
                createMongoBackend().also {
                    // Logs only when a real Mongo backend was built. On failure, the fallback has
                    // already logged its own error.
                    if (it is MongoSkillStoreBackend) CobblemonMikeSkills.MIKE_LOG.info("Mike Skills: using MongoDB storage backend.")
                }
            }
        }
    }

    /**
     * Returns the active store. If [initialize] was not called, falls back to an NBT backend.
     */
    fun getStore(server: MinecraftServer): PlayerSkillStoreBackend {
        val existing = _store
        // After the first successful call, every caller shares this same instance.
        if (existing != null) return existing
        // Emergency fallback when initialize() has not run yet.
        CobblemonMikeSkills.MIKE_LOG.error(
            "Mike Skills: getStore called before initialize — performing emergency NBT fallback."
        )
        // With no overworld, this returns a new MikeSkillsPersistentData() that is not cached.
        // Each such call gets a separate instance, and the next call tries the overworld again.
        val level = server.getLevel(Level.OVERWORLD) ?: return MikeSkillsPersistentData()
        // The result is cached, so the error above is logged only until a world-backed store
        // exists.
        return MikeSkillsPersistentData.fromWorld(level).also { _store = it }
    }

    // ── Player event hooks ────────────────────────────────────────────────────

    /** Forwards a player login to the MongoDB backend. No-op for NBT backend. */
    fun onPlayerLogin(uuid: UUID) {
        (_store as? MongoSkillStoreBackend)?.onPlayerLogin(uuid)
    }

    /** Forwards a player logout to the MongoDB backend. No-op for NBT backend. */
    fun onPlayerLogout(uuid: UUID) {
        (_store as? MongoSkillStoreBackend)?.onPlayerLogout(uuid)
    }

    /**
     * For MongoDB: marks the player's data dirty. No-op for NBT backend.
     *
     * @param uuid the player changing dimension
     */
    fun onPlayerChangeDimension(uuid: UUID) {
        (_store as? MongoSkillStoreBackend)?.markDirty(uuid)
    }

    // ── Shutdown ──────────────────────────────────────────────────────────────

    fun close() {
        (_store as? MongoSkillStoreBackend)?.close()
        // After close, getStore goes down its fallback path instead of reusing the closed store.
        // activeBackend still reports the old value.
        _store = null
    }

    // ── Private helpers ───────────────────────────────────────────────────────

    private fun createMongoBackend(): PlayerSkillStoreBackend {
        return try {
            MongoSkillStoreBackend(
                uri          = CobblemonMikeSkills.mongodbUri,
                databaseName = CobblemonMikeSkills.mongodbDatabase,
                server       = _server
            )
        } catch (e: Exception) {
            CobblemonMikeSkills.MIKE_LOG.error(
                "Mike Skills: failed to initialize MongoDB backend — falling back to NBT. " +
                "Check mongodbUri / mongodbDatabase config and that the MongoDB driver is present.",
                e
            )
            // Switching to NBT here makes activeBackend report NBT after the fallback, not
            // MONGODB.
            _backend = Backend.NBT
            // Uses the server stored by initialize. When there is no overworld, it falls back to
            // an uncached instance, the same as getStore.
            val level = _server?.getLevel(Level.OVERWORLD)
            if (level != null) MikeSkillsPersistentData.fromWorld(level) else MikeSkillsPersistentData()
        }
    }
}
