/*
 * Checks the mod's advancement wiring in two starts. In a normal start, every trigger registered
 * under the cobblemonmikeskills namespace must have a matching advancement file. In a start where
 * a trigger id is already taken, the mod must still run its commands with no criterion fired.
 */
package dev.privilor.cobblemonmikeskills

import com.google.gson.JsonParser
import dev.privilor.cobblemonmikeskills.advancements.MikeSkillTrigger
import net.minecraft.advancements.critereon.SimpleCriterionTrigger
import net.minecraft.core.Registry
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.resources.ResourceLocation
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance

/**
 * PER_CLASS makes JUnit build one instance, and so one TestServer, for all tests in this class.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class AdvancementsTest {
    /**
     * Never read in the test body; held so a TestServer is built before the test runs.
     */
    private val host = TestServer()

    @Test
    fun `every registered trigger has an advancement file whose one criterion is that trigger and whose parent is shipped`() {
        val ids = BuiltInRegistries.TRIGGER_TYPES.keySet().filter { it.namespace == "cobblemonmikeskills" }
        // An exact count: adding or removing a trigger means updating 70 here.
        assertEquals(70, ids.size)
        for (id in ids) {
            // The file name must equal the trigger's path; a missing resource yields null, which
            // assertNotNull reports.
            val text = javaClass.classLoader.getResourceAsStream("data/cobblemonmikeskills/advancement/${id.path}.json")?.reader()?.readText()
            assertNotNull(text, "no advancement file for $id")
            val advancement = JsonParser.parseString(text).asJsonObject
            val criteria = advancement.getAsJsonObject("criteria").entrySet()
            // Comparing with a one-element list checks both that there is a single criterion and
            // that it names this trigger.
            assertEquals(listOf(id.toString()), criteria.map { it.value.asJsonObject["trigger"].asString })
            // Root advancements have no parent and skip this check; any parent must itself be one
            // of the registered trigger ids.
            advancement["parent"]?.let { assertTrue(ResourceLocation.parse(it.asString) in ids, "$id: parent ${it.asString} is not shipped") }
        }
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
        // The empty FIRED list shows that no criterion was triggered by the command above.
        assertEquals(emptyList<String>(), SimpleCriterionTrigger.FIRED)
    }
}
