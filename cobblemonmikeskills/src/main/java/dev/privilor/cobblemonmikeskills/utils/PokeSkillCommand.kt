/*
 * Builds the Brigadier command tree under /pokeskill. The root and its shared branches (help,
 * config, lang, briefing, bonuses) are wired directly. Each profession branch is generated from a
 * ProfessionDef record, which bundles the toggles, table accessors, context builder and message
 * texts that buildProfessionNode needs. That lets every profession share one set of subcommands
 * without per-profession code. The list branch runs from buildListCtx through SpawnTables, then
 * through buildListEntries, which turns weights into percentages, and finally through
 * formatRewards. Every executes block returns 1 whatever happens, and most of them do nothing when
 * the command source is not a player.
 */
package dev.privilor.cobblemonmikeskills.utils

import com.mojang.brigadier.CommandDispatcher
import com.mojang.brigadier.arguments.StringArgumentType
import com.mojang.brigadier.builder.LiteralArgumentBuilder
import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills
import dev.privilor.cobblemonmikeskills.compendium.CompendiumTitleService
import dev.privilor.cobblemonmikeskills.fishing.ExperienceData
import dev.privilor.cobblemonmikeskills.fishing.FishingUtils
import dev.privilor.cobblemonmikeskills.gui.CompendiumGuiBuilder
import dev.privilor.cobblemonmikeskills.gui.ConfigGuiMenu
import dev.privilor.cobblemonmikeskills.gui.HubGuiMenu
import dev.privilor.cobblemonmikeskills.gui.LadderGuiMenu
import dev.privilor.cobblemonmikeskills.gui.SkillGuiMenu
import dev.privilor.cobblemonmikeskills.insomnia.InsomniaExperienceData
import dev.privilor.cobblemonmikeskills.profession.DailyBriefingService
import dev.privilor.cobblemonmikeskills.profession.LuckService
import dev.privilor.cobblemonmikeskills.profession.SkillConditionEvaluator
import dev.privilor.cobblemonmikeskills.profession.WeeklyThemeService
import dev.privilor.cobblemonmikeskills.skills.SkillExperienceManager
import net.minecraft.commands.CommandSourceStack
import net.minecraft.commands.Commands
import net.minecraft.network.chat.Component
import net.minecraft.network.chat.MutableComponent
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer

/**
 * Holds no mutable state of its own apart from the lazily built professions list. register is the
 * public entry point, and the per-profession stats bodies are exposed internally.
 */
object PokeSkillCommand {

    // ── Profession definitions ────────────────────────────────────────────────

    private data class ProfessionDef(
        val id: String,
        val color: Int,
        val displayName: String,
        val guiId: String,
        val skillStoreId: String,
        val isEnabled: (ServerPlayer) -> Boolean,
        val setEnabled: (ServerPlayer, Boolean) -> Unit,
        val toggle: (ServerPlayer) -> Boolean,
        val reloadTable: () -> Unit,
        val getTable: () -> Map<String, List<SpawnEntryGroup>>,
        val buildListCtx: (ServerPlayer, ServerLevel) -> Pair<String, SpawnContext>,
        val listFallback: String?,
        val listHeader: (biome: String) -> String,
        val listNoData: (biome: String) -> String,
        val statsBody: (ServerPlayer) -> String,
        val descText: String,
        val enabledMsg: String,
        val disabledMsg: String,
        val toggledMsg: String,
        val reloadMsg: String
    )

