/*
 * Renders a profession's skill screens into a 54-slot chest-style menu: a main overview, a
 * milestone list, a static mechanics explanation, and a paged spawn browser, with the compendium
 * page handed to CompendiumGuiBuilder. build is the single entry point: it blanks every slot with
 * glass and then dispatches on a page constant, and each page writes display stacks plus click
 * handlers into chosen slots. Handlers read the menu passed at click time (its player and
 * profession) and move between pages by calling navigate with a page id and one integer argument.
 * The spawn browser packs its biome index, tab and page number into that integer and decodes it on
 * the next build. Player data comes from the skill store, toggle settings and the mod's config
 * fields, and the object itself holds only constants.
 */
package dev.privilor.cobblemonmikeskills.gui

import com.cobblemon.mod.common.api.pokemon.PokemonProperties
import com.cobblemon.mod.common.item.PokemonItem
import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills
import dev.privilor.cobblemonmikeskills.compendium.CompendiumTitleService
import dev.privilor.cobblemonmikeskills.insomnia.InsomniaExperienceData
import dev.privilor.cobblemonmikeskills.insomnia.InsomniaUtils
import dev.privilor.cobblemonmikeskills.profession.MilestoneDefinitions
import dev.privilor.cobblemonmikeskills.profession.MilestoneService
import dev.privilor.cobblemonmikeskills.profession.MilestoneType
import dev.privilor.cobblemonmikeskills.profession.SkillConditionEvaluator
import dev.privilor.cobblemonmikeskills.skills.SkillExperienceManager
import dev.privilor.cobblemonmikeskills.utils.MikeSkillsLang
import dev.privilor.cobblemonmikeskills.utils.MiningExperienceData
import dev.privilor.cobblemonmikeskills.utils.MiningUtils
import dev.privilor.cobblemonmikeskills.utils.RewardEntry
import dev.privilor.cobblemonmikeskills.utils.SkillStoreProvider
import dev.privilor.cobblemonmikeskills.utils.SkillToggleSettings
import dev.privilor.cobblemonmikeskills.utils.SpawnConditions
import dev.privilor.cobblemonmikeskills.utils.SpawnEntryGroup
import dev.privilor.cobblemonmikeskills.utils.SpawnHelpers
import java.text.SimpleDateFormat
import java.util.Date
import net.minecraft.core.component.DataComponents
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.network.chat.Component
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.item.component.ItemLore

/**
 * Stateless apart from its constants, so every call rebuilds slot contents from the store and
 * config at that moment.
 */
object SkillGuiBuilder {
    /**
     * Page ids passed to build as `page`; any other value matches no branch and leaves only the
     * glass fill.
     */
    const val PAGE_MAIN              = 0
    const val PAGE_SPAWNS            = 1
    const val PAGE_EXPLANATION       = 2
    const val PAGE_COMPENDIUM        = 3
    const val PAGE_MILESTONES        = 4

    /**
     * 36 entries exactly fill slots 9 to 44, the four rows between the header row (0 to 8) and the
     * bottom navigation row (45 to 53).
     */
    private const val ENTRIES_PER_PAGE = 36

    /**
     * Shorthand that forwards to MikeSkillsLang.t, spreading the placeholder pairs through
     * unchanged.
     */
    private fun t(key: String, vararg pairs: Pair<String, Any>): String = MikeSkillsLang.t(key, *pairs)

    /**
     * The glass fill has to come first: it overwrites every slot left over from the previously
     * shown page, so a page only sets the slots it uses. pageArg is read only by the spawn and
     * compendium pages.
     */
    fun build(menu: SkillGuiMenu, player: ServerPlayer, profession: String, page: Int, pageArg: Int) {
        fillGlass(menu)
        when (page) {
            PAGE_MAIN        -> buildMain(menu, player, profession)
            // When the spawn browser is disabled in config, a request for that page falls back to
            // the main page rather than showing an empty screen.
            PAGE_SPAWNS      -> if (CobblemonMikeSkills.spawnBrowserEnabled) buildSpawns(menu, player, profession, pageArg) else buildMain(menu, player, profession)
            PAGE_EXPLANATION -> buildExplanation(menu, player, profession)
            // The compendium has the same config fallback to the main page.
            PAGE_COMPENDIUM  -> if (CobblemonMikeSkills.compendiumEnabled) CompendiumGuiBuilder.build(menu, player, profession, pageArg) else buildMain(menu, player, profession)
            PAGE_MILESTONES  -> buildMilestones(menu, player, profession)
        }
    }

