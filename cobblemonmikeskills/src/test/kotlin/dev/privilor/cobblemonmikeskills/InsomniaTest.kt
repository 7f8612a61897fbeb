/*
 * Tests the insomnia skill on one shared TestServer whose config lists a single level-10 Gastly
 * reward and turns on preventBattlesWhenHunted. Each test makes its own player at its own x
 * position and sets that player's TIME_SINCE_REST stat. It then sets the level's day time, ticks
 * the server, and checks what the player was shown through seenSince and the insomnia experience
 * held in the skill store. A spawn is found as a living PokemonEntity targeting that player.
 * Deaths and bed clicks are posted as NeoForge events, and battles go through Cobblemon's
 * BattleBuilder. Because the level is shared, every test sets dayTime itself before ticking.
 */
package dev.privilor.cobblemonmikeskills

import com.cobblemon.mod.common.api.pokemon.PokemonProperties
import com.cobblemon.mod.common.battles.BattleBuilder
import com.cobblemon.mod.common.battles.ErroredBattleStart
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.util.isInBattle
import com.cobblemon.mod.common.util.party
import dev.privilor.cobblemonmikeskills.utils.SkillStoreProvider
import java.io.File
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.server.level.ServerPlayer
import net.minecraft.stats.Stats
import net.minecraft.world.InteractionHand
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.phys.BlockHitResult
import net.minecraft.world.phys.Vec3
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance

@TestInstance(TestInstance.Lifecycle.PER_CLASS)   // one server for the class, a fresh player per test
class InsomniaTest {
    // One ghost kind at one level, so that what spawns and what it is worth are known; battles with disturbers refused.
    private val host = TestServer {
        // The directory is created first because writeText fails when its parent folder is
        // missing.
        File("config/mike_skills").mkdirs()
        // With this flag on, the battle test expects BattleBuilder to refuse a fight with a ghost
        // that is hunting the player.
        File("config/mike_skills/settings.cfg").writeText("preventBattlesWhenHunted=true\n")
        // Gastly at minLevel and maxLevel 10 is the only reward in the only group under "any", so
        // the spawn test can name the ghost it expects.
        File("config/mike_skills/pokemon_insomnia_tables.json").writeText(
            """{"any":[{"rarity":"COMMON","weight":100.0,"rewards":[{"type":"pokemon","pokemon":"gastly","minLevel":10,"maxLevel":10,"weight":1.0}]}]}"""
        )
    }

    /** A player of its own, far from the others, awake for [days] days (the stat the game counts up). */
    private fun sleepless(name: String, x: Int, days: Int): ServerPlayer = host.player(name).apply {
        // Adding 0.5 puts the player at the centre of the block column, and each test passes a
        // different x to keep its player apart from the others.
        setPos(x + 0.5, 64.0, 0.5)
        // The stat counts ticks and a game day is 24000 of them, so days = 2 stores 48000.
        stats.setValue(this, Stats.CUSTOM.get(Stats.TIME_SINCE_REST), days * 24000)
    }

    /**
     * The check is by identity (===) on target, so a ghost hunting another test's player is never
     * returned; the result is null until one has spawned.
     */
    private fun disturberOf(player: ServerPlayer) =
        host.level.allEntities.firstOrNull { it is PokemonEntity && it.isAlive && it.target === player } as PokemonEntity?

    private fun insomniaXp(player: ServerPlayer) = SkillStoreProvider.getStore(host.server).getSkill(player.uuid, "insomnia").experience

    /**
     * At dayTime 18000 a player awake for two days is expected to be hunted within 40 ticks; the
     * ghost's death is then posted with a player-attack source so the kill is credited to this
     * player.
     */
    @Test
    fun `ticks at night spawn a ghost that hunts the player, and its death credits the quota and XP`() {
        val player = sleepless("Owl", 0, 2)
        host.level.dayTime = 18000
        host.tick(40)
        // If no ghost is found, the failure message lists everything the player saw, which shows
        // why nothing spawned.
        val ghost = checkNotNull(disturberOf(player)) { player.seenSince() }
        assertTrue(player.seenSince().contains("[action bar] Gastly emerges from the shadows!"), player.seenSince())

        host.post(LivingDeathEvent(ghost, host.level.damageSources().playerAttack(player)))
        // Shininess is random at spawn, so the expected XP follows it: 50 for a normal Gastly, 100
        // for a shiny one.
        val xp = if (ghost.pokemon.shiny) 100 else 50
        assertTrue(player.seenSince().contains("Spirit defeated: Gastly (today 1, total 1)"), player.seenSince())
        assertEquals(xp, insomniaXp(player))
    }