    /**
     * Built on first access, which happens in register or buildHelp. The plain String fields
     * (descText, enabledMsg, disabledMsg, toggledMsg, reloadMsg) keep the MikeSkillsMessages
     * values read at that moment. The listHeader and listNoData lambdas read MikeSkillsMessages
     * each time they run. The list contexts pin lightLevel, playerAttention, waterPool and
     * excavationScore to fixed values instead of the player's live state. Insomnia uses at least
     * 10 days as its skill level, the night time of day and the biome key "any". Cutting stores
     * its skill under "woodLogging" while its command id is "cutting".
     */
    private val professions: List<ProfessionDef> by lazy {
        /**
         * Short alias used by the message lambdas and string fields below.
         */
        val m = MikeSkillsMessages
        listOf(
            ProfessionDef(
                id = "fishing", color = 0x55FFFF, displayName = "Fishing",
                guiId = "fishing", skillStoreId = "fishing",
                isEnabled = SkillToggleSettings::isFishingEnabled,
                setEnabled = SkillToggleSettings::setFishingEnabled,
                toggle = SkillToggleSettings::toggleFishing,
                reloadTable = CobblemonMikeSkills::loadFishingSpawnTable,
                getTable = { CobblemonMikeSkills.fishingTable },
                buildListCtx = { player, world ->
                    val pos = player.blockPosition()
                    val b = SkillConditionEvaluator.resolveBiomeTag(pos, world)
                    val w = SkillConditionEvaluator.resolveWeather(world)
                    val t = SkillConditionEvaluator.resolveTimeOfDay(world)
                    val ctx = SpawnContext(
                        skillLevel = ExperienceData.getPlayerFishingLevel(player), waterPool = Int.MAX_VALUE,
                        weather = w, timeOfDay = t,
                        y = pos.y, playerAttention = Float.MAX_VALUE,
                        dimension = world.dimension().location().toString(),
                        lightLevel = 15
                    )
                    b to ctx
                },
                listFallback = "is_river",
                listHeader = { b -> m.format(m.listFishingHeader, "biome" to b) },
                listNoData = { m.listNoBiomeData },
                statsBody = ::fishingStatsBody,
                descText = m.descFishingContent,
                enabledMsg = m.fishingEnabled, disabledMsg = m.fishingDisabled,
                toggledMsg = m.fishingToggled, reloadMsg = m.reloadAllTables
            ),
            ProfessionDef(
                id = "digging", color = 0xFFAA00, displayName = "Digging",
                guiId = "digging", skillStoreId = "digging",
                isEnabled = SkillToggleSettings::isDiggingEnabled,
                setEnabled = SkillToggleSettings::setDiggingEnabled,
                toggle = SkillToggleSettings::toggleDigging,
                reloadTable = CobblemonMikeSkills::loadDiggingSpawnTable,
                getTable = { CobblemonMikeSkills.diggingTable },
                buildListCtx = { player, world ->
                    val pos = player.blockPosition()
                    val b = SkillConditionEvaluator.resolveBiomeTag(pos, world)
                    val w = SkillConditionEvaluator.resolveWeather(world)
                    val t = SkillConditionEvaluator.resolveTimeOfDay(world)
                    val ctx = SpawnContext(
                        skillLevel = DigExperienceData.getPlayerDiggingLevel(player),
                        weather = w, timeOfDay = t,
                        y = pos.y, excavationScore = 9999.0, playerAttention = Float.MAX_VALUE,
                        dimension = world.dimension().location().toString(),
                        lightLevel = 15
                    )
                    b to ctx
                },
                listFallback = "any",
                listHeader = { b -> m.format(m.listDiggingHeader, "biome" to b) },
                listNoData = { b -> m.format(m.listNoDigData, "biome" to b) },
                statsBody = ::diggingStatsBody,
                descText = m.descDigContent,
                enabledMsg = m.diggingEnabled, disabledMsg = m.diggingDisabled,
                toggledMsg = m.diggingToggled, reloadMsg = m.reloadDiggingTable
            ),
            ProfessionDef(
                id = "cutting", color = 0x55AA00, displayName = "Cutting",
                guiId = "cutting", skillStoreId = "woodLogging",
                isEnabled = SkillToggleSettings::isCuttingEnabled,
                setEnabled = SkillToggleSettings::setCuttingEnabled,
                toggle = SkillToggleSettings::toggleCutting,
                reloadTable = CobblemonMikeSkills::loadCuttingSpawnTable,
                getTable = { CobblemonMikeSkills.cuttingTable },
                buildListCtx = { player, world ->
                    val pos = player.blockPosition()
                    val b = SkillConditionEvaluator.resolveBiomeTag(pos, world)
                    val w = SkillConditionEvaluator.resolveWeather(world)
                    val t = SkillConditionEvaluator.resolveTimeOfDay(world)
                    val ctx = SpawnContext(
                        skillLevel = WoodLoggingExperienceData.getPlayerLevel(player),
                        weather = w, timeOfDay = t,
                        y = pos.y, excavationScore = 9999.0, playerAttention = Float.MAX_VALUE,
                        dimension = world.dimension().location().toString(),
                        lightLevel = 15
                    )
                    b to ctx
                },
                listFallback = "any",
                listHeader = { b -> m.format(m.listCuttingHeader, "biome" to b) },
                listNoData = { b -> m.format(m.listNoCutData, "biome" to b) },
                statsBody = ::cuttingStatsBody,
                descText = m.descCutContent,
                enabledMsg = m.cuttingEnabled, disabledMsg = m.cuttingDisabled,
                toggledMsg = m.cuttingToggled, reloadMsg = m.reloadCuttingTable
            ),
            ProfessionDef(
                id = "mining", color = 0xAA8855, displayName = "Mining",
                guiId = "mining", skillStoreId = "mining",
                isEnabled = SkillToggleSettings::isMiningEnabled,
                setEnabled = SkillToggleSettings::setMiningEnabled,
                toggle = SkillToggleSettings::toggleMining,
                reloadTable = CobblemonMikeSkills::loadMiningSpawnTable,
                getTable = { CobblemonMikeSkills.miningTable },
                buildListCtx = { player, world ->
                    val pos = player.blockPosition()
                    val b = SkillConditionEvaluator.resolveBiomeTag(pos, world)
                    val w = SkillConditionEvaluator.resolveWeather(world)
                    val t = SkillConditionEvaluator.resolveTimeOfDay(world)
                    val ctx = SpawnContext(
                        skillLevel = MiningExperienceData.getPlayerMiningLevel(player),
                        weather = w, timeOfDay = t,
                        y = pos.y, excavationScore = 9999.0, playerAttention = Float.MAX_VALUE,
                        dimension = world.dimension().location().toString(),
                        lightLevel = 15
                    )
                    b to ctx
                },
                listFallback = "any",
                listHeader = { b -> m.format(m.listMiningHeader, "biome" to b) },
                listNoData = { b -> m.format(m.listNoMiningData, "biome" to b) },
                statsBody = ::miningStatsBody,
                descText = m.descMiningContent,
                enabledMsg = m.miningEnabled, disabledMsg = m.miningDisabled,
                toggledMsg = m.miningToggled, reloadMsg = m.reloadMiningTable
            ),
            ProfessionDef(
                id = "insomnia", color = 0xAA00FF, displayName = "Insomnia",
                guiId = "insomnia", skillStoreId = "insomnia",
                isEnabled = SkillToggleSettings::isInsomniaEnabled,
                setEnabled = SkillToggleSettings::setInsomniaEnabled,
                toggle = SkillToggleSettings::toggleInsomnia,
                reloadTable = CobblemonMikeSkills::loadInsomniaSpawnTable,
                getTable = { CobblemonMikeSkills.insomniaTable },
                buildListCtx = { player, world ->
                    val days = InsomniaExperienceData.getDaysWithoutSleep(player).coerceAtLeast(10)
                    val w = SkillConditionEvaluator.resolveWeather(world)
                    val ctx = SpawnContext(
                        skillLevel = days,
                        weather = w, timeOfDay = "night",
                        dimension = world.dimension().location().toString()
                    )
                    "any" to ctx
                },
                listFallback = null,
                listHeader = { MikeSkillsMessages.listInsomniaHeader },
                listNoData = { MikeSkillsMessages.listNoInsomniaData },
                statsBody = ::insomniaStatsBody,
                descText = MikeSkillsMessages.descInsomniaContent,
                enabledMsg = MikeSkillsMessages.insomniaEnabled,
                disabledMsg = MikeSkillsMessages.insomniaDisabled,
                toggledMsg = MikeSkillsMessages.insomniaToggled,
                reloadMsg = MikeSkillsMessages.reloadInsomniaTable
            )
        )
    }