    /**
     * Builds the overview. Fixed slots are shared by every profession, slot 40 (and slot 41 for
     * insomnia) changes with the profession, and the compendium button appears only when that
     * feature is enabled.
     */
    private fun buildMain(menu: SkillGuiMenu, player: ServerPlayer, profession: String) {
        val storeProvider = SkillStoreProvider.getStore(player.server)
        // Skill records are keyed by skill id, not by profession name, so cutting reads the
        // "woodLogging" record.
        val skillId = skillIdOf(profession)
        
        val skill = storeProvider.getSkill(player.uuid, skillId)
        // The XP curve is picked per profession; fishing, and any profession not listed, use the
        // fishing curve.
        val nextXp = SkillExperienceManager.calculateExperienceToNextLevel(
            currentLevel = skill.level,
            currentExperience = skill.experience,
            getRequiredExperience = when (profession) {
                "mining"   -> SkillExperienceManager::miningRequiredExperience
                "insomnia" -> SkillExperienceManager::defaultRequiredExperience
                "cutting"  -> SkillExperienceManager::cuttingRequiredExperience
                "digging"  -> SkillExperienceManager::diggingRequiredExperience
                else       -> SkillExperienceManager::fishingRequiredExperience
            }
        )

        // Only insomnia gets a different subtitle; every other profession shows the generic
        // section prompt.
        val activeCombatStr = if (profession == "insomnia") t("skill.active_combat") else t("skill.select_section")
        menu.setSlot(4, item(Items.BOOK, "§6§l${professionTitle(profession)}", activeCombatStr))

        // The spyglass handler opens the browser on the player's current biome. It resolves the
        // biome tag at the player's position and looks up its index in tableKeys; if the tag has
        // no table, it uses the index of "any", and if that is missing too, indexOf gives -1,
        // which becomes 0. Example: keys [desert, forest, any, all] with tag "plains" open index
        // 2. The handler does nothing if the player's level is not a ServerLevel.
        if (CobblemonMikeSkills.spawnBrowserEnabled) {
            menu.setSlot(18, item(Items.SPYGLASS, t("skill.spawn_browser"),
                t("skill.spawn_browser.lore1"), "", t("skill.spawn_browser.lore2"), t("common.click_to_open")), onClick = { m ->
                    val world = m.serverPlayer.level() as? ServerLevel ?: return@setSlot
                    val biomeTag = SkillConditionEvaluator
                        .resolveBiomeTag(m.serverPlayer.blockPosition(), world)
                    val keys = tableKeys(tableFor(m.profession))
                    val idx  = keys.indexOf(biomeTag).takeIf { it >= 0 } ?: keys.indexOf("any").coerceAtLeast(0)
                    m.navigate(PAGE_SPAWNS, packPageArg(idx, 0, 0))
                })
        } else {
            // The disabled state still fills slot 18 with an explanatory gray dye, so the layout
            // keeps the same shape.
            menu.setSlot(18, item(Items.GRAY_DYE, t("skill.spawn_browser_disabled"),
                t("skill.spawn_browser_disabled.lore1"), t("skill.spawn_browser_disabled.lore2"), t("skill.spawn_browser_disabled.lore3")))
        }

        // Opens the explanation page; its argument is unused, so 0 is passed.
        menu.setSlot(22, item(Items.WRITTEN_BOOK, t("skill.how_it_works"),
             t("skill.how_it_works.lore1"), t("skill.how_it_works.lore2"),
             "", t("common.click_to_read")), onClick = { m -> m.navigate(PAGE_EXPLANATION, 0) })

        // The ladder is a separate menu, so this container is closed before LadderGuiMenu opens.
        if (CobblemonMikeSkills.ladderEnabled) {
            menu.setSlot(24, item(Items.BELL, t("skill.ladder"),
                t("skill.ladder.lore1"), t("skill.ladder.lore2"), "", t("common.click_to_open")), onClick = { m ->
                    m.serverPlayer.closeContainer()
                    LadderGuiMenu.openFor(m.serverPlayer, m.profession)
                })
        } else {
            // Shown instead of the ladder button when the feature is disabled in config.
            menu.setSlot(24, item(Items.GRAY_DYE, t("skill.ladder_disabled"),
                t("common.feature_disabled"), t("common.feature_disabled2")))
        }

        // The warning lines are only added for insomnia while it is on, and are spread into the
        // toggle's lore; otherwise the empty array adds nothing.
        val enabled = isEnabled(player, profession)
        val warning = if (profession == "insomnia" && enabled)
            arrayOf("", t("skill.insomnia_warning"), t("skill.insomnia_warn1"), t("skill.insomnia_warn2"))
        else emptyArray()
            
        // Capitalises only the first character, e.g. "digging" becomes "Digging".
        val skillLabel = profession.replaceFirstChar { it.uppercaseChar() }
        // A lime block means the skill is on and clicking turns it off; a red block means the
        // reverse.
        val toggleStack = if (enabled)
            item(Items.LIME_CONCRETE, t("skill.toggle_enabled", "skill" to skillLabel),
                t("skill.toggle_disable"), *warning)
        else
            item(Items.RED_CONCRETE, t("skill.toggle_disabled", "skill" to skillLabel),
                t("skill.toggle_enable"))

        // The boolean returned by toggle is ignored. Navigating back to the main page redraws this
        // slot from the new toggle state.
        menu.setSlot(26, toggleStack, onClick = { m -> toggle(m.serverPlayer, m.profession); m.navigate(PAGE_MAIN, 0) })

        // Level card: current level, accumulated XP, and the XP still needed as computed above.
        menu.setSlot(37, item(Items.PAPER,
            t("skill.level_title", "level" to skill.level),
            t("skill.xp_line", "xp" to skill.experience),
            t("skill.xp_next", "xp" to nextXp),
            t("skill.max_level")))

        // actionCount is shown twice, in the title and again in the lore.
        menu.setSlot(38, item(actionItem(profession),
            t("skill.action_title", "label" to actionLabel(profession), "count" to skill.actionCount),
            t("skill.action_total", "count" to skill.actionCount)))

        // The specialActions counter of the skill record is shown under the shinies label.
        menu.setSlot(39, item(Items.NETHER_STAR,
            t("skill.shinies_title", "count" to skill.specialActions),
            t("skill.shinies_lore", "count" to skill.specialActions)))

        // Slot 40 changes by profession: pickaxe tier for mining, sleep status for insomnia, and
        // legendary cooldown for every other profession.
        when (profession) {
            "mining" -> {
                // The tier comes from the mining-specific data, not from the skill record read
                // above.
                val miningLevel = MiningExperienceData.getPlayerMiningLevel(player)
                val tier        = MiningUtils.miningTierLabel(miningLevel)
                // Next tier threshold: below 20 the target is 20, below 40 it is 40, and from 40
                // upward there is none. Example: level 25 shows 40.
                val nextTierLv  = when {
                    miningLevel < 20 -> 20
                    miningLevel < 40 -> 40
                    else             -> null
                }
                // A null threshold means the top tier is reached, so the max-tier line is shown.
                val nextTierStr = if (nextTierLv != null) t("skill.pickaxe_next", "level" to nextTierLv) else t("skill.pickaxe_max")

                menu.setSlot(40, item(Items.DIAMOND_PICKAXE,
                    t("skill.pickaxe_title"),
                    t("skill.pickaxe_equiv", "tier" to tier),
                    "",
                    t("skill.pickaxe_determines1"),
                    t("skill.pickaxe_determines2"),
                    "",
                    t("skill.pickaxe_stone"),
                    t("skill.pickaxe_iron"),
                    t("skill.pickaxe_diamond"),
                    "",
                    nextTierStr))
            }
            
            "insomnia" -> {
                // Days awake drive every insomnia line: the status card, the next tier and the
                // sleep quota.
                val days = InsomniaExperienceData.getDaysWithoutSleep(player)
                // Returns the next threshold as a string, e.g. 4 days gives "5".
                val nextTier = nextInsomniaTier(days)
                
                // Any value of at least one day counts as active.
                val activeLine = if (days >= 1) t("skill.insomnia_active") else t("skill.insomnia_dormant")

                menu.setSlot(40, item(Items.ENDER_EYE,
                    t("skill.insomnia_status_title"),
                    t("skill.insomnia_days", "days" to days),
                    t("skill.insomnia_status", "status" to activeLine),
                    t("skill.insomnia_next_tier", "days" to nextTier)))

                // Quota Tracker
                val killed = InsomniaUtils.getGhostsKilledToday(player.uuid)
                // One ghost must be killed per day awake; e.g. 3 days means a quota of 3.
                val required = days // The quota equals the days without sleep
                
                // The order of the cases matters. With 0 days the quota is 0, so killed >=
                // required would always hold; the first case catches that as sleep being free.
                // Example: days 4 with 1 kill falls to the red bed with 3 remaining.
                val (bedType, bedMsg1, bedMsg2) = when {
                    days < 1 -> Triple(Items.WHITE_BED, t("skill.sleep_free_title"), arrayOf(t("skill.sleep_free1"), t("skill.sleep_free2"), "", t("skill.sleep_free3")))
                    killed >= required -> Triple(Items.GREEN_BED, t("skill.sleep_safe_title"), arrayOf(t("skill.sleep_safe_quota", "killed" to killed, "required" to required), "", t("skill.sleep_safe_met"), t("skill.sleep_safe_noxp")))
                    else -> Triple(Items.RED_BED, t("skill.sleep_penalty_title"), arrayOf(t("skill.sleep_penalty_quota", "killed" to killed, "required" to required), "", t("skill.sleep_penalty_remaining", "remaining" to (required - killed)), t("skill.sleep_penalty_before"), "", t("skill.sleep_penalty_cost")))
                }
                
                // The third value of the triple is an array of lore lines, spread after the title.
                menu.setSlot(41, item(bedType, bedMsg1, *bedMsg2))
            }

            else -> {
                // The legendary card covers fishing, cutting, digging and unknown professions.
                // extraData keys use the profession name, not the skill id.
                val pData = storeProvider.getPlayerData(player.uuid)
                // With no record, "None" is shown as the species.
                val lastLeg = pData.extraData["lastLegendaryCaught_$profession"] ?: "None"
                val lastTimeStr = pData.extraData["lastLegendaryCaughtTime_$profession"]
                // A missing or non-numeric timestamp becomes 0L before it is passed to the
                // cooldown calculation.
                val lastTime = lastTimeStr?.toLongOrNull() ?: 0L

                val cooldownMins = SpawnHelpers.calculateRemainingCooldown(lastTime, profession)
                // Only a positive number of minutes shows a countdown; zero or less shows the
                // ready line.
                val cdText = if (cooldownMins > 0) t("skill.legendary_cooldown_remaining", "min" to cooldownMins) else t("skill.legendary_cooldown_ready")
                
                menu.setSlot(40, item(Items.GOLDEN_CARROT,
                    t("skill.legendary_title"),
                    t("skill.legendary_species", "species" to lastLeg),
                    t("skill.legendary_cooldown", "line" to cdText),
                    t("skill.legendary_independent")))
            }
        }

        // Slot 53 closes the menu directly; no page is rebuilt.
        menu.setSlot(53, item(Items.BARRIER, t("common.close")), onClick = { m -> m.serverPlayer.closeContainer() })

        // Quick guide
        menu.setSlot(20, buildQuickGuide(profession))

        // Compendium: discovered entries out of the master list
        val store = SkillStoreProvider.getStore(player.server)
        // Without the compendium, slot 31 keeps the glass pane from fillGlass.
        if (CobblemonMikeSkills.compendiumEnabled) {
            // The discovered count and master list size come from CompendiumGuiBuilder, so this
            // summary uses the same counting as the compendium page.
            val discovered = CompendiumGuiBuilder.discoveredCount(player, profession, store)
            val total = CompendiumGuiBuilder.masterListSize(profession)
            menu.setSlot(31, item(Items.ENCHANTED_BOOK,
                t("skill.compendium_title"),
                t("skill.compendium_lore1"),
                t("skill.compendium_lore2", "discovered" to discovered, "total" to total),
                "",
                t("common.click_to_open")), onClick = { m -> m.navigate(PAGE_COMPENDIUM, 0) })
        }

        // Milestone summary (compact — counters only)
        val milestoneDefs = MilestoneDefinitions.forSkill(profession)
        // The progress map holds entries keyed by milestone id, so the count below filters it down
        // to this skill's definitions.
        val milestoneProgress = MilestoneService.getProgress(player.uuid, store)
        // Only entries marked completed count; ids with no progress entry count as not done.
        val milestonesCompleted = milestoneDefs.count { milestoneProgress[it.id]?.completed == true }
        menu.setSlot(29, item(Items.DIAMOND,
            t("skill.milestones_title"),
            t("skill.milestones_lore1"),
            t("skill.milestones_lore2", "completed" to milestonesCompleted, "total" to milestoneDefs.size),
            "",
            t("common.click_to_view")), onClick = { m -> m.navigate(PAGE_MILESTONES, 0) })

        // Titles row: shows unlocked titles with equipped star
        val unlocked  = CompendiumTitleService.getUnlockedTitles(player.uuid, skillId, store)
        // null means no title is equipped; the lore below then uses the "none" text, and no line
        // in the list gets the star.
        val equipped  = CompendiumTitleService.getEquippedTitle(player.uuid, skillId, store)
        // The bonus is a multiplier; only values above 1.0 are shown as a percentage, e.g. 1.25
        // becomes "+25%". The percentage is truncated by toInt.
        val passiveBonus = CompendiumTitleService.getPassiveXpBonus(player.uuid, skillId, store)
        val bonusReadable = if (passiveBonus > 1.0)
            "\u00a7a+${((passiveBonus - 1.0) * 100).toInt()}% XP (active)"
        else
            t("skill.titles_none_yet")
        // With no unlocked titles, a single unlock hint replaces the list. Inside the map lambda
        // `t` names the title, not the language helper; the equipped title gets a gold star
        // prefix, the others a dash.
        val titleLore = if (unlocked.isEmpty()) arrayOf(t("skill.titles_unlock"))
                        else unlocked.map { t -> val disp = CompendiumTitleService.titleDisplay(t); if (t == equipped) "\u00a76\u2605 \u00a7e$disp" else "\u00a77- \u00a7f$disp" }.toTypedArray()
        // The equipped title is shown in gold when present.
        val equippedDisp = if (equipped != null) "\u00a76${CompendiumTitleService.titleDisplay(equipped)}" else t("skill.titles_none")
        menu.setSlot(33, item(Items.NAME_TAG,
            t("skill.titles_title"),
            t("skill.titles_equipped", "title" to equippedDisp),
            t("skill.titles_xp_bonus", "bonus" to bonusReadable),
            "", *titleLore,
            "",
            t("skill.titles_command", "profession" to profession)))

        // Leaves this menu entirely: closes it, then opens the hub menu.
        menu.setSlot(45, item(Items.ARROW, t("common.back_hub")), onClick = { m ->
            m.serverPlayer.closeContainer()
            HubGuiMenu.openFor(m.serverPlayer)
        })
    }

