package dev.privilor.cobblemonmikeskills.utils

import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills
import net.minecraft.core.BlockPos
import net.minecraft.core.particles.ParticleTypes
import net.minecraft.network.chat.Component
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraft.sounds.SoundEvents
import net.minecraft.sounds.SoundSource
import net.minecraft.world.level.block.SoundType

/**
 * Particle effects and sounds played when skills are triggered.
 * Every method checks whether the corresponding setting is enabled before
 * sending any packets.
 *
 * Settings governed here:
 *  - [CobblemonMikeSkills.actionAnimationsEnabled] / [CobblemonMikeSkills.actionSoundsEnabled]
 *    → [onMiningSuccess], [onDigSuccess], [onCutSuccess],
 *      [onSkillWindUp], [onStrikeImpact], [onSkillOrder], [onMobFound],
 *      and normal finds in [onPokemonFound]
 *  - [CobblemonMikeSkills.shinyFoundAnimationsEnabled] / [CobblemonMikeSkills.shinyFoundSoundsEnabled]
 *    → shiny / legendary finds in [onPokemonFound]
 *  - [CobblemonMikeSkills.levelUpAnimationsEnabled] / [CobblemonMikeSkills.levelUpSoundsEnabled]
 *    → [onLevelUp]
 */
object SkillEffects {

    // ── Action feedback ───────────────────────────────────────────────────────

    /**
     * Plays a dust burst when a dig operation completes successfully.
     *
     * ### Particle layers
     * | Layer  | Particle | Meaning                         |
     * |--------|----------|---------------------------------|
     * | Debris | `POOF`   | Medium spread — dust / particles|
     * | Core   | `CLOUD`  | Smaller, tighter cloud          |
     *
     * The particle count scales with [blockCount].
     *
     * Sound: `ANVIL_LAND` at a high pitch and low volume.
     */
    fun onDigSuccess(world: ServerLevel, center: BlockPos, blockCount: Int) {
        val cx = center.x + 0.5
        val cy = center.y + 1.0   // sit just above ground
        val cz = center.z + 0.5
        // One particle per three blocks, clamped to 4..25. For example, 9 blocks gives 4, 30 gives
        // 10 and 100 gives 25. Zero or negative counts still give 4.
        val count = (blockCount / 3).coerceIn(4, 25)

        // Animations and sounds are checked separately, so either can be switched off on its own.
        if (CobblemonMikeSkills.actionAnimationsEnabled) {
            // The arguments are count, then the x/y/z spread, then speed. The inner CLOUD layer
            // below uses half this count (2..12) with a tighter spread.
            world.sendParticles(
                ParticleTypes.POOF,
                cx, cy, cz,
                count,
                0.6, 0.4, 0.6,
                0.04
            )

            // Dense inner cloud — reads as dug-up soil settling
            world.sendParticles(
                ParticleTypes.CLOUD,
                cx, cy, cz,
                count / 2,
                0.4, 0.2, 0.4,
                0.02
            )
        }

        if (CobblemonMikeSkills.actionSoundsEnabled) {
            // A null player excludes nobody, so every nearby client hears the sound.
            world.playSound(
                null, center,
                SoundEvents.ANVIL_LAND,
                SoundSource.BLOCKS,
                0.15f, 1.9f
            )
        }
    }