    // ── Registration ──────────────────────────────────────────────────────────

    fun register(dispatcher: CommandDispatcher<CommandSourceStack>) {
        // The bare root opens the hub GUI for players. The config and lang branches require
        // permission level 2. lang accepts only the three literal codes listed, so no other
        // language string can reach applyLang.
        val root = Commands.literal("pokeskill")
            .executes { ctx -> ctx.source.player?.let { HubGuiMenu.openFor(it) }; 1 }
            .then(Commands.literal("help")
                .executes { ctx -> ctx.source.player?.let { it.sendSystemMessage(Component.literal(buildHelp()).withStyle { s -> s.withColor(0xAAAAAA) }) }; 1 })
            .then(Commands.literal("config").requires { it.hasPermission(2) }
                .executes { ctx -> ctx.source.player?.let { ConfigGuiMenu.openFor(it) }; 1 })
            .then(
                Commands.literal("lang")
                    .requires { it.hasPermission(2) }
                    .then(Commands.literal("en_us").executes { ctx -> applyLang(ctx.source, "en_us") })
                    .then(Commands.literal("pt_br").executes { ctx -> applyLang(ctx.source, "pt_br") })
                    .then(Commands.literal("zh_cn").executes { ctx -> applyLang(ctx.source, "zh_cn") })
            )
            .then(
                Commands.literal("briefing")
                    .executes { ctx ->
                        val player = ctx.source.player ?: return@executes 1
                        // Opt-in state lives in the server-wide skill store, so it is looked up
                        // from the player's server on each call.
                        val store = SkillStoreProvider.getStore(player.server)
                        // Reads the current state only; the bare briefing command never changes
                        // it.
                        val enabled = DailyBriefingService.isOptedIn(player, store)
                        // Renders the state as coloured ON/OFF and points the player to the on/off
                        // children.
                        player.sendSystemMessage(Component.literal("§e✦ Daily Briefing: ${if (enabled) "§aON" else "§cOFF"}§r§7  — use §f/pokeskill briefing on§7 or §foff§7 to change."))
                        1
                    }
                    .then(Commands.literal("on").executes { ctx ->
                        val player = ctx.source.player ?: return@executes 1
                        // Same store lookup as the status branch, so both read and write the same
                        // record.
                        val store = SkillStoreProvider.getStore(player.server)
                        // Persists opt-in through the store passed here.
                        DailyBriefingService.setOptIn(player, true, store)
                        player.sendSystemMessage(Component.literal("§e✦ Daily Briefing: §aON§r§7 — you will receive the luck summary once per day on login."))
                        1
                    })
                    .then(Commands.literal("off").executes { ctx ->
                        val player = ctx.source.player ?: return@executes 1
                        // The off branch uses the same store lookup as on.
                        val store = SkillStoreProvider.getStore(player.server)
                        // Clears opt-in. The message that follows points to the bonuses command as
                        // the manual alternative.
                        DailyBriefingService.setOptIn(player, false, store)
                        player.sendSystemMessage(Component.literal("§e✦ Daily Briefing: §cOFF§r§7 — use §f/pokeskill bonuses§7 to check anytime."))
                        1
                    })
            )
            .then(Commands.literal("bonuses")
                .executes { ctx ->
                    val player = ctx.source.player ?: return@executes 1
                    // Everything below is computed from the player's current level at call time.
                    val world = player.serverLevel()
                    // The world day number is the key for both the luck roll and the weekly theme,
                    // and it is shown in the header.
                    val day = LuckService.getWorldDay(world)
                    // Luck is derived from the player's UUID and that day number. The line below
                    // prints it as "n/10".
                    val luckLevel = LuckService.getLuckLevel(player.uuid, day)
                    // Raw moon phase value, passed unchanged to LuckService for its description.
                    val moonPhase = world.moonPhase
                    // Thunder is checked before rain, so a thunderstorm is reported as
                    // "thundering" even though it also counts as raining.
                    val weather = when {
                        world.isThundering -> "thundering"
                        world.isRaining    -> "raining"
                        else               -> "clear"
                    }
                    // Lines are collected first, then sent as separate chat messages.
                    val lines = mutableListOf<String>()
                    // The header is always present, even when every bonus system is off.
                    lines += "§e§l✦ Active Bonuses §r§7(Day $day)"
                    // Each dynamic bonus line appears only when its global switch on
                    // CobblemonMikeSkills is set.
                    if (CobblemonMikeSkills.luckyDayEnabled)
                        lines += "  §fLuck §8($luckLevel/10)§f: §e${LuckService.getLuckDescription(luckLevel)}"
                    // Moon line, gated by its own flag and independent of luck.
                    if (CobblemonMikeSkills.moonPhaseEnabled)
                        lines += "  §fMoon: §b${LuckService.getMoonDescription(moonPhase)}"
                    // The weekly theme description is chosen from the same day number used for
                    // luck.
                    if (CobblemonMikeSkills.weeklyThemeEnabled)
                        lines += "  §fTheme: §d${WeeklyThemeService.getThemeDescription(day)}"
                    // Clear weather maps to null, so it adds no line at all.
                    val weatherDesc = when (weather) {
                        "thundering" -> "§cThunderstorm §7— danger bonus · rare encounter up"
                        "raining"    -> "§9Rain §7— fishing context bonus active"
                        else         -> null
                    }
                    // The weather line does not depend on any of the three flags and can appear
                    // even when they are all off.
                    if (weatherDesc != null) lines += "  §fWeather: $weatherDesc"
                    // This note appears only when all three flags are off. It can still sit next
                    // to a weather line.
                    if (!CobblemonMikeSkills.luckyDayEnabled && !CobblemonMikeSkills.moonPhaseEnabled && !CobblemonMikeSkills.weeklyThemeEnabled)
                        lines += "  §8All dynamic bonus systems are disabled."
                    // One system message per collected line, in insertion order.
                    lines.forEach { player.sendSystemMessage(Component.literal(it)) }
                    1
                }
            )

        // One sub-node per profession inside the single /pokeskill root
        for (prof in professions) {
            // Adds one literal child per ProfessionDef, using its id as the node name, e.g.
            // /pokeskill mining.
            root.then(buildProfessionNode(prof))
        }

        // Register the root only after every child is attached; children added after this call
        // would not be part of the registered tree.
        dispatcher.register(root)
    }

