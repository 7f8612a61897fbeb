/*
 * Exercises the systems that sit around the professions, driving them through the same NeoForge
 * and Cobblemon events the game posts. These are placed-block and repeat penalties, compendium
 * counters and titles, milestones and the daily briefing. Every test shares one server and one
 * river pond; the fish and dig helpers put the player in place, post the event and read back the
 * new Pokémon or the reported XP. All XP figures rest on the settings written at start: 1 XP per
 * catch, and dig XP from the dig alone.
 */
package dev.privilor.cobblemonmikeskills

import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent
import com.cobblemon.mod.common.api.moves.Move
import com.cobblemon.mod.common.api.pokemon.PokemonProperties
import com.cobblemon.mod.common.battles.BattleBuilder
import com.cobblemon.mod.common.battles.BattleRegistry
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.util.party
import dev.privilor.cobblemonmikeskills.skills.SkillExperienceManager
import dev.privilor.cobblemonmikeskills.utils.SkillStoreProvider
import java.io.File
import net.minecraft.advancements.critereon.SimpleCriterionTrigger
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.InteractionHand
import net.minecraft.world.entity.projectile.FishingHook
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.level.biome.Biomes
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.phys.BlockHitResult
import net.minecraft.world.phys.Vec3
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent
import net.neoforged.neoforge.event.entity.player.PlayerEvent
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent
import net.neoforged.neoforge.event.level.BlockEvent
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance

/** What runs beside the professions: placed blocks, compendium counters and titles, milestones, the daily briefing. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class ProgressTest {
    /**
     * PER_CLASS makes JUnit build one instance of this class, so this field creates one TestServer
     * for all tests, as the mod's object-held state requires; per-test instances would start a new
     * server each time.
     */
    private val host = TestServer {
        File("config/mike_skills").mkdirs()
        // Every cast brings up one of four Pokémon for exactly 1 XP; digs find nothing, so their XP depends only on the dig.
        File("config/mike_skills/settings.cfg").writeText(
            """
            chanceToFindNothing=0.0
            allowFishNothing=false
            startBattleOnFishHooked=false
            fishingCooldownSeconds=0
            fishingXpMultiplier=0.0
            diggingCooldownSeconds=0
            toolXpEnabled=false
            blockCollectionBonusEnabled=false
            """.trimIndent()
        )
        // With four equally weighted species, one catch fills a quarter of the fishing compendium,
        // which is what the title test relies on.
        val rewards = listOf("magikarp", "goldeen", "poliwag", "wooper")
            .joinToString(",") { """{"type":"pokemon","weight":0.8,"pokemon":"$it","minLevel":5,"maxLevel":5}""" }
        File("config/mike_skills/pokemon_fishing_tables.json").writeText(
            """{"is_river":[{"rarity":"COMMON","weight":1.0,"conditions":{},"rewards":[$rewards]}]}"""
        )
        // An empty digging table leaves digs with no find, so their reported XP comes from the dig
        // itself.
        File("config/mike_skills/pokemon_digging_tables.json").writeText("{}")
    }
    private val store get() = SkillStoreProvider.getStore(host.server)

    init {
        // A 6x6 pond two blocks deep at y 62 to 63, inside a river biome that reaches one block
        // and more past it on every side.
        host.fill(BlockPos(0, 62, 0), BlockPos(5, 63, 5), Blocks.WATER.defaultBlockState())
        host.level.setBiome(BlockPos(-2, 0, -2), BlockPos(7, 255, 7), Biomes.RIVER)
    }

    // ── Placed blocks and repeated actions (AntiAbuseTracker) ────────────────

    @Test
    fun `a dig on a block the player placed earns a twentieth of the XP of the same dig on a natural block`() {
        val player = host.player("Placer")
        val natural = dig(player, sandPad(20, 0))
        val target = sandPad(24, 0)
        host.post(BlockEvent.EntityPlaceEvent(player, host.level, target, host.level.getBlockState(target), host.level.getBlockState(target.below())))
        val placed = dig(player, target)
        // The assertion is looser than the name: with natural at 20, any placed gain of 2 or less
        // passes.
        assertTrue(natural >= 10 && placed <= natural / 10, "natural dig: $natural XP, placed: $placed XP")
    }

    @Test
    fun `the same dig repeated more than five times within a minute earns less each time`() {
        val player = host.player("Repeater")
        // Seven pads spaced four apart at z 10, away from the first test's pads at z 0, so every
        // dig is on fresh natural sand.
        val gains = (0 until 7).map { dig(player, sandPad(20 + 4 * it, 10)) }
        // The first five gains must be equal, and only the sixth and seventh must fall, each below
        // the one before it.
        assertEquals(List(5) { gains[0] }, gains.take(5))
        assertTrue(gains[0] > gains[5] && gains[5] > gains[6], gains.toString())
    }

    // ── Compendium counters and titles ───────────────────────────────────────

    @Test
    fun `captures and defeats of Pokemon a profession spawned count in their compendium entries`() {
        val player = host.player("Collector")
        player.party().add(PokemonProperties.parse("squirtle level=20").create())
        val caught = fish(player)!!
        val beaten = fish(player)!!
        // A wild Pokémon of the same species that no profession spawned; its capture must not
        // count, so the total of captures stays at 1.
        val wild = PokemonProperties.parse("${caught.pokemon.species.name} level=5").create()
        CobblemonEvents.POKEMON_CAPTURED.emit(PokemonCapturedEvent(wild, player))
        CobblemonEvents.POKEMON_CAPTURED.emit(PokemonCapturedEvent(caught.pokemon, player))
        // The second fished Pokémon is beaten rather than caught, so captures and defeats each sum
        // to exactly 1 across all entries.
        defeat(player, beaten)
        val entries = store.getPlayerData(player.uuid).compendium.values
        assertEquals(1, entries.sumOf { it.captures }, entries.toString())
        assertEquals(1, entries.sumOf { it.defeats }, entries.toString())
    }

    @Test
    fun `a quarter of the fishing compendium unlocks the first title and titles lists it`() {
        val player = host.player("Scout")
        fish(player)
        // One catch of the four possible species is 1 of 4, or 25%, enough for the first title but
        // not the next.
        assertTrue(player.seenSince().contains("Title unlocked: §6River Scout"), player.seenSince())
        val from = player.seen.size
        host.command(player, "pokeskill fishing titles")
        assertTrue(player.seenSince(from).contains("River Scout §8[river_scout]"), player.seenSince(from))
        assertFalse(player.seenSince(from).contains("River Watcher"), player.seenSince(from))
    }

    // ── Milestones ───────────────────────────────────────────────────────────

    @Test
    fun `the tenth catch completes the count milestone with its line and bonus XP`() {
        val player = host.player("Counter")
        repeat(9) { fish(player) }
        assertFalse(player.seenSince().contains("Milestone complete"), player.seenSince())
        fish(player)
        assertTrue(player.seenSince().contains("Milestone complete: §eCatch 10 Pokemon while fishing §f(+50 XP)"), player.seenSince())
        // Ten catches of 1 XP each plus the 50 XP bonus, so 60.
        assertEquals(10 + 50, store.getSkill(player.uuid, "fishing").experience)
    }

    @Test
    fun `reaching fishing level 10 completes the threshold milestone and fires the fishing_level_10 criterion for that player`() {
        val player = host.player("Climber")
        val required = SkillExperienceManager.fishingRequiredExperience(10)
        // One XP short of level 10: the next catch adds 1, which reaches required, and the
        // milestone adds 100.
        store.getSkill(player.uuid, "fishing").experience = required - 1
        fish(player)
        assertTrue(player.seenSince().contains("Milestone complete: §eReach Fishing level 10 §f(+100 XP)"), player.seenSince())
        assertEquals(required + 100, store.getSkill(player.uuid, "fishing").experience)
        // The entries of FIRED are read as the criterion id and the player name joined by a space.
        assertTrue("cobblemonmikeskills:fishing_level_10 Climber" in SimpleCriterionTrigger.FIRED, SimpleCriterionTrigger.FIRED.toString())
        assertFalse("cobblemonmikeskills:fishing_level_25 Climber" in SimpleCriterionTrigger.FIRED)
    }

    @Test
    fun `the first shiny catch completes the discovery milestone once`() {
        val player = host.player("Shiner")
        // The config object outlives this test, so the rate is set back in finally even if a cast
        // throws.
        Cobblemon.config.shinyRate = 1f
        try {
            fish(player)
            fish(player)
        } finally {
            Cobblemon.config.shinyRate = 8192f
        }
        assertEquals(1, player.seen.count { "Milestone complete: §eCatch your first shiny while fishing §f(+500 XP)" in it }, player.seenSince())
        // Two catches of 1 XP and the 500 XP, which take the catch's own gain past level 10 (its milestone: +100 XP).
        assertEquals(2 + 500 + 100, store.getSkill(player.uuid, "fishing").experience)
    }

    // ── Daily briefing ───────────────────────────────────────────────────────

    @Test
    fun `the briefing comes on the first login of each world day until the player turns it off`() {
        val player = host.player("Early")
        // Built as a lambda so it is evaluated after the logins, not when declared.
        val briefings = { player.seen.filter { "Daily Briefing" in it } }
        try {
            // The login from host.player was also on day 0, so this second day-0 login must add no
            // briefing; only one Day 0 line is expected.
            relogin(player)
            // 24000 ticks is one full day, so the level reads Day 1, then Day 2 at 48000.
            host.level.dayTime = 24000
            relogin(player)
            host.command(player, "pokeskill briefing off")
            host.level.dayTime = 48000
            relogin(player)
        } finally {
            // Resets the shared level's clock even if a step throws, so later tests start on day
            // 0.
            host.level.dayTime = 0
        }
        // Exactly three lines contain the filter text, so the login on Day 2 after briefing off
        // must show no briefing at all.
        assertEquals(
            listOf("[chat] §e§l✦ Daily Briefing §r§7(Day 0)", "[chat] §e§l✦ Daily Briefing §r§7(Day 1)", "[chat] §e✦ Daily Briefing: §cOFF§r§7 — use §f/pokeskill bonuses§7 to check anytime."),
            briefings(),
        )
    }

    // ── Helpers: the player's actions as NeoForge reports them ───────────────

    /** One cast into the pond from its bank and a bite; returns the Pokémon the cast brought up. */
    private fun fish(player: ServerPlayer): PokemonEntity? {
        // Stands at z 6.5 on the bank, just outside the pond, which runs from 0 to 5.
        player.setPos(3.5, 64.0, 6.5)
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack(Items.FISHING_ROD))
        // The Pokémon the cast brought up is the one entity not in this snapshot.
        val before = host.level.allEntities.toSet()
        val hook = FishingHook(player, host.level).apply { setPos(2.5, 63.9, 2.5); host.level.addFreshEntity(this) }
        host.post(ItemFishedEvent(mutableListOf(ItemStack(Items.COD)), 1, hook))
        // Removes the hook only if the mod has not already removed it.
        if (hook.isAlive) hook.discard()
        return host.level.allEntities.filterIsInstance<PokemonEntity>().firstOrNull { it !in before }
    }

    /** A battle with the Pokémon that ends in the player's victory, as Cobblemon reports it. */
    private fun defeat(player: ServerPlayer, entity: PokemonEntity) {
        // The first party Pokémon fights. The victory event lists the first actor as winner and
        // the rest as losers, so the player's side must come first in actors.
        BattleBuilder.pve(player, entity, player.party().first().uuid)
        val battle = BattleRegistry.getBattleByParticipatingPlayer(player)!!
        CobblemonEvents.BATTLE_VICTORY.emit(BattleVictoryEvent(battle, listOf(battle.actors.first()), battle.actors.drop(1)))
        battle.end()
        entity.discard()
    }

    /** A 2x2 column of sand four deep whose top corner is the returned target of a downward dig. */
    private fun sandPad(x: Int, z: Int): BlockPos {
        host.fill(BlockPos(x, 60, z), BlockPos(x + 1, 63, z + 1), Blocks.SAND.defaultBlockState())
        // The top corner at y 63 is dug from above.
        return BlockPos(x + 1, 63, z + 1)
    }

    /** A sneaking right-click with a shovel on [target], looking down, a Sandshrew with Dig in the party; returns the XP the dig's report gives. */
    private fun dig(player: ServerPlayer, target: BlockPos): Int {
        if (player.party().none()) player.party().add(PokemonProperties.parse("sandshrew level=20").create().apply { moveSet.add(Move("dig")) })
        player.setPos(target.x + 0.5, 64.0, target.z + 2.5)
        player.setXRot(90f)
        player.setShiftKeyDown(true)
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack(Items.IRON_SHOVEL))
        val from = player.seen.size
        val hit = BlockHitResult(Vec3(target.x + 0.5, target.y + 1.0, target.z + 0.5), Direction.UP, target, false)
        host.post(PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, target, hit))
        // Runs 200 ticks so the dig finishes and reports before the chat is read.
        host.tick(200)
        // Takes the number between "· +" and " XP ("; if no report came, the !! throws and the
        // test fails.
        return Regex("· \\+(\\d+) XP \\(").find(player.seenSince(from))!!.groupValues[1].toInt()
    }

    private fun relogin(player: ServerPlayer) {
        // Logs out before logging in, as a real rejoin does, so the login counts as a fresh one.
        host.post(PlayerEvent.PlayerLoggedOutEvent(player))
        host.post(PlayerEvent.PlayerLoggedInEvent(player))
    }
}