    /**
     * Plays a particle burst when a cutting operation successfully fells a tree.
     *
     * ### Particle layers
     * | Direction | Particle            | Meaning                       |
     * |-----------|---------------------|-------------------------------|
     * | Upward    | `SPORE_BLOSSOM_AIR` | Blossom debris above the base |
     * | Outward   | `POOF`              | Burst at log base             |
     *
     * The particle count scales with [logCount] so taller trees feel
     * more dramatic when felled.
     *
     * Sound: wood break at a low pitch for a meaty crack.
     */
    fun onCutSuccess(world: ServerLevel, base: BlockPos, logCount: Int) {
        val cx = base.x + 0.5
        val cy = base.y + 0.5
        val cz = base.z + 0.5
        // One step per two logs, clamped to 6..35. For example, 10 logs gives 6, 40 gives 20 and
        // 100 gives 35. Blossoms use twice this (12..70) and the base poof a third (2..11).
        val count = (logCount / 2).coerceIn(6, 35)

        if (CobblemonMikeSkills.actionAnimationsEnabled) {
            // Blossoms above the base — felled leaves / debris
            world.sendParticles(
                ParticleTypes.SPORE_BLOSSOM_AIR,
                cx, cy + 2.0, cz,
                count * 2,
                1.0, 1.5, 1.0,
                0.0
            )

            // Burst at the log base
            world.sendParticles(
                ParticleTypes.POOF,
                cx, cy, cz,
                count / 3,
                0.3, 0.2, 0.3,
                0.05
            )
        }

        if (CobblemonMikeSkills.actionSoundsEnabled) {
            // Wood-break at a low pitch — felling crack
            world.playSound(
                null, base,
                SoundType.WOOD.breakSound,
                SoundSource.BLOCKS,
                0.8f, 0.6f
            )
        }
    }

    // ── Skill order / strike feedback ─────────────────────────────────────────

    /**
     * Plays a short anticipation effect at the given position before a skill
     * action runs. Particles and sound depend on [skill].
     */
    fun onSkillWindUp(world: ServerLevel, x: Double, y: Double, z: Double, skill: String) {
        // Returns early only when both kinds of feedback are off. Each branch below still checks
        // its own flag.
        if (!CobblemonMikeSkills.actionAnimationsEnabled &&
            !CobblemonMikeSkills.actionSoundsEnabled
        ) return
        // Particles are lifted half a block above the given y.
        val mid = y + 0.5
        // This position is used only for the sound. toInt() truncates toward zero rather than
        // flooring, so -0.5 maps to block 0.
        val pos = BlockPos(x.toInt(), y.toInt(), z.toInt())
        // Matching is exact and case-sensitive. Any other skill string plays nothing.
        when (skill) {
            "mining" -> {
                if (CobblemonMikeSkills.actionAnimationsEnabled) {
                    world.sendParticles(ParticleTypes.CRIT, x, mid, z, 15, 0.5, 0.5, 0.5, 0.2)
                    world.sendParticles(ParticleTypes.EXPLOSION, x, mid, z, 1, 0.0, 0.0, 0.0, 0.0)
                }
                if (CobblemonMikeSkills.actionSoundsEnabled) {
                    world.playSound(null, pos, SoundEvents.PLAYER_ATTACK_CRIT, SoundSource.PLAYERS, 0.6f, 0.8f)
                }
            }
            "cutting" -> {
                if (CobblemonMikeSkills.actionAnimationsEnabled) {
                    world.sendParticles(ParticleTypes.CRIT, x, mid, z, 10, 0.4, 0.5, 0.4, 0.15)
                    world.sendParticles(ParticleTypes.ENCHANTED_HIT, x, mid, z, 6, 0.3, 0.4, 0.3, 0.1)
                }
                if (CobblemonMikeSkills.actionSoundsEnabled) {
                    world.playSound(null, pos, SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 0.5f, 1.4f)
                }
            }
            "digging" -> {
                if (CobblemonMikeSkills.actionAnimationsEnabled) {
                    world.sendParticles(ParticleTypes.POOF, x, mid, z, 8, 0.3, 0.4, 0.3, 0.04)
                    world.sendParticles(ParticleTypes.CLOUD, x, mid, z, 3, 0.2, 0.3, 0.2, 0.02)
                }
                if (CobblemonMikeSkills.actionSoundsEnabled) {
                    world.playSound(null, pos, SoundEvents.PLAYER_ATTACK_STRONG, SoundSource.PLAYERS, 0.4f, 0.9f)
                }
            }
        }
    }

    /**
     * Plays a short sound when the player issues a skill order.
     *
     * A distinct sound makes it immediately clear that an action was registered.
     */
    fun onSkillOrder(world: ServerLevel, player: ServerPlayer) {
        // playNotifySound reaches only this player, unlike the playSound calls elsewhere, which
        // all nearby clients hear.
        if (!CobblemonMikeSkills.actionSoundsEnabled) return
        player.playNotifySound(
            SoundEvents.NOTE_BLOCK_PLING.value(),
            SoundSource.PLAYERS, 0.35f, 1.3f
        )
    }