    // ── Generic profession node builder ──────────────────────────────────────

    private fun buildProfessionNode(p: ProfessionDef): LiteralArgumentBuilder<CommandSourceStack> {
        // Returns a fresh component on each call because MutableComponent.append mutates the
        // receiver. A single shared prefix would pile up text from earlier messages.
        val prefix: () -> MutableComponent = {
            Component.literal("[${p.displayName}] ").withStyle { s -> s.withColor(p.color) }
        }
        // Alias used for the toggle state words and message formatting.
        val m = MikeSkillsMessages

        // The bare profession node opens that profession's skill GUI, the same as its gui child.
        return Commands.literal(p.id)
            .executes { ctx -> ctx.source.player?.let { SkillGuiMenu.openFor(it, p.guiId) }; 1 }

            // stats
            .then(Commands.literal("stats")
                .executes { ctx ->
                    ctx.source.player?.let { it.sendSystemMessage(prefix().append(Component.literal("\n" + p.statsBody(it)))) }
                    // The stats text is built by the profession's statsBody and placed on a new
                    // line after the coloured prefix.
                    1
                })

            // list
            .then(Commands.literal("list")
                .executes { ctx ->
                    val player = ctx.source.player ?: return@executes 1
                    // Returns quietly if the player's level is not a ServerLevel.
                    val world = player.level() as? ServerLevel ?: return@executes 1
                    // Passes a new prefix instance; showList copies it again before appending.
                    showList(player, world, p, prefix())
                    // Returns 1 even when showList reported that no data was found.
                    1
                })

            // on / off / toggle
            .then(Commands.literal("on")
                .executes { ctx ->
                    ctx.source.player?.let { player ->
                        p.setEnabled(player, true)
                        // Sets the flag explicitly, so repeating on is harmless and reports
                        // enabled again.
                        player.sendSystemMessage(prefix().append(Component.literal(p.enabledMsg).withStyle { s -> s.withColor(0x55FF55) }))
                    }; 1
                })
            .then(Commands.literal("off")
                .executes { ctx ->
                    ctx.source.player?.let { player ->
                        p.setEnabled(player, false)
                        // Mirrors the on branch with the flag set to false and a red message.
                        player.sendSystemMessage(prefix().append(Component.literal(p.disabledMsg).withStyle { s -> s.withColor(0xFF5555) }))
                    }; 1
                })
            .then(Commands.literal("toggle")
                .executes { ctx ->
                    ctx.source.player?.let { player ->
                        val nowOn = p.toggle(player)
                        // toggle returns the new state. The localized on/off word is lower-cased
                        // before it is placed into the toggled template's "state" slot.
                        val stateWord = if (nowOn) m.statusOn.lowercase() else m.statusOff.lowercase()
                        // Green for enabled and red for disabled, matching the on and off
                        // branches.
                        val color = if (nowOn) 0x55FF55 else 0xFF5555
                        // The whole toggled message takes the state colour, not just the state
                        // word.
                        player.sendSystemMessage(
                            prefix().append(Component.literal(m.format(p.toggledMsg, "state" to stateWord))
                                .withStyle { s -> s.withColor(color) })
                        )
                    }; 1
                })

            // desc
            .then(Commands.literal("desc")
                .executes { ctx ->
                    ctx.source.player?.sendSystemMessage(prefix().append(Component.literal("\n" + p.descText)))
                    // The description is the string captured when professions was built, placed on
                    // its own line after the prefix.
                    1
                })

            // gui
            .then(Commands.literal("gui")
                .executes { ctx -> ctx.source.player?.let { SkillGuiMenu.openFor(it, p.guiId) }; 1 })

            // ladder
            .then(Commands.literal("ladder")
                .executes { ctx -> ctx.source.player?.let { LadderGuiMenu.openFor(it, p.id) }; 1 })

            // titles — view unlocked and equipped titles
            .then(Commands.literal("titles")
                .executes { ctx ->
                    val player = ctx.source.player ?: return@executes 1
                    // Titles are read from the shared skill store under skillStoreId, which
                    // differs from the command id for cutting.
                    val store = SkillStoreProvider.getStore(player.server)
                    // Both the unlocked-titles and equipped-title lookups use this key.
                    val skillId = p.skillStoreId
                    // An empty result takes the "no titles" branch below.
                    val unlocked = CompendiumTitleService.getUnlockedTitles(player.uuid, skillId, store)
                    // Compared with each unlocked id to mark which one is worn.
                    val equipped = CompendiumTitleService.getEquippedTitle(player.uuid, skillId, store)
                    // With no titles there is nothing to list or equip, so only a hint is sent.
                    if (unlocked.isEmpty()) {
                        player.sendSystemMessage(prefix().append(Component.literal("No titles unlocked yet. Discover more Pokémon!")))
                    } else {
                        // Each id becomes one indented line. The equipped id gets a star and no id
                        // tag, and every other id shows its raw id in brackets for use with equip.
                        val lines = unlocked.joinToString("\n") { id ->
                            val display = CompendiumTitleService.titleDisplay(id)
                            // An equipped id that is not in the unlocked list is never marked
                            // here.
                            if (id == equipped) "  §6★ §e$display §8(equipped)"
                            else "  §7- §f$display §8[$id]"
                        }
                        // Both the listing and the equip usage hint are built from this
                        // profession's command id.
                        player.sendSystemMessage(prefix().append(Component.literal("\nUnlocked titles:\n$lines\n§8Use /pokeskill ${p.id} titles equip <id> to equip.")))
                    }
                    // The title listing path also ends by returning 1.
                    1
                }
                .then(Commands.literal("equip")
                    .then(Commands.argument("titleId", StringArgumentType.word())
                        .executes { ctx ->
                            val player = ctx.source.player ?: return@executes 1
                            // StringArgumentType.word() allows only a single unquoted word, so
                            // title ids containing spaces cannot be passed.
                            val titleId = StringArgumentType.getString(ctx, "titleId")
                            // Equipping writes through the same store used for listing.
                            val store = SkillStoreProvider.getStore(player.server)
                            // A false result covers both a locked title and an unknown one; the
                            // message below does not tell them apart.
                            val ok = CompendiumTitleService.equipTitle(player.uuid, titleId, p.skillStoreId, store)
                            // Only a successful equip resolves the display name.
                            if (ok) {
                                // The display name is shown in gold; the raw id is not repeated.
                                val display = CompendiumTitleService.titleDisplay(titleId)
                                // Reset code after the name keeps later appended text unstyled.
                                player.sendSystemMessage(prefix().append(Component.literal("Title equipped: §6$display§r")))
                            } else {
                                // Echoes the typed id so the player can compare it with the
                                // bracketed ids from the listing.
                                player.sendSystemMessage(prefix().append(Component.literal("§cTitle '$titleId' not unlocked or not found.")))
                            }
                            // Returns 1 for both success and failure.
                            1
                        }
                    )
                )
            )

            // reload (OP)
            .then(Commands.literal("reload").requires { it.hasPermission(2) }
                .executes { ctx ->
                    p.reloadTable()
                    // The table is reloaded even when the source is the console, but only a player
                    // gets the confirmation.
                    ctx.source.player?.let { it.sendSystemMessage(prefix().append(Component.literal(p.reloadMsg))) }
                    // A reload failing inside reloadTable would not be reported here.
                    1
                })
    }

