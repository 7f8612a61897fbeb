/*
 * Checks the per-skill spawn-table JSON files and the generator of the default tables. A fishing
 * file in the old flat format is migrated on start, rewritten in the group format and rolled on.
 * An edited file takes effect after the reload command, while a broken one leaves the built-in
 * defaults in use and the file untouched. The generator's output must load back equal to each
 * skill's default table.
 */
package dev.privilor.cobblemonmikeskills

import dev.privilor.cobblemonmikeskills.fishing.FishingTablesByDefault
import dev.privilor.cobblemonmikeskills.insomnia.InsomniaTablesByDefault
import dev.privilor.cobblemonmikeskills.utils.CuttingTablesByDefault
import dev.privilor.cobblemonmikeskills.utils.DiggingTablesByDefault
import dev.privilor.cobblemonmikeskills.utils.MiningTablesByDefault
import dev.privilor.cobblemonmikeskills.utils.SpawnTables
import java.io.File
import java.nio.file.Files
import net.minecraft.core.BlockPos
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.InteractionHand
import net.minecraft.world.entity.projectile.FishingHook
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.level.biome.Biomes
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** config/mike_skills/pokemon_<skill>_tables.json, and the generator of the default tables. */
class SpawnTablesFileTest {
    companion object {
        private val fishingFile = File("config/mike_skills/pokemon_fishing_tables.json")
        val host = TestServer {
            File("config/mike_skills").mkdirs()
            // Every cast reaches the table, without a cooldown or a battle.
            File("config/mike_skills/settings.cfg").writeText(
                "chanceToFindNothing=0.0\nallowFishNothing=false\nfishingCooldownSeconds=0\nstartBattleOnFishHooked=false\n"
            )
            // The old flat format: a list of {pokemon, chance}.
            fishingFile.writeText("""{"is_river": [{"pokemon": "lapras", "chance": 1.0}]}""")
        }.apply { level.setBiome(BlockPos(-8, -64, -8), BlockPos(8, 320, 8), Biomes.RIVER) }
    }

    /** A cast from (5, 64, 5): in the river biome, outside the default safari area (0,0,0)-(3,3,3). */
    private fun fish(player: ServerPlayer) {
        player.setPos(5.5, 64.0, 5.5)
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack(Items.FISHING_ROD))
        // The hook is added to the level before the event is posted, and discarded after it, so no
        // hook from an earlier cast remains.
        val hook = FishingHook(player, host.level).also { host.level.addFreshEntity(it) }
        host.post(ItemFishedEvent(mutableListOf(ItemStack(Items.COD)), 1, hook))
        hook.discard()
    }

    @Test
    fun `the flat table of the start is migrated and rolled on, an edited one after reload`() {
        val player = host.player("Fisher")
        fish(player)
        assertTrue(player.seenSince().contains("Lapras"), player.seenSince())
        // The word "rewards" appears only in the group format, so its presence shows the file was
        // rewritten.
        assertTrue(fishingFile.readText().contains("\"rewards\""), "the file is rewritten in the group format")

        fishingFile.writeText("""{"is_river": [{"rarity": "COMMON", "weight": 100, "rewards": [{"type": "pokemon", "pokemon": "vaporeon", "weight": 1.0}]}]}""")
        host.command(player, "pokeskill fishing reload")
        // Taken after the reload so that neither its reply nor the earlier Lapras lines can match.
        val from = player.seen.size
        fish(player)
        assertTrue(player.seenSince(from).contains("Vaporeon"), player.seenSince(from))
    }

    @Test
    fun `a broken file falls back to the defaults and is left for the admin to mend`() {
        val file = File("config/mike_skills/pokemon_digging_tables.json")
        val admin = host.player("Admin")
        // A valid table that differs from the defaults first, so the later return to the defaults
        // is a visible change.
        file.writeText("""{"any": [{"rarity": "COMMON", "weight": 1, "rewards": [{"type": "item", "item": "minecraft:bone", "weight": 1.0}]}]}""")
        host.command(admin, "pokeskill digging reload")
        assertNotEquals(DiggingTablesByDefault.fullDiggingTable, CobblemonMikeSkills.diggingTable)

        file.writeText("{ \"is_forest\": [ broken")
        host.command(admin, "pokeskill digging reload")
        assertEquals(DiggingTablesByDefault.fullDiggingTable, CobblemonMikeSkills.diggingTable)
        // The broken text is still there word for word: the fallback replaces only the table in
        // memory, not the file.
        assertEquals("{ \"is_forest\": [ broken", file.readText())
    }

    @Test
    fun `the generator writes default tables that load back as the defaults`() {
        val dir = Files.createTempDirectory("tables").toFile()
        // Writes one <skill>_tables_default.json per skill into a fresh temporary folder, so no
        // earlier output is read.
        dev.privilor.cobblemonmikeskills.utils.main(arrayOf(dir.path))
        val defaults = mapOf(
            "fishing" to FishingTablesByDefault.fullFishingTable, "digging" to DiggingTablesByDefault.fullDiggingTable,
            "cutting" to CuttingTablesByDefault.fullCuttingTable, "mining" to MiningTablesByDefault.fullMiningTable,
            "insomnia" to InsomniaTablesByDefault.fullInsomniaTable,
        )
        for ((skill, table) in defaults) {
            // The skill name is the failure message, showing which table did not round-trip.
            assertEquals(table, SpawnTables.loadSpawnTable(File(dir, "${skill}_tables_default.json"), emptyMap(), "none"), skill)
        }
    }
}