    /**
     * Flashes particles on a target block the moment a strike lands.
     *
     * Particle style is skill-specific:
     *  - **Mining** – crit sparks + small explosion puff.
     *  - **Cutting** – crit sparks + small poof.
     *  - **Digging** – poof + soft cloud.
     */
    fun onStrikeImpact(world: ServerLevel, pos: BlockPos, skill: String) {
        val cx = pos.x + 0.5
        val cy = pos.y + 0.5
        val cz = pos.z + 0.5
        // Exact, case-sensitive match. Unrecognised skill strings produce no particles and no
        // sound.
        when (skill) {
            "mining" -> {
                if (CobblemonMikeSkills.actionAnimationsEnabled) {
                    // A single EXPLOSION with zero spread and zero speed sits exactly on the block
                    // centre.
                    world.sendParticles(
                        ParticleTypes.EXPLOSION,
                        cx, cy, cz,
                        1,
                        0.0, 0.0, 0.0,
                        0.0
                    )
                    world.sendParticles(
                        ParticleTypes.CRIT,
                        cx, cy, cz,
                        25,
                        0.5, 0.4, 0.5,
                        0.3
                    )
                }
                if (CobblemonMikeSkills.actionSoundsEnabled) {
                    world.playSound(
                        null, pos,
                        SoundEvents.GENERIC_EXPLODE.value(),
                        SoundSource.BLOCKS, 0.8f, 1.2f
                    )
                }
            }
            "cutting" -> {
                if (CobblemonMikeSkills.actionAnimationsEnabled) {
                    // The crits are raised half a block above the block centre, while the poof
                    // stays at the centre.
                    world.sendParticles(
                        ParticleTypes.CRIT,
                        cx, cy + 0.5, cz,
                        12,
                        0.3, 0.4, 0.3,
                        0.14
                    )
                    world.sendParticles(
                        ParticleTypes.POOF,
                        cx, cy, cz,
                        4, 0.2, 0.1, 0.2,
                        0.01
                    )
                }
                if (CobblemonMikeSkills.actionSoundsEnabled) {
                    world.playSound(
                        null, pos,
                        SoundType.WOOD.breakSound,
                        SoundSource.BLOCKS, 0.9f, 0.8f
                    )
                }
            }
            "digging" -> {
                if (CobblemonMikeSkills.actionAnimationsEnabled) {
                    world.sendParticles(
                        ParticleTypes.POOF,
                        cx, cy, cz,
                        10,
                        0.4, 0.3, 0.4,
                        0.03
                    )
                    world.sendParticles(
                        ParticleTypes.CLOUD,
                        cx, cy, cz,
                        4, 0.3, 0.1, 0.3,
                        0.01
                    )
                }
                if (CobblemonMikeSkills.actionSoundsEnabled) {
                    world.playSound(
                        null, pos,
                        SoundEvents.ANVIL_LAND,
                        SoundSource.BLOCKS, 0.25f, 1.6f
                    )
                }
            }
        }
    }

    // ── Mining ────────────────────────────────────────────────────────────────

    /**
     * Plays an explosion effect centred on the blocks broken during a mine.
     * Larger mines produce a bigger explosion and more particles.
     */
    fun onMiningSuccess(world: ServerLevel, center: BlockPos, blockCount: Int) {
        val cx = center.x + 0.5
        val cy = center.y + 1.0
        val cz = center.z + 0.5
        if (CobblemonMikeSkills.actionAnimationsEnabled) {
            // Mines of 20 or more blocks get one large EXPLOSION_EMITTER. Smaller mines get two
            // ordinary EXPLOSION particles.
            if (blockCount >= 20) {
                world.sendParticles(ParticleTypes.EXPLOSION_EMITTER, cx, cy, cz, 1, 0.0, 0.0, 0.0, 0.0)
            } else {
                world.sendParticles(ParticleTypes.EXPLOSION, cx, cy, cz, 2, 0.3, 0.2, 0.3, 0.0)
            }
            // This uses the same 4..25 clamp as onDigSuccess. For example, 12 blocks gives 4 and
            // 60 gives 20.
            world.sendParticles(ParticleTypes.POOF, cx, cy, cz,
                (blockCount / 3).coerceIn(4, 25), 0.6, 0.4, 0.6, 0.05)
        }
        // Volume and pitch are fixed and do not scale with blockCount.
        if (CobblemonMikeSkills.actionSoundsEnabled) {
            world.playSound(null, center,
                SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.BLOCKS,
                0.4f,
                0.7f
            )
        }
    }