    // ── List helpers ──────────────────────────────────────────────────────────

    private data class ListEntry(val reward: RewardEntry, val truePct: Double)

    /**
     * Resolves display groups for the player's position and sends either a no-data message or a
     * header followed by percentage lines. Both the header and the no-data text use the formatted
     * biome name, not the lookup key.
     */
    private fun showList(player: ServerPlayer, world: ServerLevel, p: ProfessionDef, prefix: MutableComponent) {
        /**
         * The key used for the lookup comes from the profession (a biome tag, or "any" for
         * insomnia) together with its context.
         */
        val (biomeKey, ctx) = p.buildListCtx(player, world)
        /**
         * The biome name shown to the player comes from the biome registry key at the player's
         * block, or "unknown" when the holder has no key.
         */
        val biomeName = FishingUtils.formatBiomeName(
            world.getBiome(player.blockPosition()).unwrapKey()
                .map { it.location().toString() }
                .orElse("unknown")
        )

        /**
         * The first lookup uses the profession's own biome key.
         */
        var groups = SpawnTables.resolveGroupsForDisplay(p.getTable(), biomeKey, ctx)
        /**
         * The fallback runs only if the first lookup is empty and a fallback exists. For example,
         * fishing in a biome with no entries retries with "is_river", while insomnia has no
         * fallback and goes straight to no-data.
         */
        if (groups.isEmpty() && p.listFallback != null)
            groups = SpawnTables.resolveGroupsForDisplay(p.getTable(), p.listFallback, ctx)

        /**
         * Empty after the fallback means nothing to list.
         */
        if (groups.isEmpty()) {
            // The prefix is copied so the caller's instance is not mutated by append.
            player.sendSystemMessage(prefix.copy().append(Component.literal(p.listNoData(biomeName))))
            return
        }

        /**
         * Percentages are computed over every resolved group, including reward types that
         * formatRewards later leaves out.
         */
        val entries = buildListEntries(groups)
        /**
         * The header sits on its own line, and the reward lines follow it.
         */
        player.sendSystemMessage(prefix.copy().append(Component.literal("\n${p.listHeader(biomeName)}\n${formatRewards(entries)}")))
    }

