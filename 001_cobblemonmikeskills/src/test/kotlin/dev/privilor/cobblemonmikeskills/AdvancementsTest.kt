package dev.privilor.cobblemonmikeskills

import com.google.gson.JsonParser
import dev.privilor.cobblemonmikeskills.advancements.MikeSkillTrigger
import dev.privilor.cobblemonmikeskills.skills.SkillExperienceManager
import dev.privilor.cobblemonmikeskills.utils.SkillStoreProvider
import java.io.File
import net.minecraft.advancements.critereon.SimpleCriterionTrigger
import net.minecraft.core.BlockPos
import net.minecraft.core.Registry
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.InteractionHand
import net.minecraft.world.entity.projectile.FishingHook
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.level.biome.Biomes
import net.minecraft.world.level.block.Blocks
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class AdvancementsTest {
    private val host = TestServer {
        File("config/mike_skills").mkdirs()
        // Every cast brings up a Pokémon, and no battle is needed for its XP.
        File("config/mike_skills/settings.cfg").writeText("chanceToFindNothing=0.0\nallowFishNothing=false\nstartBattleOnFishHooked=false\n")
        File("config/mike_skills/pokemon_fishing_tables.json").writeText(
            """{"is_river":[{"rarity":"COMMON","weight":1.0,"conditions":{},"rewards":[{"type":"pokemon","weight":0.8,"pokemon":"magikarp","minLevel":5,"maxLevel":5}]}]}"""
        )
    }

    @Test
    fun `reaching fishing level 10 fires the fishing_level_10 criterion for that player`() {
        val player = host.player("Angler")
        SkillStoreProvider.getStore(host.server).getSkill(player.uuid, "fishing").experience =
            SkillExperienceManager.fishingRequiredExperience(10) - 1
        fishOnce(player)
        assertTrue("cobblemonmikeskills:fishing_level_10 Angler" in SimpleCriterionTrigger.FIRED, SimpleCriterionTrigger.FIRED.toString())
        assertFalse("cobblemonmikeskills:fishing_level_25 Angler" in SimpleCriterionTrigger.FIRED)
    }

    @Test
    fun `every registered trigger has an advancement file whose one criterion is that trigger and whose parent is shipped`() {
        val ids = BuiltInRegistries.TRIGGER_TYPES.keySet().filter { it.namespace == "cobblemonmikeskills" }
        assertEquals(70, ids.size)
        for (id in ids) {
            val text = javaClass.classLoader.getResourceAsStream("data/cobblemonmikeskills/advancement/${id.path}.json")?.reader()?.readText()
            assertNotNull(text, "no advancement file for $id")
            val advancement = JsonParser.parseString(text).asJsonObject
            val criteria = advancement.getAsJsonObject("criteria").entrySet()
            assertEquals(listOf(id.toString()), criteria.map { it.value.asJsonObject["trigger"].asString })
            advancement["parent"]?.let { assertTrue(ResourceLocation.parse(it.asString) in ids, "$id: parent ${it.asString} is not shipped") }
        }
    }

    /** A pond in a river biome, the player on its bank with a rod; one cast and a bite as NeoForge reports it. */
    private fun fishOnce(player: ServerPlayer) {
        host.fill(BlockPos(0, 62, 0), BlockPos(5, 63, 5), Blocks.WATER.defaultBlockState())
        host.level.setBiome(BlockPos(-2, 0, -2), BlockPos(7, 255, 7), Biomes.RIVER)
        player.setPos(3.5, 64.0, 6.5)
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack(Items.FISHING_ROD))
        val hook = FishingHook(player, host.level).apply { setPos(2.5, 63.9, 2.5); host.level.addFreshEntity(this) }
        host.post(ItemFishedEvent(mutableListOf(ItemStack(Items.COD)), 1, hook))
        if (hook.isAlive) hook.discard()
    }
}

/** A start where another mod already holds one of the trigger ids: the registration fails part way. */
class AdvancementsOffTest {
    private val host = TestServer {
        Registry.register(BuiltInRegistries.TRIGGER_TYPES, ResourceLocation.fromNamespaceAndPath("cobblemonmikeskills", "fishing_first_encounter"), MikeSkillTrigger())
    }

    @Test
    fun `a failed registration leaves advancements off while the mod keeps working`() {
        val player = host.player("NoTrophies")
        host.command(player, "pokeskill fishing gui")
        assertTrue(player.seenSince().contains("[screen] Pokemon Fishing"), player.seenSince())
        assertEquals(emptyList<String>(), SimpleCriterionTrigger.FIRED)
    }
}