    // ── Pokémon finds ─────────────────────────────────────────────────────────

    /**
     * Plays distinct effects for a found Pokémon.
     *
     * - **Normal** — quick green sparkle + `EXPERIENCE_ORB_PICKUP`
     * - **Shiny** — end rod and totem sparkle + higher-pitched `TOTEM_USE`
     * - **Legendary** — large totem burst + `TOTEM_USE` + thunder crack
     */
    fun onPokemonFound(world: ServerLevel, pos: BlockPos, isShiny: Boolean, isLegendary: Boolean) {
        val cx = pos.x + 0.5
        val cy = pos.y + 1.0
        val cz = pos.z + 0.5

        // Legendary takes precedence, so a shiny legendary gets the legendary effects. Both shiny
        // and legendary finds follow the shiny-found settings, not the action settings.
        when {
            isShiny || isLegendary -> {
                val animations = CobblemonMikeSkills.shinyFoundAnimationsEnabled
                val sounds = CobblemonMikeSkills.shinyFoundSoundsEnabled
                // This return leaves the whole method, which is fine because nothing follows the
                // when.
                if (!animations && !sounds) return
                if (isLegendary) {
                    if (animations) {
                        world.sendParticles(ParticleTypes.TOTEM_OF_UNDYING, cx, cy, cz, 60, 0.5, 0.8, 0.5, 0.4)
                        world.sendParticles(ParticleTypes.END_ROD,           cx, cy, cz, 30, 0.6, 1.0, 0.6, 0.3)
                    }
                    if (sounds) {
                        world.playSound(null, pos,
                            SoundEvents.TOTEM_USE,
                            SoundSource.PLAYERS, 0.8f, 0.9f
                        )
                        // Thunder crack on top for legendary finds
                        world.playSound(null, pos,
                            SoundEvents.LIGHTNING_BOLT_THUNDER,
                            SoundSource.WEATHER, 0.3f, 1.5f
                        )
                    }
                } else {
                    if (animations) {
                        world.sendParticles(ParticleTypes.END_ROD,           cx, cy, cz, 25, 0.4, 0.6, 0.4, 0.25)
                        world.sendParticles(ParticleTypes.TOTEM_OF_UNDYING, cx, cy, cz, 15, 0.3, 0.4, 0.3, 0.2)
                    }
                    if (sounds) {
                        world.playSound(null, pos,
                            SoundEvents.TOTEM_USE,
                            SoundSource.PLAYERS, 0.5f, 1.4f
                        )
                    }
                }
            }

            else -> {
                // Normal finds fall under the general action settings.
                val animations = CobblemonMikeSkills.actionAnimationsEnabled
                val sounds = CobblemonMikeSkills.actionSoundsEnabled
                if (!animations && !sounds) return
                if (animations) {
                    world.sendParticles(ParticleTypes.HAPPY_VILLAGER, cx, cy, cz, 14, 0.4, 0.5, 0.4, 0.0)
                }
                if (sounds) {
                    world.playSound(null, pos,
                        SoundEvents.EXPERIENCE_ORB_PICKUP,
                        SoundSource.PLAYERS, 0.9f, 1.1f
                    )
                }
            }
        }
    }

    // ── Level up ──────────────────────────────────────────────────────────────