    /**
     * Chance of a reward = (group weight / sum of group weights) × (reward weight / sum of that
     * group's reward weights) × 100. For groups weighted 3 and 1, where the first holds two
     * rewards of weight 2 and the second holds one reward of weight 5, the results are
     * 0.75×0.5×100 = 37.5 each and 0.25×1×100 = 25.
     */
    private fun buildListEntries(groups: List<SpawnEntryGroup>): List<ListEntry> {
        // Flooring the divisor at 1.0 avoids dividing by zero. If the weights sum to less than 1,
        // for example 0.5, the percentages also sum to less than 100.
        val totalGroupWeight = groups.sumOf { it.weight }.coerceAtLeast(1.0)
        return groups.flatMap { g ->
            val gProb = g.weight / totalGroupWeight
            // The same floor applies to each group's inner sum. A group whose rewards all weigh 0
            // produces 0% entries rather than a division error.
            val totalInner = g.rewards.sumOf { it.weight }.coerceAtLeast(1.0)
            g.rewards.map { r -> ListEntry(r, gProb * (r.weight / totalInner) * 100.0) }
        }
    }

    /**
     * Writes rewards in fixed blocks: Pokémon first, then mobs, then items, each keeping its order
     * within the block. Entries with any other type are omitted. Each chance uses two decimals, so
     * 37.5 prints as "37.50".
     */
    private fun formatRewards(entries: List<ListEntry>): String {
        // Alias for the localized Pokémon and item line templates. The mob line uses a fixed
        // template.
        val m = MikeSkillsMessages
        // Each appended line ends in a newline, and the final one is removed by trimEnd.
        return buildString {
            entries.filter { it.reward.type == "pokemon" }.forEach { e ->
                val r = e.reward; val pct = e.truePct
                // A missing species name prints as "?". Otherwise only the first character is
                // upper-cased, e.g. "pikachu" becomes "Pikachu".
                val name = (r.pokemon ?: "?").replaceFirstChar { it.uppercase() }
                append(m.format(m.listPokemonEntry, "name" to name, "pct" to "%.2f".format(pct))).append('\n')
            }
            entries.filter { it.reward.type == "mob" }.forEach { e ->
                val r = e.reward; val pct = e.truePct
                // The namespace is dropped before the first character is capitalised, e.g.
                // "minecraft:zombie" becomes "Zombie". An id with no colon is kept whole.
                val name = (r.entityId ?: "?").substringAfter(':').replaceFirstChar { it.uppercase() }
                append("  §7[Mob] §f$name §8— §f${"%.2f".format(pct)}%").append('\n')
            }
            entries.filter { it.reward.type == "item" }.forEach { e ->
                val r = e.reward; val pct = e.truePct
                append(m.format(m.listItemEntry, "name" to (r.item ?: "?"), "pct" to "%.2f".format(pct))).append('\n')
            }
        }.trimEnd()
    }