    // ------------------------------------------------------------------
    // PAGE: MILESTONES
    // ------------------------------------------------------------------

    private fun buildMilestones(menu: SkillGuiMenu, player: ServerPlayer, profession: String) {
        // A single page, with no paging; only the first ENTRIES_PER_PAGE definitions of the skill
        // are drawn.
        val store      = SkillStoreProvider.getStore(player.server)
        val definitions = MilestoneDefinitions.forSkill(profession)
        val progress   = MilestoneService.getProgress(player.uuid, store)

        // Slot 0 and slot 45 both lead back to the overview.
        menu.setSlot(0, item(Items.ARROW, t("common.back_overview")), onClick = { m -> m.navigate(PAGE_MAIN, 0) })

        // Counts completions among this skill's definitions only, the same way as the overview
        // summary.
        val completedCount = definitions.count { progress[it.id]?.completed == true }
        menu.setSlot(4, item(Items.DIAMOND,
            t("skill.milestones_title"),
            "§7${professionTitle(profession)}",
            t("skill.milestones.header_completed", "completed" to completedCount, "total" to definitions.size)))

        // Row 1 — milestone list
        definitions.take(ENTRIES_PER_PAGE).forEachIndexed { idx, def ->
            val prog      = progress[def.id]
            // A definition with no progress entry is treated as not completed with a count of 0.
            val completed = prog?.completed == true
            val current   = prog?.current ?: 0

            val icon: Item
            val titleColor: String
            val statusLine: String

            // Completion is checked first, so a completed discovery milestone shows as done. An
            // uncompleted DISCOVERY milestone always shows "not discovered" whatever its count.
            // Other types show counts, e.g. 3 of 10 in yellow and 0 of 10 in gray.
            when {
                completed -> {
                    icon = Items.LIME_DYE
                    titleColor = "§a"
                    statusLine = t("skill.milestones.completed_status")
                }
                def.type == MilestoneType.DISCOVERY -> {
                    icon = Items.GRAY_DYE
                    titleColor = "§7"
                    statusLine = t("skill.milestones.not_discovered")
                }
                else -> {
                    icon = if (current > 0) Items.YELLOW_DYE else Items.GRAY_DYE
                    titleColor = if (current > 0) "§e" else "§7"
                    statusLine = if (current > 0) t("skill.milestones.progress", "current" to current, "target" to def.target) else t("skill.milestones.progress_zero", "target" to def.target)
                }
            }

            // The lore order is description, blank, status, blank, XP reward; a completion date
            // may be added after these.
            val lore = mutableListOf(
                "§7${def.description}",
                "",
                statusLine,
                "",
                t("skill.milestones.reward", "xp" to def.xpReward)
            )
            // The date line is added only when the milestone is completed and has a completedAt
            // value. That value is read as epoch milliseconds by Date(Long), and SimpleDateFormat
            // formats it in the JVM's default time zone.
            prog?.completedAt?.takeIf { completed }?.let {
                val fmt = SimpleDateFormat("yyyy-MM-dd")
                lore.add(t("skill.milestones.completed_on", "date" to fmt.format(Date(it))))
            }

            // The color code is prefixed to the description, which serves as both title and first
            // lore line.
            val stack = item(icon, titleColor + def.description, *lore.toTypedArray())
            // Enchant glint for completed milestones
            if (completed) {
                // The glint override makes completed entries shimmer even though their icon has no
                // enchantments.
                stack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true)
            }
            // The index places entries row by row from slot 9; because of take(36) they stop at
            // slot 44.
            menu.setSlot(9 + idx, stack)
        }

