package dev.privilor.cobblemonmikeskills.utils

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.pokemon.Pokemon
import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills
import net.minecraft.core.BlockPos
import net.minecraft.network.chat.Component
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer

object SpawnAlertUtils {

    /**
     * Evaluates whether an alert should be sent for [entity] based on its rarity tags,
     * formats the message, and delivers it to the appropriate players based on the
     * configured scope for that rarity tier.
     *
     * Only handles shiny / legendary / UB — standard encounters are ignored.
     *
     * @param entity   the spawned PokemonEntity
     * @param world    the server level the entity spawned in
     * @param player   the player who triggered the spawn
     * @param context  biome name (fishing) or source label (other spawns)
     * @param isFishing true when the spawn was triggered by fishing
     */
    fun handle(
        entity: PokemonEntity,
        world: ServerLevel,
        player: ServerPlayer,
        context: String,
        isFishing: Boolean = false
    ) {
        val pokemon = entity.pokemon
        // Only shiny, legendary or Ultra Beast spawns go any further; every other spawn returns
        // here before any scope lookup.
        if (!pokemon.shiny && !pokemon.isLegendary() && !pokemon.isUltraBeast()) return

        // scopeFor checks legendary first, then Ultra Beast, then shiny, so a shiny legendary uses
        // the legendary scope.
        val scope = scopeFor(pokemon)
        if (scope == "off") return

        // Fall back to player-only when nearby is requested but the setting is disabled.
        val effectiveScope = if (scope == "nearby" && !CobblemonMikeSkills.nearbyAlertEnabled) "player" else scope

        val msg = buildMessage(pokemon, player, context, isFishing)
        val pos = entity.blockPosition()

        // A scope string other than broadcast, nearby or player matches no branch, so nothing is
        // sent and the persistence step below is skipped too.
        when (effectiveScope) {
            "broadcast" -> player.server.playerList.broadcastSystemMessage(msg, false)
            "nearby" -> {
                val radius = CobblemonMikeSkills.nearbyAlertRadius
                world.players().filter {
                    // The comparison uses squared distance from the block centre; with a radius of
                    // 32, players within 1024 squared blocks (32 blocks) qualify.
                    it.distanceToSqr(pos.x + 0.5, pos.y + 0.5, pos.z + 0.5) <= radius * radius
                }.forEach { it.sendSystemMessage(msg) }
            }
            "player" -> player.sendSystemMessage(msg)
        }

        // Persist broadcast/nearby alerts to the world data
        if (effectiveScope == "broadcast" || effectiveScope == "nearby") {
            // For non-fishing spawns the biome field holds the source label, because context is
            // stored unchanged.
            MikeSkillsPersistentData.fromWorld(world).addAlert(
                AlertEntry(
                    pokemonName = pokemon.species.name,
                    isShiny = pokemon.shiny,
                    isLegendary = pokemon.isLegendary(),
                    x = pos.x,
                    y = pos.y,
                    z = pos.z,
                    biome = context,
                    dimension = world.dimension().location().toString(),
                    timestamp = System.currentTimeMillis()
                )
            )
        }
    }

    /**
     * Sends an action description to players within the configured nearby radius.
     * No-op when [actionNearbyEnabled] or [nearbyAlertEnabled] is false.
     *
     * @param includeSelf when true the acting player also receives the message.
     */
    fun sendActionNearby(
        world: ServerLevel,
        pos: BlockPos,
        player: ServerPlayer,
        text: String,
        color: Int = 0xAAAAAA,
        includeSelf: Boolean = false
    ) {
        if (!CobblemonMikeSkills.actionNearbyEnabled) return
        if (!CobblemonMikeSkills.nearbyAlertEnabled) return
        val radius = CobblemonMikeSkills.nearbyAlertRadius
        val msg = Component.literal(text).withStyle { it.withColor(color) }
        // The acting player is left out unless includeSelf is set; players are matched by UUID.
        world.players().filter {
            (includeSelf || it.uuid != player.uuid) &&
            it.distanceToSqr(pos.x + 0.5, pos.y + 0.5, pos.z + 0.5) <= radius * radius
        }.forEach { it.sendSystemMessage(msg) }
    }

    /**
     * Order sets priority, and the else branch is reached only when none of the three flags hold.
     */
    private fun scopeFor(pokemon: Pokemon): String = when {
        pokemon.isLegendary()  -> CobblemonMikeSkills.legendaryAlertScope
        pokemon.isUltraBeast() -> CobblemonMikeSkills.ultraBeastAlertScope
        pokemon.shiny          -> CobblemonMikeSkills.shinyAlertScope
        else -> "off"
    }

    private fun buildMessage(
        pokemon: Pokemon,
        player: ServerPlayer,
        context: String,
        isFishing: Boolean
    ): Component {
        val desc = buildString {
            if (pokemon.shiny) append("Shiny ")
            if (pokemon.isLegendary()) append("Legendary ")
            // Legendary takes precedence, so a Pokémon flagged both legendary and Ultra Beast is
            // labelled only "Legendary".
            if (pokemon.isUltraBeast() && !pokemon.isLegendary()) append("Ultra Beast ")
            append(pokemon.species.name)
        }
        val text = if (isFishing) {
            MikeSkillsMessages.format(
                MikeSkillsMessages.fishFoundBroadcast,
                "player" to player.name.string,
                "desc" to desc,
                "biome" to context
            )
        } else {
            MikeSkillsMessages.format(
                MikeSkillsMessages.spawnFoundBroadcast,
                "player" to player.name.string,
                "desc" to desc,
                "source" to context
            )
        }
        // Legendary outranks shiny, and the last colour is reached only by non-shiny Ultra Beasts,
        // since handle filters out everything else.
        val color = when {
            pokemon.isLegendary() -> 0xFFD700
            pokemon.shiny         -> 0x55FF55
            else                  -> 0xAA00AA
        }
        return Component.literal(text).withStyle { it.withColor(color) }
    }
}