    // ── Stats bodies ──────────────────────────────────────────────────────────

    internal fun fishingStatsBody(player: ServerPlayer): String {
        // Alias used by the five formatted lines below.
        val m = MikeSkillsMessages
        // Stats are read from the server-wide skill store using this player's UUID.
        val store = SkillStoreProvider.getStore(player.server)
        // The skill record supplies the level, experience, action count and special-action count
        // shown below.
        val s = store.getSkill(player.uuid, "fishing")
        // The enabled state comes from the toggle settings, not from the skill record.
        val enabled = SkillToggleSettings.isFishingEnabled(player)
        // XP remaining to the next level is computed from the current level and experience, using
        // the fishing requirement curve.
        val toNext = SkillExperienceManager.calculateExperienceToNextLevel(s.level, s.experience) { SkillExperienceManager.fishingRequiredExperience(it) }
        return buildString {
            append(m.format(m.statsHeaderFishing, "player" to player.name.string)).append('\n')
            append("  ${m.statsStatusLabel}: ${statusTag(enabled)}").append('\n')
            append("  ${m.format(m.statsCastsFishing, "casts" to s.actionCount, "shinies" to s.specialActions)}").append('\n')
            append("  ${m.format(m.statsLevel, "level" to s.level)}").append('\n')
            append("  ${m.format(m.statsXp, "xp" to s.experience, "toNext" to toNext)}")
        }
    }

    /**
     * Same layout as the fishing stats body, reading the "digging" record, the digging toggle and
     * the digging XP curve. The action count fills the "digs" slot.
     */
    internal fun diggingStatsBody(player: ServerPlayer): String {
        val m = MikeSkillsMessages
        val store = SkillStoreProvider.getStore(player.server)
        val s = store.getSkill(player.uuid, "digging")
        val enabled = SkillToggleSettings.isDiggingEnabled(player)
        val toNext = SkillExperienceManager.calculateExperienceToNextLevel(s.level, s.experience) { SkillExperienceManager.diggingRequiredExperience(it) }
        return buildString {
            append(m.format(m.statsHeaderDigging, "player" to player.name.string)).append('\n')
            append("  ${m.statsStatusLabel}: ${statusTag(enabled)}").append('\n')
            append("  ${m.format(m.statsCastsDigging, "digs" to s.actionCount, "shinies" to s.specialActions)}").append('\n')
            append("  ${m.format(m.statsLevel, "level" to s.level)}").append('\n')
            append("  ${m.format(m.statsXp, "xp" to s.experience, "toNext" to toNext)}")
        }
    }

    /**
     * Reads the "woodLogging" record, which holds cutting progress, and uses the cutting XP curve.
     * The action count fills the "trees" slot.
     */
    internal fun cuttingStatsBody(player: ServerPlayer): String {
        val m = MikeSkillsMessages
        val store = SkillStoreProvider.getStore(player.server)
        val s = store.getSkill(player.uuid, "woodLogging")
        val enabled = SkillToggleSettings.isCuttingEnabled(player)
        val toNext = SkillExperienceManager.calculateExperienceToNextLevel(s.level, s.experience) { SkillExperienceManager.cuttingRequiredExperience(it) }
        return buildString {
            append(m.format(m.statsHeaderCutting, "player" to player.name.string)).append('\n')
            append("  ${m.statsStatusLabel}: ${statusTag(enabled)}").append('\n')
            append("  ${m.format(m.statsCastsCutting, "trees" to s.actionCount, "shinies" to s.specialActions)}").append('\n')
            append("  ${m.format(m.statsLevel, "level" to s.level)}").append('\n')
            append("  ${m.format(m.statsXp, "xp" to s.experience, "toNext" to toNext)}")
        }
    }

    /**
     * Same structure for mining, with the action count filling the "craters" slot and the mining
     * XP curve supplying the remainder.
     */
    internal fun miningStatsBody(player: ServerPlayer): String {
        val m = MikeSkillsMessages
        val store = SkillStoreProvider.getStore(player.server)
        val s = store.getSkill(player.uuid, "mining")
        val enabled = SkillToggleSettings.isMiningEnabled(player)
        val toNext = SkillExperienceManager.calculateExperienceToNextLevel(s.level, s.experience) { SkillExperienceManager.miningRequiredExperience(it) }
        return buildString {
            append(m.format(m.statsHeaderMining, "player" to player.name.string)).append('\n')
            append("  ${m.statsStatusLabel}: ${statusTag(enabled)}").append('\n')
            append("  ${m.format(m.statsCastsMining, "craters" to s.actionCount, "shinies" to s.specialActions)}").append('\n')
            append("  ${m.format(m.statsLevel, "level" to s.level)}").append('\n')
            append("  ${m.format(m.statsXp, "xp" to s.experience, "toNext" to toNext)}")
        }
    }