    /**
     * Plays a level-up sound and a title/subtitle overlay for [player].
     * Also sends one burst of particles to [level] at the player's position.
     *
     * @param player         The player who levelled up.
     * @param level          The server world used for particle spawning.
     * @param skillName      Human-readable skill name shown in the subtitle
     *                       (e.g. `"Mining"`, `"Fishing"`).
     * @param newLevel       The new level number to display.
     * @param titleColor     RGB colour for the title text.
     */
    fun onLevelUp(player: ServerPlayer, level: ServerLevel, skillName: String, newLevel: Int, titleColor: Int) {
        val x = player.x
        val y = player.y
        val z = player.z
        // Sound and visuals are gated separately. The title packets sit under the animation flag,
        // so turning sounds off still shows the title.
        if (CobblemonMikeSkills.levelUpSoundsEnabled) {
            player.playNotifySound(
                SoundEvents.PLAYER_LEVELUP,
                SoundSource.PLAYERS,
                1.0f,
                1.0f
            )
        }
        if (CobblemonMikeSkills.levelUpAnimationsEnabled) {
            // Particles are sent to level at the player's feet plus one block, so other nearby
            // players see them too.
            level.sendParticles(ParticleTypes.HAPPY_VILLAGER, x, y + 1.0, z, 20, 0.4, 0.5, 0.4, 0.0)
            // Timings are in ticks: 5 fade-in, 45 stay and 15 fade-out. At 20 ticks per second
            // that is 0.25 s, 2.25 s and 0.75 s.
            player.connection.send(ClientboundSetTitlesAnimationPacket(5, 45, 15))
            // The title, its timing and the subtitle go only to this player's connection.
            // withColor takes a 0xRRGGBB integer.
            player.connection.send(ClientboundSetTitleTextPacket(
                Component.literal("Level Up!").withStyle { it.withColor(titleColor).withBold(true) }
            ))
            // Two spaces separate the name and the level, as in "Mining  Lv. 5". The subtitle is
            // always white, whatever titleColor is.
            player.connection.send(ClientboundSetSubtitleTextPacket(
                Component.literal("$skillName  Lv. $newLevel").withStyle { it.withColor(0xFFFFFF) }
            ))
        }
    }

    // ── Hunting ───────────────────────────────────────────────────────────────

    /**
     * Plays a brief particle burst at [pos] when a hunting skill trigger fires,
     * signalling that a creature has been revealed nearby.
     *
     * Both cases show a poof / smoke puff; the sound differs:
     * - **Cutting** → wood break sound
     * - other → gravel break sound
     */
    fun onMobFound(world: ServerLevel, pos: BlockPos, skill: String) {
        val cx = pos.x + 0.5
        val cy = pos.y + 1.0
        val cz = pos.z + 0.5
        // Returns before the branch when both action flags are off.
        if (!CobblemonMikeSkills.actionAnimationsEnabled &&
            !CobblemonMikeSkills.actionSoundsEnabled
        ) return
        // Only "cutting" is special-cased. Every other string, including unknown ones, takes the
        // gravel branch.
        when (skill) {
            "cutting" -> {
                if (CobblemonMikeSkills.actionAnimationsEnabled) {
                    world.sendParticles(ParticleTypes.POOF, cx, cy, cz, 12, 0.4, 0.4, 0.4, 0.04)
                    world.sendParticles(ParticleTypes.SMOKE, cx, cy, cz, 6,  0.3, 0.3, 0.3, 0.02)
                }
                if (CobblemonMikeSkills.actionSoundsEnabled) {
                    // The HOSTILE category means the player's hostile-creatures volume slider
                    // controls these sounds.
                    world.playSound(null, pos, SoundType.WOOD.breakSound, SoundSource.HOSTILE, 0.6f, 0.75f)
                }
            }
            else -> {
                if (CobblemonMikeSkills.actionAnimationsEnabled) {
                    world.sendParticles(ParticleTypes.POOF, cx, cy, cz, 12, 0.4, 0.4, 0.4, 0.04)
                    world.sendParticles(ParticleTypes.SMOKE, cx, cy, cz, 6,  0.3, 0.3, 0.3, 0.02)
                }
                if (CobblemonMikeSkills.actionSoundsEnabled) {
                    world.playSound(null, pos, SoundType.GRAVEL.breakSound, SoundSource.HOSTILE, 0.6f, 0.75f)
                }
            }
        }
    }
}
