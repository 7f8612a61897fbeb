/*
 * Checks that the per-profession .cfg files are obeyed. A cutting file with enabled=false blocks
 * Cutting XP until the admin menu switches it on and rewrites the file. A fishing file that gives
 * weight only to the friendly mood makes every fished Pokémon spawn without a battle. Both tests
 * share the one TestServer in the companion, whose configure block writes the files before the mod
 * reads them.
 */
package dev.privilor.cobblemonmikeskills

import com.cobblemon.mod.common.api.pokemon.PokemonProperties
import com.cobblemon.mod.common.util.party
import java.io.File
import net.minecraft.core.BlockPos
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.InteractionHand
import net.minecraft.world.entity.projectile.FishingHook
import net.minecraft.world.inventory.ClickType
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.level.biome.Biomes
import net.minecraft.world.level.block.Blocks
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent
import net.neoforged.neoforge.event.level.BlockEvent
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** config/mike_skills/professions/<skill>.cfg: the server-wide switch and the encounter mood weights. */
class ProfessionFileTest {
    /**
     * The players are kept apart by name because both tests share this server. The river biome
     * spans x and z from -8 to 8, which covers the cast spot (5, 64, 5).
     */
    companion object {
        private val cuttingFile = File("config/mike_skills/professions/cutting.cfg")
        val host = TestServer {
            File("config/mike_skills/professions").mkdirs()
            cuttingFile.writeText("enabled=false\n")
            File("config/mike_skills/professions/fishing.cfg").writeText("moodWeightFriendly=1\nmoodWeightConflict=0\nmoodWeightItem=0\n")
            File("config/mike_skills/settings.cfg").writeText("chanceToFindNothing=0.0\nallowFishNothing=false\nfishingCooldownSeconds=0\n")
            // Lapras is the one reward of the one river group, so every cast brings it up; the
            // mood test counts on that.
            File("config/mike_skills/pokemon_fishing_tables.json").writeText(
                """{"is_river": [{"rarity": "COMMON", "weight": 100, "rewards": [{"type": "pokemon", "pokemon": "lapras", "weight": 1.0}]}]}"""
            )
        }.apply { level.setBiome(BlockPos(-8, -64, -8), BlockPos(8, 320, 8), Biomes.RIVER) }
    }

    /**
     * Breaks two oak logs, then returns only the lines shown since the stats command was sent, so
     * earlier chat never matches.
     */
    private fun cuttingXp(player: ServerPlayer): String {
        repeat(2) { host.post(BlockEvent.BreakEvent(host.level, BlockPos(0, 64, it), Blocks.OAK_LOG.defaultBlockState(), player)) }
        val from = player.seen.size
        host.command(player, "pokeskill cutting stats")
        return player.seenSince(from)
    }

    @Test
    fun `a disabled profession gives nothing until the admin menu enables it and writes the file`() {
        val player = host.player("Lumberjack")
        assertTrue(cuttingXp(player).contains("XP: §f0 "), player.seenSince())

        host.command(player, "pokeskill config")
        // The assertions that follow are what tie this click on slot 13 of the opened menu to the
        // cutting switch and to the rewrite of cutting.cfg.
        player.containerMenu.clicked(13, 0, ClickType.PICKUP, player)
        assertTrue(cuttingFile.readText().contains("enabled=true"), cuttingFile.readText())
        // After the switch, a second pair of logs brings the total to 1; if the disabled switch
        // had let the first pair through, it would read 2. The space after the number keeps 1 from
        // matching 10.
        assertTrue(cuttingXp(player).contains("XP: §f1 "), player.seenSince())
    }

    @Test
    fun `the mood weights of the file drive the encounter`() {
        val player = host.player("Angler")
        // Gives the player a Pokémon to battle with, so the absence of a battle comes from the
        // weights.
        player.party().add(PokemonProperties.parse("squirtle level=10").create())
        player.setPos(5.5, 64.0, 5.5) // in the river biome, outside the default safari area (0,0,0)-(3,3,3)
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack(Items.FISHING_ROD))
        repeat(40) {
            val hook = FishingHook(player, host.level).also { host.level.addFreshEntity(it) }
            host.post(ItemFishedEvent(mutableListOf(ItemStack(Items.COD)), 1, hook))
            hook.discard()
        }
        // Only FRIENDLY has weight: no fished Pokémon starts a battle, where the default weights start one on a fifth of the casts.
        assertEquals(40, player.seen.count { it.startsWith("[spawn] cobblemon:pokemon Lapras") }, player.seenSince())
        assertFalse(player.seenSince().contains("[battle] started"), player.seenSince())
    }
}