    /**
     * Unlike the other bodies, the level and day count come from InsomniaExperienceData, and only
     * the experience comes from the store. The remainder uses the default XP curve, and there is
     * no action-count line.
     */
    internal fun insomniaStatsBody(player: ServerPlayer): String {
        // Drives both the severity label and the "Days without sleep" line.
        val daysWithoutSleep = InsomniaExperienceData.getDaysWithoutSleep(player)
        // The level comes from InsomniaExperienceData, not from the store record read on the next
        // line.
        val level = InsomniaExperienceData.getPlayerInsomniaLevel(player)
        // Only the experience field of the "insomnia" store record is used here.
        val xp = SkillStoreProvider.getStore(player.server).getSkill(player.uuid, "insomnia").experience
        // Toggle state for the status line.
        val enabled = SkillToggleSettings.isInsomniaEnabled(player)
        // The XP remainder uses the level from InsomniaExperienceData together with the experience
        // from the store.
        val toNext = SkillExperienceManager.calculateExperienceToNextLevel(level, xp) { SkillExperienceManager.defaultRequiredExperience(it) }
        // Thresholds are checked from highest to lowest, so the first match wins. For example, 6
        // days gives MODERATE, 10 or more gives CRITICAL, and 0–2 gives Dormant.
        val severity = when {
            daysWithoutSleep >= 10 -> "§4CRITICAL — Legendary haunting"
            daysWithoutSleep >= 7  -> "§cSEVERE — Darkrai stalks you"
            daysWithoutSleep >= 5  -> "§6MODERATE — Shadows shifting"
            daysWithoutSleep >= 3  -> "§eACTIVE — Restless echoes"
            else                   -> "§7Dormant"
        }
        // Alias used for the localized header, status, level and XP lines.
        val m = MikeSkillsMessages
        // The severity and day lines are fixed English text; the other lines are localized
        // templates.
        return buildString {
            append(m.format(m.statsHeaderInsomnia, "player" to player.name.string)).append('\n')
            append("  ${m.statsStatusLabel}: ${statusTag(enabled)}").append('\n')
            append("  Insomnia: $severity").append('\n')
            append("  Days without sleep: §f$daysWithoutSleep").append('\n')
            append("  ${m.format(m.statsLevel, "level" to level)}").append('\n')
            append("  ${m.format(m.statsXp, "xp" to xp, "toNext" to toNext)}")
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private fun statusTag(enabled: Boolean) = if (enabled) "§aON" else "§cOFF"

    /**
     * The order matters: the language is set, the lang strings are reset, the compendium GUI cache
     * is invalidated so it rebuilds with the new strings, the messages are reset, and only then is
     * the config saved.
     */
    private fun applyLang(source: CommandSourceStack, lang: String): Int {
        // Stored on the main mod object before the config is saved, so the saved value matches the
        // loaded strings.
        CobblemonMikeSkills.language = lang
        // GUI language strings are reloaded for the chosen code.
        MikeSkillsLang.resetLang(lang)
        // Cached compendium GUI content would otherwise keep showing the previous language.
        CompendiumGuiBuilder.invalidateCache()
        // Chat message templates are reloaded for the chosen code.
        MikeSkillsMessages.resetMessages(lang)
        // Persists the choice so the config holds the new language.
        MikeSkillsConfigurations.saveConfig()
        // A player gets the confirmation directly; when there is no player (e.g. the console), the
        // elvis operator sends it to the command source instead.
        source.player?.sendSystemMessage(Component.literal("§e✦ Language set to §f$lang§e. GUI strings reloaded."))
            ?: source.sendSystemMessage(Component.literal("§e✦ Language set to §f$lang§e. GUI strings reloaded."))
        // Always reports success after the reload steps.
        return 1
    }

    /**
     * The profession list is built from professions, so it stays in step with the registered
     * nodes. The subcommand line and the three global lines are fixed text.
     */
    private fun buildHelp(): String = buildString {
        // Usage line showing the profession and optional subcommand slots.
        append("§6/pokeskill §f<profession> §7[subcommand]").append('\n')
        // Lists the command ids such as "cutting", not the store ids.
        append("§fProfessions: §e").append(professions.joinToString(", ") { it.id }).append('\n')
        // Fixed text listing the subcommands, with reload marked as needing OP.
        append("§fSubcommands: §7stats, list, ladder, titles, on, off, toggle, desc, gui, §8reload§8(OP)").append('\n')
        // Help line for the bonuses command.
        append("§6/pokeskill bonuses §7— show today's luck, moon phase, and weekly theme").append('\n')
        // Help line for turning the daily briefing on or off.
        append("§6/pokeskill briefing on§7|§6off §7— toggle the daily login luck summary").append('\n')
        // The three codes listed here match the only literals the lang branch accepts.
        append("§6/pokeskill lang en_us§7|§6pt_br§7|§6zh_cn §8(OP) §7— reload GUI language at runtime")
    }
}