    @Test
    fun `nothing spawns before a full day awake, by day or in a lit place`() {
        val player = sleepless("Lark", 1000, 0)
        val torch = BlockPos(1001, 64, 0)
        host.level.dayTime = 18000
        host.tick(220)                                                  // night, dark, awake less than a day
        // Raised to two days here, so in the next window only the time of day keeps a ghost away.
        player.stats.setValue(player, Stats.CUSTOM.get(Stats.TIME_SINCE_REST), 2 * 24000)
        host.level.dayTime = 6000
        host.tick(220)                                                  // two days awake, dark, but day
        host.level.dayTime = 18000
        // Flag 3 is the standard Minecraft value for updating neighbours and sending the change to
        // clients. The torch sits one block east of the player.
        host.level.setBlock(torch, Blocks.TORCH.defaultBlockState(), 3)
        host.tick(220)                                                  // night, but a torch beside the player
        assertNull(disturberOf(player), player.seenSince())

        host.level.removeBlock(torch, false)
        host.tick(220)
        // With the torch removed and every condition met, 220 ticks are enough for a ghost to
        // appear.
        assertNotNull(disturberOf(player), player.seenSince())
    }

    @Test
    fun `sleeping before the quota warns at the bed and costs XP on waking`() {
        // Awake two days with no spirit defeated, so the bed warning asks for 2 more.
        val player = sleepless("Dozer", 2000, 2)
        val bed = BlockPos(2000, 64, 3)
        // The bed is placed three blocks from the player, and the hit result below aims at its top
        // face.
        host.level.setBlock(bed, Blocks.RED_BED.defaultBlockState(), 3)
        // Starting at 500, the wake penalty traced below lowers this to 450.
        SkillStoreProvider.getStore(host.server).getSkill(player.uuid, "insomnia").experience = 500
        host.level.dayTime = 6000
        host.tick(20)

        host.post(PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, bed,
            BlockHitResult(Vec3(2000.5, 65.0, 3.5), Direction.UP, bed, false)))
        assertTrue(player.seenSince().contains("[title] ⚠\n[subtitle] 2 more spirit(s) to defeat before sleeping"), player.seenSince())

        // The player sleeps during the day, then dayTime jumps to 24000 before waking. The waking
        // step is the one expected to take 50 XP.
        player.startSleeping(bed)
        host.tick(20)
        host.level.dayTime = 24000
        player.stopSleeping()
        host.tick(20)
        assertTrue(player.seenSince().contains("-50 Insomnia XP (slept)"), player.seenSince())
        assertEquals(450, insomniaXp(player))
    }

    @Test
    fun `dying while hunted costs XP`() {
        // One day awake at night is enough for a ghost to spawn and hunt the player, so the death
        // below happens while hunted.
        val player = sleepless("Moth", 3000, 1)
        SkillStoreProvider.getStore(host.server).getSkill(player.uuid, "insomnia").experience = 1000
        host.level.dayTime = 18000
        host.tick(40)
        assertNotNull(disturberOf(player), player.seenSince())

        // The player's own death, with a generic damage source, takes 100 from the stored 1000,
        // leaving 900.
        host.post(LivingDeathEvent(player, host.level.damageSources().generic()))
        assertTrue(player.seenSince().contains("-100 Insomnia XP (died)"), player.seenSince())
        assertEquals(900, insomniaXp(player))
    }

    @Test
    fun `a battle with a disturber is cancelled when preventBattlesWhenHunted is on`() {
        val player = sleepless("Bat", 4000, 1)
        // BattleBuilder.pve needs a party member to lead, so a level-20 Pikachu is added and its
        // uuid passed below.
        player.party().add(PokemonProperties.parse("pikachu level=20").create())
        host.level.dayTime = 18000
        host.tick(40)
        val ghost = checkNotNull(disturberOf(player)) { player.seenSince() }

        val result = BattleBuilder.pve(player, ghost, player.party().first().uuid)
        // ErroredBattleStart means no battle was created, which the isInBattle check confirms from
        // the player's side.
        assertTrue(result is ErroredBattleStart)
        assertFalse(player.isInBattle())
        assertTrue(player.seenSince().contains("Spirits can't be battled — defeat them directly!"), player.seenSince())
    }
}