        menu.setSlot(45, item(Items.ARROW, t("common.back_overview")), onClick = { m -> m.navigate(PAGE_MAIN, 0) })
        menu.setSlot(53, item(Items.BARRIER, t("common.close")), onClick = { m -> m.serverPlayer.closeContainer() })
    }

    // ------------------------------------------------------------------
    // PAGE: EXPLANATION
    // ------------------------------------------------------------------

    private fun buildExplanation(menu: SkillGuiMenu, player: ServerPlayer, profession: String) {
        // The panels are mostly fixed text per profession. Fishing has no moves panel, insomnia
        // has only its central panel, and an unknown profession shows only the navigation and the
        // leveling clock.
        menu.setSlot(0, item(Items.ARROW, t("common.back_overview")), onClick = { m -> m.navigate(PAGE_MAIN, 0) })

        when (profession) {
            "mining" -> {
                // The mining and cutting panels are literal text, not lang keys, so they stay in
                // English whatever the language setting.
                menu.setSlot(11, item(Items.IRON_PICKAXE, "§6§lMining Mechanics",
                    "§7Shift-right-click a stone or ore block.",
                    "§7A crater explodes outward from the impact.",
                    "§7Harder blocks = more score = rarer finds."))
                menu.setSlot(13, item(Items.COMPASS, "§e§lCrater Size",
                    "§7Crater drills inward from the impact point.",
                    "§8(Each slice: width×width cross-section per depth layer)",
                    "",
                    "§fRock Smash:  §8Lv  §f0  §8→ §7S1  §8(2·4·4·2,          4 slices)",
                    "              §8Lv §f10  §8→ §7S2  §8(2·4·4·4·2,        5 slices)",
                    "§fBrick Break: §8Lv §f20  §8→ §7S3  §8(2·4·4·4·4·2,      6 slices)",
                    "              §8Lv §f30  §8→ §7S4  §8(2·4·6·6·4·2,      6 slices)",
                    "§fSuperpower:  §8Lv §f40  §8→ §7S5  §8(2·4·6·6·6·4·2,    7 slices)",
                    "              §8Lv §f50  §8→ §7S6  §8(2·4·6·6·6·6·4·2,  8 slices)"))
                // The moves and score panels are shared helpers, reused for mining, cutting and
                // digging.
                menu.setSlot(15, buildMovesItem("mining"))
                menu.setSlot(20, buildBlockScoreItem("mining"))
            }
            "fishing" -> {
                menu.setSlot(11, item(Items.FISHING_ROD, "§b§lFishing Mechanics",
                    "§7Cast your rod over water.",
                    "§7Larger water bodies allow rarer catches."))
                menu.setSlot(13, item(Items.WATER_BUCKET, "§e§lWater Pool Calculation",
                    "§7The game counts contiguous water blocks.",
                    "§7Many legendary Pokemon require",
                    "§7a pool of at least §f50+ §7blocks."))
                menu.setSlot(15, item(Items.CARROT_ON_A_STICK, "§6§lRod Strength",
                    "§7Better rods = higher level Pokemon."))
                // Fishing uses slot 15 for rod strength instead of a moves panel.
                menu.setSlot(20, buildBlockScoreItem("fishing"))
            }
            "insomnia" -> {
                // The light-level line reads the config value, so it follows changes to
                // insomniaSpawnMaxLightLevel.
                menu.setSlot(13, item(Items.ENDER_EYE, "§5§lInsomnia Mechanics",
                    "§7Stay awake — restless spirits are drawn",
                    "§7to those who refuse to sleep.",
                    "",
                    "§81+ day  → ghosts begin spawning at night.",
                    "§83+ days → stronger ghosts appear.",
                    "§85+ days → rare haunted species emerge.",
                    "§87+ days → legendary ghost-types may appear.",
                    "",
                    "§5Light level ≤ ${CobblemonMikeSkills.insomniaSpawnMaxLightLevel} §7required for spirits to spawn.",
                    "§7Torches and bright areas offer protection."))
            }
            "cutting" -> {
                menu.setSlot(11, item(Items.IRON_AXE, "§a§lCutting Mechanics",
                    "§7Shift-right-click any log block.",
                    "§7The connected tree is felled in one strike.",
                    "§7Curved trees (acacia) are fully supported.",
                    "§7More logs = higher score = rarer finds."))
                menu.setSlot(13, item(Items.COMPASS, "§e§lMove Log Caps",
                    "§fCut:        §71×1 straight trunk, up to §f20 §7logs",
                    "§7  Height scales with skill + Pokemon attack.",
                    "",
                    "§fX-Scissor:  §72×2, curved & diagonal trees,",
                    "§7  up to §f80 §7logs §8(scales §f50§8→§f80 §8with skill)",
                    "",
                    "§fGuillotine: §7any tree, up to §f300 §7logs",
                    "§7  Full 18-dir BFS — handles all tree types."))
                menu.setSlot(15, buildMovesItem("cutting"))
                menu.setSlot(20, buildBlockScoreItem("cutting"))
            }
            "digging" -> {
                menu.setSlot(11, item(Items.IRON_PICKAXE, "§6§lDigging Mechanics",
                    "§7Shift-right-click a diggable block.",
                    "§7The game calculates an §fExcavation Score",
                    "§7based on the blocks broken.",
                    "§7Harder blocks = more score."))
                menu.setSlot(13, item(Items.COMPASS, "§e§lMax Depth Limitation",
                    "§7The tunnel depth is limited by:",
                    "§fMove Power §7+ §f(Skill / 10) §7+ §f(Attack / 25)",
                    "§7Stronger Pokemon dig further!"))
                // Digging's slot 15 lists faces from 2×2 up to 5×5 by level.
                menu.setSlot(15, buildMovesItem("digging"))
                menu.setSlot(20, buildBlockScoreItem("digging"))
            }
        }

        // Estimated actions needed to reach a given level
        val xpMult = when (profession) {
            "mining"   -> CobblemonMikeSkills.miningXpMultiplier
            "fishing"  -> CobblemonMikeSkills.fishingXpMultiplier
            "insomnia" -> CobblemonMikeSkills.insomniaXpMultiplier
            "cutting"  -> CobblemonMikeSkills.cuttingXpMultiplier
            "digging"  -> CobblemonMikeSkills.diggingXpMultiplier
            else       -> 1.0
        }

        // Estimated action count: for insomnia, the default XP requirement divided by 50 XP times
        // the multiplier; for the others, interactionsForLevel divided by the multiplier. The
        // result is truncated and never below 1. Example: 5000 required at multiplier 2.0 for
        // insomnia gives 5000 / 100 = 50.
        fun actionsFor(level: Int): Int = if (profession == "insomnia") {
            // Insomnia estimates count 50 XP per action
            (SkillExperienceManager.defaultRequiredExperience(level) /
                (50.0 * xpMult)).toInt().coerceAtLeast(1)
        } else {
            (SkillExperienceManager.interactionsForLevel(level) / xpMult).toInt().coerceAtLeast(1)
        }

        // The leveling clock sits in slot 17 on every explanation page, whatever the profession.
        menu.setSlot(17, item(Items.CLOCK, t("skill.explain.leveling_title"),
            t("skill.explain.xp_multiplier", "mult" to xpMult), "",
            t("skill.explain.est_actions"),
            "§fLv 10: §7~${actionsFor(10)} actions",
            "§fLv 20: §7~${actionsFor(20)} actions",
            "§fLv 30: §7~${actionsFor(30)} actions",
            "§fLv 50: §7~${actionsFor(50)} actions",
            "§fLv 100: §7~${actionsFor(100)} actions"))

        // The bottom row repeats the top-left back arrow and adds a close button.
        menu.setSlot(45, item(Items.ARROW, t("common.back_overview")), onClick = { m -> m.navigate(PAGE_MAIN, 0) })
        menu.setSlot(53, item(Items.BARRIER, t("common.close")), onClick = { m -> m.serverPlayer.closeContainer() })
    }

    // ------------------------------------------------------------------
    // PAGE: SPAWNS
    // ------------------------------------------------------------------

    data class DisplayEntry(
        val actualBiome: String,
        val group: SpawnEntryGroup,
        val entry: RewardEntry,
        val trueChance: Double
    )

    /**
     * Spawn browser. pageArg carries the biome index, the tab (0 for Pokemon, anything else for
     * items and mobs) and the page number. Each index is clamped before use, so stale or
     * out-of-range arguments still render a valid page.
     */
    private fun buildSpawns(menu: SkillGuiMenu, player: ServerPlayer, profession: String, pageArg: Int) {
        /**
         * Decodes the three fields packed by packPageArg.
         */
        val biomeIdx = biomeIdxOf(pageArg)
        val typeIdx  = typeIdxOf(pageArg)
        val pageNum  = pageNumOf(pageArg)

        val table    = tableFor(profession)
        val bKeys    = tableKeys(table)
        /**
         * tableKeys always appends "all", so bKeys has at least one element, and this clamp always
         * yields a valid index.
         */
        val safeIdx  = biomeIdx.coerceIn(0, (bKeys.size - 1).coerceAtLeast(0))

        val biomeKey = if (safeIdx in bKeys.indices) bKeys[safeIdx] else "any"

        /**
         * "all" expands to every key of the table except "all" itself, including "any"; any other
         * key is shown on its own.
         */
        val keysToProcess = if (biomeKey == "all") table.keys.filter { it != "all" }.toList() else listOf(biomeKey)

        /**
         * Builds one row per reward, tagged with the biome key it came from, so the "all" view can
         * still label each entry with its own biome.
         */
        val displayEntries: List<DisplayEntry> = buildList {
            for (k in keysToProcess) {
                val biomeGroups = table[k] ?: continue
                // Sums are floored at 1.0 so empty groups or zero weights cannot divide by zero;
                // in that case the chances come out as 0.
                val totalGroupWeight = biomeGroups.sumOf { it.weight.toDouble() }.coerceAtLeast(1.0)
                biomeGroups.forEach { group ->
                    val totalInnerWeight = group.rewards.sumOf { it.weight.toDouble() }.coerceAtLeast(1.0)
                    group.rewards.forEach { entry ->
                        val trueChance = (group.weight / totalGroupWeight) * (entry.weight / totalInnerWeight) * 100.0
                        add(DisplayEntry(k, group, entry, trueChance))
                    }
                }
            }
        }

        /**
         * Tab 0 keeps "pokemon" entries; every other tab value keeps "item" and "mob". Entries of
         * any other type appear on neither tab.
         */
        val activePairs = if (typeIdx == 0) {
            displayEntries.filter { it.entry.type == "pokemon" }
        } else {
            displayEntries.filter { it.entry.type == "item" || it.entry.type == "mob" }
        }

        /**
         * Ceiling division with a minimum of one page: 37 entries give (37 + 35) / 36 = 2 pages,
         * and 0 entries still give 1.
         */
        val totalPages = ((activePairs.size + ENTRIES_PER_PAGE - 1) / ENTRIES_PER_PAGE).coerceAtLeast(1)
        /**
         * A page number past the end, for instance after switching to a shorter tab, is clamped to
         * the last page.
         */
        val safePage   = pageNum.coerceIn(0, totalPages - 1)
        /**
         * Skips the earlier pages and keeps at most 36 entries.
         */
        val pageEntries= activePairs.drop(safePage * ENTRIES_PER_PAGE).take(ENTRIES_PER_PAGE)

        menu.setSlot(0, item(Items.ARROW, t("common.back_overview")), onClick = { m -> m.navigate(PAGE_MAIN, 0) })

        // Biome selector
        val nextBiomeIdx = (safeIdx + 1) % bKeys.size.coerceAtLeast(1)
        /**
         * Each click advances to the next biome and wraps from the last key ("all") back to 0. The
         * tab is kept and the page resets to 0.
         */
        menu.setSlot(2, item(Items.FILLED_MAP, "§e§l${formatBiomeKey(biomeKey)}",
            t("skill.spawns.biome_label", "idx" to safeIdx + 1, "total" to bKeys.size), "",
            t("skill.spawns.cycle_biomes")), onClick = { m ->
            m.navigate(PAGE_SPAWNS, packPageArg(nextBiomeIdx, typeIdx, 0))
        })

        // Tabs
        val pokeAct = typeIdx == 0
        /**
         * Tab counts use the unfiltered rows, so both tabs show their totals. Clicking the already
         * active tab does nothing.
         */
        menu.setSlot(4, tabItem(Items.EGG, t("skill.spawns.pokemon_tab"), displayEntries.count { it.entry.type == "pokemon" }, pokeAct), onClick = { m ->
            if (!pokeAct) m.navigate(PAGE_SPAWNS, packPageArg(safeIdx, 0, 0))
        })
        
        val itemAct = typeIdx == 1
        menu.setSlot(5, tabItem(Items.CHEST, t("skill.spawns.items_tab"), displayEntries.count { it.entry.type == "item" || it.entry.type == "mob" }, itemAct), onClick = { m ->
            if (!itemAct) m.navigate(PAGE_SPAWNS, packPageArg(safeIdx, 1, 0))
        })

        /**
         * The header shows how many entries this page holds against the tab's total.
         */
        menu.setSlot(6, item(Items.PAPER,
            t("common.page", "page" to safePage + 1, "total" to totalPages),
            t("skill.spawns.showing", "shown" to pageEntries.size, "total" to activePairs.size)))

        /**
         * The previous and next arrows appear only when such a page exists; otherwise the glass
         * pane stays.
         */
        if (safePage > 0) menu.setSlot(7, item(Items.ARROW, t("common.previous")), onClick = { m ->
            m.navigate(PAGE_SPAWNS, packPageArg(safeIdx, typeIdx, safePage - 1))
        })
        if (safePage < totalPages - 1) menu.setSlot(8, item(Items.ARROW, t("common.next")), onClick = { m ->
            m.navigate(PAGE_SPAWNS, packPageArg(safeIdx, typeIdx, safePage + 1))
        })

        /**
         * The empty message goes in slot 27, the middle of the entry grid.
         */
        if (activePairs.isEmpty()) {
            val msg = if (typeIdx == 0) t("skill.spawns.nothing_pokemon") else t("skill.spawns.nothing_items")
            menu.setSlot(27, item(Items.BARRIER, t("skill.spawns.nothing_title"),
                msg, t("skill.spawns.nothing_biome", "biome" to formatBiomeKey(biomeKey))))
        } else {
            // Entries fill slots 9 onward in order; pageEntries holds at most 36, so they never
            // reach the bottom row.
            pageEntries.forEachIndexed { idx, de ->
                menu.setSlot(9 + idx, buildEntryItem(de))
            }
        }

        // Bottom Navigation
        menu.setSlot(45, item(Items.ARROW, t("common.back_overview")), onClick = { m -> m.navigate(PAGE_MAIN, 0) })
        menu.setSlot(49, item(Items.PAPER, t("common.page", "page" to safePage + 1, "total" to totalPages)))
        if (safePage > 0) menu.setSlot(52, item(Items.ARROW, t("common.previous")), onClick = { m -> m.navigate(PAGE_SPAWNS, packPageArg(safeIdx, typeIdx, safePage - 1)) })
        /**
         * Slot 53 is shared: it shows the next arrow while more pages follow and becomes the close
         * button on the last page.
         */
        if (safePage < totalPages - 1) menu.setSlot(53, item(Items.ARROW, t("common.next")), onClick = { m -> m.navigate(PAGE_SPAWNS, packPageArg(safeIdx, typeIdx, safePage + 1)) })
        else menu.setSlot(53, item(Items.BARRIER, t("common.close")), onClick = { m -> m.serverPlayer.closeContainer() })
    }

    /**
     * Builds the lore by entry type, appends the spawn conditions, then hands off to a per-type
     * builder that chooses the icon and title.
     */
    private fun buildEntryItem(displayEntry: DisplayEntry): ItemStack {
        val entry = displayEntry.entry
        val trueChance = displayEntry.trueChance
        // Two decimal places, e.g. 0.4567 gives "0.46". String.format uses the default locale, so
        // the decimal separator follows the JVM locale.
        val pct = "%.2f".format(trueChance)
        val lore = mutableListOf<String>()

        when (entry.type) {
            "pokemon" -> { 
                lore += t("skill.spawns.spawn_chance", "pct" to pct)
                lore += t("skill.spawns.pokemon_level", "min" to entry.minLevel, "max" to entry.maxLevel)
                // Legendary status is found by parsing the species string and creating a Pokemon
                // from it. A null species or any failure while doing so counts as not legendary.
                val isLegendary = entry.pokemon?.let { runCatching { PokemonProperties.parse(it).create().isLegendary() }.getOrDefault(false) } ?: false
                // Every Pokemon entry gets the shiny-bonus line; only legendaries add the extra
                // line after it.
                lore += t("skill.spawns.shiny_bonus")
                if (isLegendary) lore += t("skill.spawns.legendary_bonus")
            }
            "mob" -> {
                lore += t("skill.spawns.mob_encounter")
                lore += t("skill.spawns.spawn_chance", "pct" to pct)
                if (entry.nbt != null) lore += t("skill.spawns.custom_nbt")
            }
            "item" -> {
                lore += t("skill.spawns.item_reward")
                lore += t("skill.spawns.drop_chance", "pct" to pct)
                // Namespaced ids are prettified, e.g. "minecraft:zombie_villager" becomes "Zombie
                // Villager".
                entry.entityId?.let { entity ->
                    val prettyEntity = entity.substringAfter(':').replace('_', ' ').split(' ').joinToString(" ") { w -> w.replaceFirstChar { it.uppercase() } }
                    lore += t("skill.spawns.bearer", "name" to prettyEntity)
                }
                // The maximum defaults to the minimum, so a fixed amount shows "3" and a range
                // shows "2–5". No amount line is added without a minimum.
                entry.minAmount?.let { min ->
                    val max = entry.maxAmount ?: min
                    val amountStr = if (min == max) "$min" else "$min–$max"
                    lore += t("skill.spawns.amount", "amount" to amountStr)
                }
            }
        }

        // buildConditionLines always adds the biome line first, so the list is never empty and the
        // conditions header is always appended.
        buildConditionLines(displayEntry.group.conditions, displayEntry.actualBiome).let { condLines ->
            if (condLines.isNotEmpty()) { lore += ""; lore += t("skill.spawns.conditions"); lore.addAll(condLines) }
        }

        // Dispatches on the same type string as the lore; an unknown type gets a barrier with no
        // lore.
        return when (entry.type) {
            "pokemon" -> buildPokemonEntry(entry, lore, trueChance)
            "mob"     -> buildMobEntry(entry, lore, trueChance)
            "item"    -> buildItemEntry(entry, lore)
            else      -> item(Items.BARRIER, t("skill.spawns.unknown_type"))
        }
    }

    /**
     * The name and lore are set directly instead of through applyDisplay, because the base stack
     * comes from pokemonDisplayItem, which may be a Pokemon model item or a fallback pane.
     */
    private fun buildPokemonEntry(entry: RewardEntry, lore: List<String>, chance: Double): ItemStack {
        // Only the first letter is capitalised; a null species shows "?".
        val name = entry.pokemon?.replaceFirstChar { it.uppercase() } ?: "?"
        val stack = pokemonDisplayItem(entry.pokemon ?: "", chance)
        stack.set(DataComponents.CUSTOM_NAME, Component.literal("§f§l$name").withStyle { it.withItalic(false) })
        stack.set(DataComponents.LORE, ItemLore(lore.map { Component.literal(it).withStyle { s -> s.withItalic(false) } }))
        return stack
    }

    private fun buildItemEntry(entry: RewardEntry, lore: List<String>): ItemStack {
        // The item id is resolved through the registry. Ids that fail to parse, or that resolve to
        // air, fall back to paper so the slot still shows something.
        val mcItem = entry.item?.let { runCatching { ResourceLocation.parse(it) }.getOrNull() }
            ?.let { BuiltInRegistries.ITEM.get(it) }?.takeIf { it != Items.AIR } ?: Items.PAPER
        // Drops the namespace, turns underscores into spaces and capitalises each word, e.g.
        // "minecraft:iron_ingot" becomes "Iron Ingot".
        val name = entry.item?.substringAfter(":")?.replace("_", " ")?.split(" ")?.joinToString(" ") { it.replaceFirstChar { c -> c.uppercase() } } ?: "?"
        return applyDisplay(ItemStack(mcItem), "§e§l$name", lore)
    }

    /**
     * Mobs have no model item, so their icon is a glass pane colored by chance through rarityPane.
     */
    private fun buildMobEntry(entry: RewardEntry, lore: List<String>, chance: Double): ItemStack {
        val name = entry.entityId?.substringAfter(':')?.replace('_', ' ')?.split(' ')?.joinToString(" ") { it.replaceFirstChar { c -> c.uppercase() } } ?: "?"
        return applyDisplay(ItemStack(rarityPane(chance)), "§c§l[Mob] §f$name", lore)
    }

    /**
     * Any exception while parsing or building the Pokemon item falls back to a rarity-colored
     * pane.
     */
    private fun pokemonDisplayItem(speciesName: String, chance: Double): ItemStack = try {
        PokemonItem.from(PokemonProperties.parse(speciesName), 1)
    } catch (e: Exception) { ItemStack(rarityPane(chance)) }

    /**
     * Each field adds a line only when it differs from its unconstrained default: empty list,
     * null, the Int extremes, 0, or Double.MAX_VALUE. The biome line uses the entry's own biome
     * key, which matters in the "all" view.
     */
    private fun buildConditionLines(c: SpawnConditions, biomeKey: String): List<String> = buildList {
        add(t("skill.spawns.cond.biome", "value" to formatBiomeKey(biomeKey)))
        // Blocks are shown without namespace, with underscores as spaces, separated by commas.
        if (c.blockMinedAny.isNotEmpty()) add(t("skill.spawns.cond.block", "value" to c.blockMinedAny.joinToString(", ") { it.substringAfter(":").replace("_", " ") }))
        c.weather?.let { add(t("skill.spawns.cond.weather", "value" to it.replaceFirstChar { ch -> ch.uppercase() })) }
        c.timeOfDay?.let { add(t("skill.spawns.cond.time", "value" to it.replaceFirstChar { ch -> ch.uppercase() })) }
        // Integer.MAX_VALUE and Int.MAX_VALUE are the same value, so both Y bounds are checked
        // against the same "no limit" sentinel.
        if (c.maxY < Integer.MAX_VALUE) add(t("skill.spawns.cond.below_y", "value" to c.maxY))
        if (c.minY > Integer.MIN_VALUE) add(t("skill.spawns.cond.above_y", "value" to c.minY))
        if (c.minExcavationScore > 0.0) add(t("skill.spawns.cond.min_score", "value" to c.minExcavationScore))
        if (c.maxExcavationScore < Double.MAX_VALUE) add(t("skill.spawns.cond.max_score", "value" to c.maxExcavationScore))
        if (c.minSkillLevel > 0) add(t("skill.spawns.cond.min_skill", "value" to c.minSkillLevel))
        if (c.minAttentionRequired > 0.0f) add(t("skill.spawns.cond.min_attn", "value" to c.minAttentionRequired))
        if (c.minWaterPool > 0)  add(t("skill.spawns.cond.min_water", "value" to c.minWaterPool))
        if (c.maxWaterPool < Int.MAX_VALUE) add(t("skill.spawns.cond.max_water", "value" to c.maxWaterPool))
        // Only the path after the colon of the dimension id is shown.
        if (c.dimension != null) add(t("skill.spawns.cond.dimension", "value" to c.dimension.substringAfter(":")))
    }

    // ------------------------------------------------------------------
    // EXPLANATION ITEMS
    // ------------------------------------------------------------------

    private fun buildBlockScoreItem(profession: String): ItemStack = when (profession) {
        "mining" -> item(Items.IRON_ORE,
            "§6§lOre Score",
            "§7Score = sum of ore multipliers per block.",
            "§7Ores act as power-ups to total score.",
            "",
            "§fDiamond / Emerald / Anc. Debris §8→  §a4× bonus",
            "§fRedstone / Lapis Ore            §8→  §a3× bonus",
            "§fGold Ore                        §8→  §a2.5× bonus",
            "§fIron Ore                        §8→  §a2× bonus",
            "§fCoal / Copper Ore               §8→  §a1.5× bonus",
            "§fStone / Obsidian / Other        §8→  §a1 pt §8(base)",
            "§fGravel                          §8→  §80 pts §8(skipped)",
            "§8Unbreakable blocks              §8→  §80 pts §8(skipped)")
        "fishing" -> item(Items.WATER_BUCKET, "§6§lWater Pool Score",
            "§7Score = size of the contiguous water body.",
            "§7Larger pools unlock rarer Pokemon rolls.",
            "",
            "§f<  10 blocks  §8→  §7Small pond §8(common only)",
            "§f10–49 blocks  §8→  §7Medium lake",
            "§f50–99 blocks  §8→  §7Large lake §8(legendaries possible)",
            "§f100+ blocks   §8→  §7Ocean / river §8(all rarities)",
            "",
            "§8Open ocean and large rivers count as",
            "§8very large pools automatically.")
        "cutting" -> item(Items.OAK_LOG, "§6§lCutting Score",
            "§7Score = number of logs felled × multiplier.",
            "§7Each log chopped adds §a1 point§7.",
            "",
            "§fCut        §8→  §a~10–20 §8logs  §7(1×1 straight trunk)",
            "§fX-Scissor  §8→  §aup to §f80 §8logs  §72×2, curved, diagonal",
            "§fGuillotine §8→  §aup to §f300 §8logs  §7any tree, full BFS",
            "",
            "§7More logs = higher score = rarer finds.",
            "§8Multiplied by cuttingScoreMultiplier in config.")
        "digging" -> item(Items.CLAY_BALL, "§6§lExcavation Score",
            "§7Each block broken adds points to your score.",
            "§7Higher score → rarer Pokemon rolls.",
            "",
            "§fSuspicious Sand  §8→  §a3.5 pts",
            "§fClay             §8→  §a3.0 pts",
            "§fGravel           §8→  §a2.5 pts",
            "§fMud / Soul Sand  §8→  §a2.0 pts",
            "§fSand             §8→  §a1.5 pts",
            "§fDirt / Other     §8→  §a1.0 pts",
            "§fPowder Snow      §8→  §a0.5 pts",
            "",
            "§8Score = sum across all blocks in the tunnel.")
        else -> item(Items.BOOK, "§6§lScore", "§7No block score for this skill.")
    }

    /**
     * Lore lines come from a per-profession array spread into item. Fishing, insomnia and unknown
     * professions produce the title with no lore.
     */
    private fun buildMovesItem(profession: String) = item(Items.GOLDEN_SWORD, "§e§lMove Progression", *(when (profession) {
        "mining"   -> arrayOf(
            "§8Crater drills inward from the impact point.",
            "§8Cross-sections (width×width) per depth layer.",
            "",
            "§frock smash  §8Lv §f0   §8→  §7S1  (2-4-4-2)",
            "             §8Lv §f10  §8→  §7S2  (2-4-4-4-2)",
            "§fbrick break §8Lv §f20  §8→  §7S3  (2-4-4-4-4-2)",
            "             §8Lv §f30  §8→  §7S4  (2-4-6-6-4-2)",
            "§fsuperpower  §8Lv §f40  §8→  §7S5  (2-4-6-6-6-4-2)",
            "             §8Lv §f50  §8→  §7S6  (2-4-6-6-6-6-4-2)")
        "cutting"  -> arrayOf(
            "§8Different moves target different tree sizes.",
            "",
            "§fcut        §8Lv §f0   §8→  §71×1 straight trunk, up to §f20 §7logs",
            "§fx-scissor  §8Lv §f30  §8→  §72×2 + curved/diagonal trees, up to §f80 §7logs",
            "§fguillotine §8Lv §f50  §8→  §7any tree, full 18-dir BFS §8(up to §f300 §7logs)")
        "digging"  -> arrayOf(
            "§8Excavates in the direction you look.",
            "",
            "§fdig        §8Lv §70   §8→  §72×2 face",
            "§fmagnitude  §8Lv §720  §8→  §73×3 face",
            "§fbulldoze   §8Lv §740  §8→  §74×4 face",
            "§fearthquake §8Lv §760  §8→  §75×5 face")
        else       -> emptyArray()
    }))

    /**
     * Lines come from numbered lang keys, with "" entries as blank spacer lines. The insomnia
     * guide fills in the light limit and the per-day health, damage and armor bonuses from config.
     */
    private fun buildQuickGuide(profession: String) = when (profession) {
        "mining" -> item(Items.WRITABLE_BOOK, t("skill.quick_guide"),
            t("skill.guide.mining.1"), "",
            t("skill.guide.mining.2"), t("skill.guide.mining.3"), t("skill.guide.mining.4"), "",
            t("skill.guide.mining.5"), t("skill.guide.mining.6"), t("skill.guide.mining.7"), t("skill.guide.mining.8"), "",
            t("skill.guide.mining.9"), t("skill.guide.mining.10"), "",
            t("skill.guide.mining.11"), t("skill.guide.mining.12"), t("skill.guide.mining.13"))
        "fishing" -> item(Items.WRITABLE_BOOK, t("skill.quick_guide"),
            t("skill.guide.fishing.1"), "",
            t("skill.guide.fishing.2"), t("skill.guide.fishing.3"), t("skill.guide.fishing.4"), "",
            t("skill.guide.fishing.5"), t("skill.guide.fishing.6"), t("skill.guide.fishing.7"), "",
            t("skill.guide.fishing.8"))
        "insomnia" -> item(Items.WRITABLE_BOOK, t("skill.quick_guide"),
            t("skill.guide.insomnia.1"), "",
            t("skill.guide.insomnia.2"), t("skill.guide.insomnia.3"), t("skill.guide.insomnia.4", "maxLight" to CobblemonMikeSkills.insomniaSpawnMaxLightLevel),
            t("skill.guide.insomnia.5"), t("skill.guide.insomnia.6"), "",
            t("skill.guide.insomnia.7"), t("skill.guide.insomnia.8", "hp" to CobblemonMikeSkills.insomniaBonusHealthPerDay),
            t("skill.guide.insomnia.9", "dmg" to CobblemonMikeSkills.insomniaBonusDamagePerDay), t("skill.guide.insomnia.10", "armor" to CobblemonMikeSkills.insomniaBonusArmorPerDay), "",
            t("skill.guide.insomnia.11"), t("skill.guide.insomnia.12"))
        "cutting" -> item(Items.WRITABLE_BOOK, t("skill.quick_guide"),
            t("skill.guide.cutting.1"), "",
            t("skill.guide.cutting.2"), t("skill.guide.cutting.3"), t("skill.guide.cutting.4"), "",
            t("skill.guide.cutting.5"), t("skill.guide.cutting.6"), t("skill.guide.cutting.7"), t("skill.guide.cutting.8"), "",
            t("skill.guide.cutting.9"), t("skill.guide.cutting.10"), "",
            t("skill.guide.cutting.11"))
        "digging" -> item(Items.WRITABLE_BOOK, t("skill.quick_guide"),
            t("skill.guide.digging.1"), "",
            t("skill.guide.digging.2"), t("skill.guide.digging.3"), t("skill.guide.digging.4"), "",
            t("skill.guide.digging.5"), t("skill.guide.digging.6"), t("skill.guide.digging.7"), t("skill.guide.digging.8"), t("skill.guide.digging.9"), "",
            t("skill.guide.digging.10"))
        else -> item(Items.WRITABLE_BOOK, t("skill.quick_guide"))
    }

    // ------------------------------------------------------------------
    // Helpers
    // ------------------------------------------------------------------

    private fun tabItem(base: Item, label: String, count: Int, active: Boolean): ItemStack =
        item(base, "$label${if (active) t("skill.spawns.tab_active") else t("skill.spawns.tab_click")}",
            t("skill.spawns.entries_count", "count" to count)).also {
            // The active tab is marked with a glint override as well as its label suffix.
            if (active) it.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true)
        }

    /**
     * 54 slots are the six rows of nine this menu uses. The empty custom name gives the panes a
     * blank tooltip title.
     */
    private fun fillGlass(menu: SkillGuiMenu) {
        val pane = ItemStack(Items.GRAY_STAINED_GLASS_PANE).apply { set(DataComponents.CUSTOM_NAME, Component.empty()) }
        // Each slot gets its own copy so later changes to one stack cannot affect the others.
        for (i in 0 until 54) menu.setSlot(i, pane.copy())
    }

    /**
     * Wraps a plain ItemStack of the given item with a name and optional lore lines.
     */
    fun item(base: Item, name: String, vararg lore: String): ItemStack =
        applyDisplay(ItemStack(base), name, lore.toList())

    /**
     * Minecraft renders custom names and lore in italics by default, so italic is switched off on
     * each component.
     */
    private fun applyDisplay(stack: ItemStack, name: String, lore: List<String>): ItemStack {
        stack.set(DataComponents.CUSTOM_NAME, Component.literal(name).withStyle { it.withItalic(false) })
        // With empty lore, the LORE component is left as it was on the stack.
        if (lore.isNotEmpty()) stack.set(DataComponents.LORE, ItemLore(lore.map { Component.literal(it).withStyle { s -> s.withItalic(false) } }))
        return stack
    }

    /**
     * Color bands by percentage chance: 5 or more is lime, 2 or more yellow, 0.5 or more orange,
     * and anything lower red. Example: 1.2 gives orange.
     */
    private fun rarityPane(chance: Double): Item = when {
        chance >= 5.0 -> Items.LIME_STAINED_GLASS_PANE
        chance >= 2.0 -> Items.YELLOW_STAINED_GLASS_PANE
        chance >= 0.5 -> Items.ORANGE_STAINED_GLASS_PANE
        else          -> Items.RED_STAINED_GLASS_PANE
    }

    // Page arg: biomeIdx * 10000 + typeIdx * 100 + pageNum
    private fun packPageArg(biomeIdx: Int, typeIdx: Int, pageNum: Int) = biomeIdx * 10_000 + typeIdx * 100 + pageNum
    /**
     * Decoding example: 30102 gives biome 3, type (30102 / 100) % 100 = 1, page 2. The fields
     * decode correctly only while the page number and type index stay below 100.
     */
    private fun biomeIdxOf(pa: Int) = pa / 10_000
    /**
     * Taking the value modulo 100 strips off the biome part so that only the tab index remains.
     */
    private fun typeIdxOf(pa: Int)  = (pa / 100) % 100
    /**
     * The last two decimal digits hold the page number.
     */
    private fun pageNumOf(pa: Int)  = pa % 100

    /**
     * Known professions use lang labels; any other name is shown with only its first letter
     * capitalised.
     */
    fun professionTitle(profession: String): String = when (profession) {
        "mining"   -> t("profession.mining.label")
        "fishing"  -> t("profession.fishing.label")
        "insomnia" -> t("profession.insomnia.label")
        "cutting"  -> t("profession.cutting.label")
        "digging"  -> t("profession.digging.label")
        else       -> profession.replaceFirstChar { it.uppercase() }
    }

    /**
     * Only cutting is renamed (to "woodLogging"); every other profession name is used unchanged as
     * the skill id.
     */
    private fun skillIdOf(profession: String): String = when (profession) {
        "mining"   -> "mining"
        "insomnia" -> "insomnia"
        "cutting"  -> "woodLogging"
        else       -> profession
    }

    /**
     * Key order: the sorted specific biome keys, then "any" if the table has it, then "all" always
     * last. Example: {forest, any, desert} gives [desert, forest, any, all]. The biome selector's
     * indices refer to this list.
     */
    private fun tableKeys(table: Map<String, List<SpawnEntryGroup>>): List<String> {
        val keys = table.keys.filter { it != "any" }.sorted().toMutableList()
        if (table.containsKey("any")) keys.add("any")
        keys.add("all")
        return keys
    }

    /**
     * An unknown profession reports enabled, so the toggle shows as lime.
     */
    private fun isEnabled(player: ServerPlayer, profession: String): Boolean = when (profession) {
        "mining"  -> SkillToggleSettings.isMiningEnabled(player)
        "fishing" -> SkillToggleSettings.isFishingEnabled(player)
        "insomnia"-> SkillToggleSettings.isInsomniaEnabled(player)
        "cutting" -> SkillToggleSettings.isCuttingEnabled(player)
        "digging" -> SkillToggleSettings.isDiggingEnabled(player)
        else      -> true
    }

    /**
     * Returns the result from SkillToggleSettings; an unknown profession changes nothing and
     * returns false.
     */
    private fun toggle(player: ServerPlayer, profession: String): Boolean = when (profession) {
        "mining"  -> SkillToggleSettings.toggleMining(player)
        "fishing" -> SkillToggleSettings.toggleFishing(player)
        "insomnia"-> SkillToggleSettings.toggleInsomnia(player)
        "cutting" -> SkillToggleSettings.toggleCutting(player)
        "digging" -> SkillToggleSettings.toggleDigging(player)
        else      -> false
    }

    /**
     * The counter label for slot 38, with a generic label for unknown professions.
     */
    private fun actionLabel(profession: String): String = when (profession) {
        "mining"   -> t("skill.action.craters")
        "fishing"  -> t("skill.action.casts")
        "insomnia" -> t("skill.action.ghosts")
        "cutting"  -> t("skill.action.trees_felled")
        "digging"  -> t("skill.action.digs")
        else       -> t("skill.action.default")
    }

    /**
     * Icon for the action counter; an unknown profession gets paper.
     */
    private fun actionItem(profession: String): Item = when (profession) {
        "mining"   -> Items.IRON_PICKAXE
        "fishing"  -> Items.FISHING_ROD
        "insomnia" -> Items.PHANTOM_MEMBRANE
        "cutting"  -> Items.IRON_AXE
        "digging"  -> Items.IRON_SHOVEL
        else       -> Items.PAPER
    }

    /**
     * An unknown profession gets an empty map; tableKeys then yields just ["all"], and the browser
     * shows the empty message.
     */
    internal fun tableFor(profession: String): Map<String, List<SpawnEntryGroup>> = when (profession) {
        "mining"   -> CobblemonMikeSkills.miningTable
        "fishing"  -> CobblemonMikeSkills.fishingTable
        "insomnia" -> CobblemonMikeSkills.insomniaTable
        "cutting"  -> CobblemonMikeSkills.cuttingTable
        "digging"  -> CobblemonMikeSkills.diggingTable
        else       -> emptyMap()
    }

    /**
     * Example: "is_desert_or_badlands" loses "is_", becomes "desert / badlands", and is
     * title-cased to "Desert / Badlands". "all" uses the translated label instead.
     */
    fun formatBiomeKey(key: String): String = when (key) {
        "all"   -> t("skill.spawns.all_biomes")
        else    -> key.removePrefix("is_").replace("_or_", " / ").replace("_", " ")
            .split(" ").joinToString(" ") { it.replaceFirstChar { c -> c.uppercase() } }
    }

    /**
     * The thresholds 1, 3, 5 and 7 days match the tiers listed on the insomnia explanation panel;
     * from 7 days on the result is "max".
     */
    private fun nextInsomniaTier(days: Int): String = when {
        days < 1  -> "1"
        days < 3  -> "3"
        days < 5  -> "5"
        days < 7  -> "7"
        else      -> "max"
    }
}
