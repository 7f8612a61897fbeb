/*
 * Builds the server-side settings screen for the skills mod as a 6×9 grid of items. Every cell
 * starts as a blank black pane and is then overwritten by one section per profession (fishing,
 * digging, cutting, mining, insomnia) and by a global settings area. Each interactive cell is an
 * ItemStack whose name and lore show the current value, paired with a click handler. The handler
 * writes a new value into CobblemonMikeSkills or ProfessionConfigurations, saves it, and calls
 * clicker.navigate(). Numeric settings step through fixed preset lists via the next* helpers, and
 * booleans flip. Slot numbers follow row × 9 + column, and the sections use disjoint slots, so
 * only the glass fill has to run first.
 */
package dev.privilor.cobblemonmikeskills.gui

import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills
import dev.privilor.cobblemonmikeskills.insomnia.InsomniaUtils
import dev.privilor.cobblemonmikeskills.utils.MikeSkillsConfigurations
import dev.privilor.cobblemonmikeskills.utils.ProfessionConfigurations
import net.minecraft.ChatFormatting
import net.minecraft.core.component.DataComponents
import net.minecraft.network.chat.Component
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.item.component.ItemLore

/**
 * Pure builder for the MikeSkills config GUI.
 *
 * All 54 cells (6 rows × 9 columns) are pre-filled with black glass panes,
 * then overwritten by each profession section and the global settings.
 */
object ConfigGuiBuilder {

    // ── Presets ────────────────────────────────────────────────────────────────
    private val COOLDOWN_PRESETS  = listOf(0, 60, 120, 240, 360, 720)
    /**
     * These preset lists, and COOLDOWN_PRESETS above, must stay in ascending order. The next*
     * helpers take the first entry greater than the current value, so an unsorted list would skip
     * entries or wrap early. Action cooldowns are in seconds and legendary cooldowns are in
     * minutes.
     */
    private val ACTION_CD_PRESETS = listOf(0, 1, 2, 3, 5, 10, 15, 30, 60)
    /**
     * Fractions of 1 that formatNothingChance shows as percentages. 0.50 is the highest entry, and
     * the next click from it wraps back to 0.0.
     */
    private val NOTHING_PRESETS   = listOf(0.0, 0.05, 0.10, 0.15, 0.20, 0.25, 0.30, 0.40, 0.50)

    // ── Cycling helpers ───────────────────────────────────────────────────────

    private fun nextActionCooldown(current: Int): Int =
        ACTION_CD_PRESETS.firstOrNull { it > current } ?: 0

    /**
     * Builds the colored value shown in the action cooldown item's title. The value comes from
     * nextActionCooldown, which returns the first preset above the current value or wraps to 0.
     * For example, 5 → 10, 7 (not a preset) → 10, and 60 → 0. A negative value falls into the `<
     * 60` branch and prints as, for example, "-5s".
     */
    private fun formatActionCooldown(seconds: Int): String = when {
        seconds == 0  -> "§aOFF §8(no cooldown)"
        seconds == 1  -> "§f1s"
        seconds < 60  -> "§f${seconds}s"
        // 60 is the largest preset and the only value besides 0 that gets a gray hint. Anything
        // above it never comes from the presets and prints as plain seconds.
        seconds == 60 -> "§f60s §8(1 min)"
        else          -> "§f${seconds}s"
    }

    /**
     * The 0.001 margin stops a value sitting a hair above a preset from picking that same preset
     * again. With current 0.10, the first entry above 0.101 is 0.15. From 0.50 nothing qualifies,
     * so the cycle wraps to 0.0.
     */
    private fun nextNothingChance(current: Double): Double =
        NOTHING_PRESETS.firstOrNull { it > current + 0.001 } ?: 0.0

    private fun formatNothingChance(v: Double): String {
        // The percentage is truncated, not rounded. For example, 0.05 × 100 = 5.0 → 5, and 0.304 ×
        // 100 = 30.4 → 30.
        val pct = (v * 100).toInt()
        // Only a truncated value of exactly 0 gets the green label and the hint. Every other value
        // is printed in white with a percent sign.
        return if (pct == 0) "§a0% §8(always finds something)" else "§f$pct%"
    }

    /**
     * Steps legendary cooldown minutes 0 → 60 → 120 → 240 → 360 → 720 → 0. A value between presets
     * moves up to the next one, so 90 becomes 120.
     */
    private fun nextCooldown(current: Int): Int =
        COOLDOWN_PRESETS.firstOrNull { it > current } ?: 0

    /**
     * Hour hints appear only for the exact preset values from 60 upward. A value such as 90 falls
     * to the last branch and shows "90 min" in white, and every value from 1 to 59 is shown in
     * plain minutes.
     */
    private fun formatCooldown(minutes: Int): String = when {
        minutes == 0   -> "§aOFF §8(no cooldown)"
        minutes < 60   -> "§f$minutes min"
        minutes == 60  -> "§f60 min §8(1 h)"
        minutes == 120 -> "§f120 min §8(2 h)"
        minutes == 240 -> "§f240 min §8(4 h)"
        minutes == 360 -> "§f360 min §8(6 h)"
        minutes == 720 -> "§f720 min §8(12 h)"
        else           -> "§f$minutes min"
    }

    // ── Entry point ───────────────────────────────────────────────────────────

    fun build(menu: ConfigGuiMenu, player: ServerPlayer) {
        // Fill everything with dark glass first
        for (i in 0 until 54) menu.setSlot(i, glass())

        // Each section writes only to its own slots, so the order of these calls does not change
        // the result. The glass loop must run first, or it would overwrite them. No section sets
        // slots 1, 3, 5 or 12, so those stay as glass.
        buildFishing(menu, player)
        // Each profession takes two columns: fishing 0–1, digging 2–3, cutting 4–5 and mining 6–7.
        // The header or back button sits in row 0, and the enable toggle sits directly below it in
        // row 1.
        buildDigging(menu, player)
        buildCutting(menu, player)
        buildMining(menu, player)
        // Insomnia has only column 8, so it also takes slot 7 in row 0 for its action cooldown.
        buildInsomnia(menu, player)
        // The global section fills row 4's free slots 37, 39 and 43 and all of row 5 (45–53).
        buildGlobal(menu, player)
    }

    // ── Fishing ───────────────────────────────────────────────────────────────

    private fun buildFishing(menu: ConfigGuiMenu, player: ServerPlayer) {
        // ── Row 0: back ──────────────────────────────────────────────────────
        menu.setSlot(0, item(Items.ARROW, "§7← Back to Hub",
            "§7Return to the Skills Hub.")) { clicker ->
            clicker.serverPlayer.closeContainer()
            // The current container is closed before the hub is opened for the same player that
            // clicked.
            HubGuiMenu.openFor(clicker.serverPlayer)
        }

        // ── Row 1: toggle ────────────────────────────────────────────────────
        val fishEn = ProfessionConfigurations.fishing.enabled
        // Slot 9 is row 1, column 0. The handler negates `fishEn`, the value captured when this
        // menu was built, rather than re-reading the field. It then saves through
        // ProfessionConfigurations.saveAll, since the enable flag lives on the per-profession
        // configuration object, not on CobblemonMikeSkills.
        menu.setSlot(9, toggleItem(
            enabled  = fishEn,
            name     = "Fishing",
            xpMult   = CobblemonMikeSkills.fishingXpMultiplier,
            scoreMult = CobblemonMikeSkills.fishingScoreMultiplier,
        )) { clicker ->
            ProfessionConfigurations.fishing.enabled = !fishEn
            // Saving comes before navigate here and in every other handler, so the new value is
            // already stored when the next step runs.
            ProfessionConfigurations.saveAll()
            clicker.navigate()
        }

        // ── Row 2: table reload ──────────────────────────────────────────────
        menu.setSlot(18, item(Items.BOOK, "§bReload Fishing Table",
            "§7Click to reload JSON")) { clicker ->
            CobblemonMikeSkills.loadFishingSpawnTable()
            // The confirmation goes to `player`, the player this menu was built for, which the
            // closure captured. It does not go to the clicker.
            player.sendSystemMessage(
                Component.literal("Fishing table reloaded!").withStyle(ChatFormatting.GREEN)
            )
            clicker.navigate()
        }

        // ── Row 2: action cooldown ───────────────────────────────────────────
        val fishACD = CobblemonMikeSkills.fishingCooldownSeconds
        // Slot 19 is row 2, column 1. A click stores the preset after the build-time value (3 → 5,
        // 15 → 30) and wraps 60 back to 0, which the title shows as OFF.
        menu.setSlot(19, actionCooldownItem(fishACD, "Fishing")) { clicker ->
            CobblemonMikeSkills.fishingCooldownSeconds = nextActionCooldown(fishACD)
            MikeSkillsConfigurations.saveConfig()
            clicker.navigate()
        }

        // ── Row 3: battle toggle ─────────────────────────────────────────────
        val fishBat = CobblemonMikeSkills.startBattleOnFishHooked
        // Flips whether a hooked fish starts a battle at once. battleToggleItem shows a diamond
        // sword for ON and a wooden sword for OFF.
        menu.setSlot(27, battleToggleItem(fishBat, "Fishing")) { clicker ->
            CobblemonMikeSkills.startBattleOnFishHooked = !fishBat
            MikeSkillsConfigurations.saveConfig()
            clicker.navigate()
        }

        // ── Row 3: legendary cooldown ────────────────────────────────────────
        val fishCD = CobblemonMikeSkills.fishingLegendaryCooldownMin
        // Slot 28 is row 3, column 1. Each click advances one minute preset, and 720 wraps back to
        // 0.
        menu.setSlot(28, cooldownItem(fishCD, "Fishing")) { clicker ->
            CobblemonMikeSkills.fishingLegendaryCooldownMin = nextCooldown(fishCD)
            MikeSkillsConfigurations.saveConfig()
            clicker.navigate()
        }

        // ── Row 4: nothing ───────────────────────────────────────────────────
        val fishNothing = CobblemonMikeSkills.allowFishNothing
        // Slot 36 is row 4, column 0. The description strings are passed positionally into
        // boolToggleItem's vararg after the named arguments, and the click prompt is appended
        // after them.
        menu.setSlot(36, boolToggleItem(
            enabled = fishNothing,
            name    = "Allow Fish Nothing",
            icon    = Items.BUCKET,
            "§7ON  §8— §7fishing can yield nothing.",
            "§7OFF §8— §7every cast guarantees a reward."
        )) { clicker ->
            CobblemonMikeSkills.allowFishNothing = !fishNothing
            MikeSkillsConfigurations.saveConfig()
            clicker.navigate()
        }

        // ── Row 1: drop fishing loot toggle ──────────────────────────────────
        val fishDrops = CobblemonMikeSkills.dropFishingLoot
        // Slot 10 shares row 1 with the fishing toggle in slot 9. Fishing has no header item
        // because slot 0 in its column holds the back arrow instead.
        menu.setSlot(10, boolToggleItem(
            enabled = fishDrops,
            name    = "Drop Fishing Loot",
            icon    = Items.COD,
            "§7Drop vanilla fishing loot (fish,",
            "§7treasure, junk) alongside rewards."
        )) { clicker ->
            CobblemonMikeSkills.dropFishingLoot = !fishDrops
            MikeSkillsConfigurations.saveConfig()
            clicker.navigate()
        }
    }

    // ── Digging ───────────────────────────────────────────────────────────────

    private fun buildDigging(menu: ConfigGuiMenu, player: ServerPlayer) {
        // ── Row 0: header ────────────────────────────────────────────────────
        menu.setSlot(2, item(Items.IRON_SHOVEL, "§6§lDigging"))

        // ── Row 1: toggle ────────────────────────────────────────────────────
        val digEn = ProfessionConfigurations.digging.enabled
        // Slot 11 sits directly under the digging header in slot 2. As with fishing, the click
        // flips the build-time value and saves through the profession configuration.
        menu.setSlot(11, toggleItem(
            enabled  = digEn,
            name     = "Digging",
            xpMult   = CobblemonMikeSkills.diggingXpMultiplier,
            scoreMult = CobblemonMikeSkills.diggingScoreMultiplier,
        )) { clicker ->
            ProfessionConfigurations.digging.enabled = !digEn
            // The enable flag belongs to ProfessionConfigurations, so it is saved with saveAll
            // rather than saveConfig.
            ProfessionConfigurations.saveAll()
            clicker.navigate()
        }

        // ── Row 2: table reload ──────────────────────────────────────────────
        menu.setSlot(20, item(Items.BOOK, "§6Reload Digging Table",
            "§7Click to reload JSON")) { clicker ->
            CobblemonMikeSkills.loadDiggingSpawnTable()
            // The message is sent after the load call returns, and only the digging table is
            // reloaded.
            player.sendSystemMessage(
                Component.literal("Digging table reloaded!").withStyle(ChatFormatting.GREEN)
            )
            clicker.navigate()
        }

        // ── Row 2: action cooldown ───────────────────────────────────────────
        val digACD = CobblemonMikeSkills.diggingCooldownSeconds
        // Slot 21 is row 2, column 3. The cooldown cycles through the same second presets as the
        // other professions and is stored in diggingCooldownSeconds.
        menu.setSlot(21, actionCooldownItem(digACD, "Digging")) { clicker ->
            CobblemonMikeSkills.diggingCooldownSeconds = nextActionCooldown(digACD)
            MikeSkillsConfigurations.saveConfig()
            clicker.navigate()
        }

        // ── Row 3: battle toggle ─────────────────────────────────────────────
        val digBat = CobblemonMikeSkills.startBattleOnDig
        // Slot 29 is in column 2 of row 3, next to the legendary cooldown in slot 30.
        menu.setSlot(29, battleToggleItem(digBat, "Digging")) { clicker ->
            CobblemonMikeSkills.startBattleOnDig = !digBat
            MikeSkillsConfigurations.saveConfig()
            clicker.navigate()
        }

        // ── Row 3: legendary cooldown ────────────────────────────────────────
        val digCD = CobblemonMikeSkills.diggingLegendaryCooldownMin
        // Each profession has its own legendary cooldown field, but all of them share the minute
        // presets and the CLOCK item from cooldownItem.
        menu.setSlot(30, cooldownItem(digCD, "Digging")) { clicker ->
            CobblemonMikeSkills.diggingLegendaryCooldownMin = nextCooldown(digCD)
            MikeSkillsConfigurations.saveConfig()
            clicker.navigate()
        }

        // ── Row 4: drop dig blocks toggle ────────────────────────────────────
        val digDrops = CobblemonMikeSkills.dropDigBlocks
        // Slot 38 is row 4, column 2, below the battle toggle. The lore only describes the flag;
        // this builder just stores it.
        menu.setSlot(38, boolToggleItem(
            enabled = digDrops,
            name    = "Drop Dig Blocks",
            icon    = Items.DIRT,
            "§7Drop vanilla loot from excavated",
            "§7blocks (dirt, gravel, clay, etc.)."
        )) { clicker ->
            CobblemonMikeSkills.dropDigBlocks = !digDrops
            MikeSkillsConfigurations.saveConfig()
            clicker.navigate()
        }
    }

    // ── Cutting ───────────────────────────────────────────────────────────────

    private fun buildCutting(menu: ConfigGuiMenu, player: ServerPlayer) {
        // ── Row 0: header ────────────────────────────────────────────────────
        menu.setSlot(4, item(Items.IRON_AXE, "§a§lCutting"))

        // ── Row 1: toggle ────────────────────────────────────────────────────
        val cutEn = ProfessionConfigurations.cutting.enabled
        // Cutting uses columns 4 and 5, with two extra toggles in column 5 (slots 41 and 14)
        // beyond the common set.
        menu.setSlot(13, toggleItem(
            enabled  = cutEn,
            name     = "Cutting",
            xpMult   = CobblemonMikeSkills.cuttingXpMultiplier,
            scoreMult = CobblemonMikeSkills.cuttingScoreMultiplier,
        )) { clicker ->
            ProfessionConfigurations.cutting.enabled = !cutEn
            // Saves all profession configurations, not only cutting's, after the flag changes.
            ProfessionConfigurations.saveAll()
            clicker.navigate()
        }

        // ── Row 2: table reload ──────────────────────────────────────────────
        menu.setSlot(22, item(Items.BOOK, "§aReload Cutting Table",
            "§7Click to reload JSON")) { clicker ->
            CobblemonMikeSkills.loadCuttingSpawnTable()
            // Only the cutting table is reloaded; the other tables keep their current contents
            // until their own buttons or Reload All are used.
            player.sendSystemMessage(
                Component.literal("Cutting table reloaded!").withStyle(ChatFormatting.GREEN)
            )
            clicker.navigate()
        }

        // ── Row 2: action cooldown ───────────────────────────────────────────
        val cutACD = CobblemonMikeSkills.cuttingCooldownSeconds
        // Slot 23 is row 2, column 5. Its value is independent of the other professions' action
        // cooldowns.
        menu.setSlot(23, actionCooldownItem(cutACD, "Cutting")) { clicker ->
            CobblemonMikeSkills.cuttingCooldownSeconds = nextActionCooldown(cutACD)
            MikeSkillsConfigurations.saveConfig()
            clicker.navigate()
        }

        // ── Row 3: battle toggle ─────────────────────────────────────────────
        val cutBat = CobblemonMikeSkills.startBattleOnCut
        // Slot 31 is row 3, column 4.
        menu.setSlot(31, battleToggleItem(cutBat, "Cutting")) { clicker ->
            CobblemonMikeSkills.startBattleOnCut = !cutBat
            MikeSkillsConfigurations.saveConfig()
            clicker.navigate()
        }

        // ── Row 3: legendary cooldown ────────────────────────────────────────
        val cutCD = CobblemonMikeSkills.cuttingLegendaryCooldownMin
        // Slot 32 is row 3, column 5.
        menu.setSlot(32, cooldownItem(cutCD, "Cutting")) { clicker ->
            CobblemonMikeSkills.cuttingLegendaryCooldownMin = nextCooldown(cutCD)
            MikeSkillsConfigurations.saveConfig()
            clicker.navigate()
        }

        // ── Row 4: drop cut logs toggle ──────────────────────────────────────
        val cutDropLogs = CobblemonMikeSkills.dropCutLogs
        // Slot 40 is row 4, column 4. Like every boolean here, the handler flips the build-time
        // snapshot and saves the global config.
        menu.setSlot(40, boolToggleItem(
            enabled = cutDropLogs,
            name    = "Drop Cut Logs",
            icon    = Items.OAK_LOG,
            "§7Drop vanilla loot from chopped",
            "§7logs (wood, sticks, etc.)."
        )) { clicker ->
            CobblemonMikeSkills.dropCutLogs = !cutDropLogs
            MikeSkillsConfigurations.saveConfig()
            clicker.navigate()
        }

        // ── Row 4: destroy leaves toggle ─────────────────────────────────────
        val cutDestroy = CobblemonMikeSkills.cutDestroyLeaves
        // Slot 41 is row 4, column 5. This flag is stored separately from the drop-leaves toggle
        // in slot 14, and this file does not tie them together.
        menu.setSlot(41, boolToggleItem(
            enabled = cutDestroy,
            name    = "Destroy Leaves",
            icon    = Items.SHEARS,
            "§7ON  §8— §7leaves are removed instantly on cut.",
            "§7OFF §8— §7leaves are left; vanilla slow-decay applies."
        )) { clicker ->
            CobblemonMikeSkills.cutDestroyLeaves = !cutDestroy
            MikeSkillsConfigurations.saveConfig()
            clicker.navigate()
        }

        // ── Row 1: drop cut leaves toggle ────────────────────────────────────
        val cutDropLeaves = CobblemonMikeSkills.dropCutLeaves
        // Slot 14 is row 1, column 5, beside the cutting enable toggle.
        menu.setSlot(14, boolToggleItem(
            enabled = cutDropLeaves,
            name    = "Drop Cut Leaves",
            icon    = Items.OAK_LEAVES,
            "§7Felled leaves drop their block item",
            "§7(silk-touch behaviour)."
        )) { clicker ->
            CobblemonMikeSkills.dropCutLeaves = !cutDropLeaves
            MikeSkillsConfigurations.saveConfig()
            clicker.navigate()
        }
    }

    // ── Mining ────────────────────────────────────────────────────────────────

    private fun buildMining(menu: ConfigGuiMenu, player: ServerPlayer) {
        // ── Row 0: header ────────────────────────────────────────────────────
        menu.setSlot(6, item(Items.IRON_PICKAXE, "§6§lMining"))

        // ── Row 1: toggle ────────────────────────────────────────────────────
        val mineEn = ProfessionConfigurations.mining.enabled
        // Mining uses columns 6 and 7, following the same layout as digging with one extra toggle
        // in slot 16.
        menu.setSlot(15, toggleItem(
            enabled  = mineEn,
            name     = "Mining",
            xpMult   = CobblemonMikeSkills.miningXpMultiplier,
            scoreMult = CobblemonMikeSkills.miningScoreMultiplier,
        )) { clicker ->
            ProfessionConfigurations.mining.enabled = !mineEn
            // The profession flag is persisted with the other profession settings.
            ProfessionConfigurations.saveAll()
            clicker.navigate()
        }

        // ── Row 2: table reload ──────────────────────────────────────────────
        menu.setSlot(24, item(Items.BOOK, "§6Reload Mining Table",
            "§7Click to reload JSON")) { clicker ->
            CobblemonMikeSkills.loadMiningSpawnTable()
            // As in the other reload buttons, the message goes to the player the menu was built
            // for.
            player.sendSystemMessage(
                Component.literal("Mining table reloaded!").withStyle(ChatFormatting.GREEN)
            )
            clicker.navigate()
        }

        // ── Row 2: action cooldown ───────────────────────────────────────────
        val mineACD = CobblemonMikeSkills.miningCooldownSeconds
        // Slot 25 is row 2, column 7.
        menu.setSlot(25, actionCooldownItem(mineACD, "Mining")) { clicker ->
            CobblemonMikeSkills.miningCooldownSeconds = nextActionCooldown(mineACD)
            MikeSkillsConfigurations.saveConfig()
            clicker.navigate()
        }

        // ── Row 3: battle toggle ─────────────────────────────────────────────
        val mineBat = CobblemonMikeSkills.startBattleOnMining
        // Slot 33 is row 3, column 6.
        menu.setSlot(33, battleToggleItem(mineBat, "Mining")) { clicker ->
            CobblemonMikeSkills.startBattleOnMining = !mineBat
            MikeSkillsConfigurations.saveConfig()
            clicker.navigate()
        }

        // ── Row 3: legendary cooldown ────────────────────────────────────────
        val mineCD = CobblemonMikeSkills.miningLegendaryCooldownMin
        // Slot 34 is row 3, column 7.
        menu.setSlot(34, cooldownItem(mineCD, "Mining")) { clicker ->
            CobblemonMikeSkills.miningLegendaryCooldownMin = nextCooldown(mineCD)
            MikeSkillsConfigurations.saveConfig()
            clicker.navigate()
        }

        // ── Row 4: drop mining blocks toggle ─────────────────────────────────
        val mineDrops = CobblemonMikeSkills.dropMiningBlocks
        // Slot 42 is row 4, column 6.
        menu.setSlot(42, boolToggleItem(
            enabled = mineDrops,
            name    = "Drop Mining Blocks",
            icon    = Items.COAL_ORE,
            "§7Drop vanilla loot from crater",
            "§7blocks (ores, stone, etc.)."
        )) { clicker ->
            CobblemonMikeSkills.dropMiningBlocks = !mineDrops
            MikeSkillsConfigurations.saveConfig()
            clicker.navigate()
        }

        // ── Row 1: brick break silk touch toggle ──────────────────────────────
        val mineSilk = CobblemonMikeSkills.miningBrickBreakSilkTouch
        // Slot 16 is row 1, column 7. ON stores true in miningBrickBreakSilkTouch.
        menu.setSlot(16, boolToggleItem(
            enabled = mineSilk,
            name    = "Brick Break: Silk Touch",
            icon    = Items.STONE,
            "§7ON  §8— §7drops stone (silk-touch).",
            "§7OFF §8— §7drops cobblestone (normal)."
        )) { clicker ->
            CobblemonMikeSkills.miningBrickBreakSilkTouch = !mineSilk
            MikeSkillsConfigurations.saveConfig()
            clicker.navigate()
        }
    }

    // ── Insomnia ──────────────────────────────────────────────────────────────

    private fun buildInsomnia(menu: ConfigGuiMenu, player: ServerPlayer) {
        // ── Row 0: header ────────────────────────────────────────────────────
        menu.setSlot(8, item(Items.ENDER_EYE, "§d§lInsomnia"))

        // ── Row 0: wave delay for insomnia ──────────────────────────────────
        val insACD = CobblemonMikeSkills.insomniaCooldownSeconds
        // Slot 7 sits beside the insomnia header in row 0. Unlike the other professions,
        // insomnia's cooldown is not in row 2. The two extra lore lines are spliced in through
        // actionCooldownItem's vararg, between the description and the blank line.
        menu.setSlot(7, actionCooldownItem(insACD, "Insomnia",
            "§8Also sets the base delay between spirit",
            "§8spawn waves (dark: 1x–2x, lit: 2x–4x).")) { clicker ->
            CobblemonMikeSkills.insomniaCooldownSeconds = nextActionCooldown(insACD)
            MikeSkillsConfigurations.saveConfig()
            clicker.navigate()
        }

        // ── Row 1: toggle ────────────────────────────────────────────────────
        val insEn = ProfessionConfigurations.insomnia.enabled
        // The icon comes from insomniaToggleItem, which adds per-day scaling lines that the shared
        // toggleItem lacks.
        menu.setSlot(17, insomniaToggleItem(insEn)) { clicker ->
            ProfessionConfigurations.insomnia.enabled = !insEn
            ProfessionConfigurations.saveAll()
            // `insEn` is the state before the click, so this branch runs only when the click turns
            // insomnia off. The broadcast and InsomniaUtils.clearAllGhosts run after the new state
            // is saved. Turning insomnia on sends nothing.
            if (insEn) {
                // This goes to every player in the server's player list, not only the clicker. The
                // `false` argument is the overlay flag, so the text appears in chat rather than
                // the action bar.
                player.server.playerList.broadcastSystemMessage(
                    Component.literal("§c[MikeSkills] Insomnia was disabled globally. All spirits are fading!"), 
                    false
                )
                InsomniaUtils.clearAllGhosts()
            }
            clicker.navigate()
        }

        // ── Row 2: table reload ───────────────────────────────────────────────
        menu.setSlot(26, item(Items.BOOK, "§dReload Insomnia Table",
            "§7Click to reload JSON")) { clicker ->
            CobblemonMikeSkills.loadInsomniaSpawnTable()
            // Reloads only the insomnia table.
            player.sendSystemMessage(
                Component.literal("Insomnia table reloaded!").withStyle(ChatFormatting.GREEN)
            )
            clicker.navigate()
        }

        // ── Row 3: spirits auto-battle toggle ────────────────────────────────
        val huntBlock = CobblemonMikeSkills.preventBattlesWhenHunted
        // ON here means preventBattlesWhenHunted is true. The four lore lines describe both
        // states, so the title's ON/OFF refers to that field.
        menu.setSlot(35, boolToggleItem(
            enabled = huntBlock,
            name    = "Spirits Auto-Battle",
            icon    = Items.PHANTOM_MEMBRANE,
            "§7ON  §8— §7spirits are blocked from starting",
            "§7     Cobblemon battles; player can ignore them.",
            "§7OFF §8— §7spirits automatically initiate battles",
            "§7     with the player when they get close. §8(default)"
        )) { clicker ->
            CobblemonMikeSkills.preventBattlesWhenHunted = !huntBlock
            // Stored in the global config, not with the insomnia profession flag.
            MikeSkillsConfigurations.saveConfig()
            clicker.navigate()
        }

        // ── Row 4: legendary cooldown ────────────────────────────────────────
        val insCD = CobblemonMikeSkills.insomniaLegendaryCooldownMin
        // Slot 44 is row 4, column 8. Insomnia's legendary cooldown sits one row lower than the
        // other professions' row-3 placement, because slot 35 holds the auto-battle toggle.
        menu.setSlot(44, cooldownItem(insCD, "Insomnia")) { clicker ->
            CobblemonMikeSkills.insomniaLegendaryCooldownMin = nextCooldown(insCD)
            MikeSkillsConfigurations.saveConfig()
            clicker.navigate()
        }
    }

    // ── Global row ────────────────────────────────────────────────────────────

    private fun buildGlobal(menu: ConfigGuiMenu, player: ServerPlayer) {
        // ── Row 4: spawn browser toggle ──────────────────────────────────────
        val spawnBrowserEn = CobblemonMikeSkills.spawnBrowserEnabled
        // Slot 37 is row 4, column 1, in the gap between the fishing and digging row-4 toggles.
        menu.setSlot(37, boolToggleItem(
            enabled = spawnBrowserEn,
            name    = "Spawn Browser",
            icon    = Items.SPYGLASS,
            "§7Show the Spawn Browser button in each",
            "§7profession GUI, letting players inspect",
            "§7the full spawn table for their biome.",
            "§8Disable for a Compendium-first experience."
        )) { clicker ->
            CobblemonMikeSkills.spawnBrowserEnabled = !spawnBrowserEn
            MikeSkillsConfigurations.saveConfig()
            clicker.navigate()
        }

        // ── Row 4: compendium silhouette toggle ──────────────────────────────
        val silhouetteEn = CobblemonMikeSkills.compendiumSilhouetteEnabled
        // Slot 39 is row 4, column 3. This flag is saved independently of the Compendium master
        // switch in slot 53.
        menu.setSlot(39, boolToggleItem(
            enabled = silhouetteEn,
            name    = "Compendium Silhouettes",
            icon    = Items.GRAY_STAINED_GLASS_PANE,
            "§7ON  §8— §7undiscovered entries show as glass-pane",
            "§7     silhouettes with level & biome hints.",
            "§7OFF §8— §7only fully-discovered entries are shown",
            "§7     §8(\"no spoilers\" mode).",
            "§8Only active when Compendium is enabled."
        )) { clicker ->
            CobblemonMikeSkills.compendiumSilhouetteEnabled = !silhouetteEn
            MikeSkillsConfigurations.saveConfig()
            clicker.navigate()
        }

        // ── Row 4: ladder toggle ─────────────────────────────────────────────
        val ladderEn = CobblemonMikeSkills.ladderEnabled
        // Slot 43 is row 4, column 7.
        menu.setSlot(43, boolToggleItem(
            enabled = ladderEn,
            name    = "Skill Ladder",
            icon    = Items.BELL,
            "§7Show the skill leaderboard to players.",
            "§7Also gates the Skill Ladder button",
            "§7inside each profession GUI."
        )) { clicker ->
            CobblemonMikeSkills.ladderEnabled = !ladderEn
            MikeSkillsConfigurations.saveConfig()
            clicker.navigate()
        }

        // ── Row 5: reload all tables ─────────────────────────────────────────
        menu.setSlot(46, item(Items.NETHER_STAR, "§eReload All Tables",
            "§7Reloads all JSON spawn tables")) { clicker ->
            CobblemonMikeSkills.loadFishingSpawnTable()
            CobblemonMikeSkills.loadDiggingSpawnTable()
            CobblemonMikeSkills.loadCuttingSpawnTable()
            CobblemonMikeSkills.loadMiningSpawnTable()
            CobblemonMikeSkills.loadInsomniaSpawnTable()
            player.sendSystemMessage(
                Component.literal("All tables reloaded!").withStyle(ChatFormatting.GREEN)
            )
            clicker.navigate()
        }

        // ── Row 5: Nearby Alerts toggle ──────────────────────────────────────
        val alertEn = CobblemonMikeSkills.nearbyAlertEnabled
        // The radius is read when the menu is built and only displayed. This menu has no control
        // that changes it.
        menu.setSlot(48, boolToggleItem(
            enabled = alertEn,
            name    = "Nearby Alerts",
            icon    = Items.BELL,
            "§7Broadcast encounters to nearby players.",
            "§7Radius: §f${CobblemonMikeSkills.nearbyAlertRadius} blocks"
        )) { clicker ->
            CobblemonMikeSkills.nearbyAlertEnabled = !alertEn
            MikeSkillsConfigurations.saveConfig()
            clicker.navigate()
        }

        // ── Row 5: Reload Config ─────────────────────────────────────────────
        menu.setSlot(50, item(Items.COMMAND_BLOCK, "§cReload settings.cfg",
            "§7Reloads global mod settings")) { clicker ->
            MikeSkillsConfigurations.loadConfig()
            player.sendSystemMessage(Component.literal("Global config reloaded!").withStyle(ChatFormatting.GREEN))
            clicker.navigate()
        }

        // ── Row 5: chance to find nothing ────────────────────────────────────
        val nothing = CobblemonMikeSkills.chanceToFindNothing
        // The title uses formatNothingChance, while the last lore line prints the raw truncated
        // percentage. At 0, the title carries the hint and the lore just shows "0%".
        menu.setSlot(52, item(Items.BARRIER, "§6Blank Roll Chance: ${formatNothingChance(nothing)}",
            "§7Probability that a skill action yields",
            "§7no encounter before the table is consulted.",
            "§7Higher = fewer encounters, faster skill actions.",
            "",
            "§8Click to cycle: 0% → 5% → 10% → … → 50%",
            "§8Current: §f${(nothing * 100).toInt()}%")) { clicker ->
            CobblemonMikeSkills.chanceToFindNothing = nextNothingChance(nothing)
            // The new value comes from nextNothingChance applied to the build-time snapshot, for
            // example 0.20 → 0.25.
            MikeSkillsConfigurations.saveConfig()
            clicker.navigate()
        }

        // ── Row 5: Lucky Day toggle ──────────────────────────────────────────
        val luckyEn = CobblemonMikeSkills.luckyDayEnabled
        // Slot 45 is declared after 52, but placement depends only on the slot index, so order
        // within this method does not matter.
        menu.setSlot(45, boolToggleItem(
            enabled = luckyEn,
            name    = "Lucky Day",
            icon    = Items.SUNFLOWER,
            "§7Daily luck multiplier per player (1.0–2.0×).",
            "§7Derived from UUID + world day — deterministic.",
            "§8OFF = every player rolls no multiplier."
        )) { clicker ->
            CobblemonMikeSkills.luckyDayEnabled = !luckyEn
            MikeSkillsConfigurations.saveConfig()
            clicker.navigate()
        }

        // ── Row 5: Weekly Theme toggle ───────────────────────────────────────
        val weeklyEn = CobblemonMikeSkills.weeklyThemeEnabled
        // Slot 47 is row 5, column 2.
        menu.setSlot(47, boolToggleItem(
            enabled = weeklyEn,
            name    = "Weekly Theme",
            icon    = Items.COMPASS,
            "§7Featured skill earns +30% XP for all players.",
            "§7Rotates every 7 in-game days.",
            "§8OFF = no weekly skill bonus."
        )) { clicker ->
            CobblemonMikeSkills.weeklyThemeEnabled = !weeklyEn
            MikeSkillsConfigurations.saveConfig()
            clicker.navigate()
        }

        // ── Row 5: Moon Phase toggle ─────────────────────────────────────────
        val moonEn = CobblemonMikeSkills.moonPhaseEnabled
        // Slot 49 is row 5, column 4, the middle of the bottom row.
        menu.setSlot(49, boolToggleItem(
            enabled = moonEn,
            name    = "Moon Phase Bonus",
            icon    = Items.ENDER_EYE,
            "§7Full moon: +20% XP. New moon: −5% XP.",
            "§7Applies to all professions.",
            "§8OFF = moon phase has no effect."
        )) { clicker ->
            CobblemonMikeSkills.moonPhaseEnabled = !moonEn
            MikeSkillsConfigurations.saveConfig()
            clicker.navigate()
        }

        // ── Row 5: Daily Briefing globally-enabled toggle ────────────────────
        val briefEn = CobblemonMikeSkills.dailyBriefingEnabled
        // This switch is server-wide. The lore points to a per-player command handled outside this
        // builder.
        menu.setSlot(51, boolToggleItem(
            enabled = briefEn,
            name    = "Daily Briefing",
            icon    = Items.WRITABLE_BOOK,
            "§7Send a login message with luck, moon,",
            "§7weather, and weekly theme summary.",
            "§8Players can also toggle it individually",
            "§8via §f/pokeskill briefing on|off§8."
        )) { clicker ->
            CobblemonMikeSkills.dailyBriefingEnabled = !briefEn
            MikeSkillsConfigurations.saveConfig()
            clicker.navigate()
        }

        // ── Row 5 right: Compendium master toggle ─────────────────────────
        val compendiumEn = CobblemonMikeSkills.compendiumEnabled
        // Slot 53 is the last cell of the grid.
        menu.setSlot(53, boolToggleItem(
            enabled = compendiumEn,
            name    = "Compendium",
            icon    = Items.ENCHANTED_BOOK,
            "§7Master switch for the Compendium feature.",
            "§7ON  §8— §7Compendium tab shown; encounters tracked.",
            "§7OFF §8— §7Compendium hidden server-wide; no tracking.",
            "§8Existing player progress is preserved and",
            "§8restored automatically when re-enabled."
        )) { clicker ->
            CobblemonMikeSkills.compendiumEnabled = !compendiumEn
            MikeSkillsConfigurations.saveConfig()
            clicker.navigate()
        }

    }

    // ── Toggle item (enable/disable + multipliers + storage) ─────────────────

    private fun toggleItem(enabled: Boolean, name: String, xpMult: Double, scoreMult: Double): ItemStack {
        // storageBackend is uppercased for display only, and the same storage line appears in both
        // states.
        val storage = CobblemonMikeSkills.storageBackend.uppercase()
        // The two branches differ only in dye, title color and click prompt. The multiplier and
        // storage lines are the same in both.
        return if (enabled) {
            item(Items.LIME_DYE,  "§a${name}: ENABLED",
                "§7Click to §cDISABLE §7globally.",
                "",
                "§7XP Multiplier: §f${xpMult}x",
                "§7Score Multiplier: §f${scoreMult}x",
                "§7Storage: §f${storage}")
        } else {
            item(Items.RED_DYE,   "§c${name}: DISABLED",
                "§7Click to §aENABLE §7globally.",
                "",
                "§7XP Multiplier: §f${xpMult}x",
                "§7Score Multiplier: §f${scoreMult}x",
                "§7Storage: §f${storage}")
        }
    }

    // ── Action cooldown item ─────────────────────────────────────────────────

    private fun actionCooldownItem(seconds: Int, skillName: String, vararg extraLore: String): ItemStack =
        item(Items.SUGAR, "§eAction Cooldown: ${formatActionCooldown(seconds)}",
            "§7Minimum wait between consecutive §e${skillName}§7 activations.",
            *extraLore,
            "",
            "§8Click to cycle: 0 → 1 → 2 → 3 → 5 → 10 → 15 → 30 → 60s",
            "§8Current: §f${seconds}s")

    // ── Legendary cooldown item ───────────────────────────────────────────────

    private fun cooldownItem(minutes: Int, skillName: String) =
        item(Items.CLOCK, "§6Legendary Cooldown: ${formatCooldown(minutes)}",
            "§7Post-catch cooldown for §6${skillName}§7.",
            "§7During cooldown, the next legendary",
            "§7roll is replaced by Magikarp.",
            "",
            "§8Click to cycle: 0 → 60 → 120 → 240 → 360 → 720 min",
            "§8Current: §f${minutes} min")

    // ── Battle toggle item ────────────────────────────────────────────────────

    private fun battleToggleItem(enabled: Boolean, name: String) =
        if (enabled) {
            // ON uses the diamond sword and a prompt to disable; OFF uses the wooden sword and a
            // prompt to enable.
            item(Items.DIAMOND_SWORD, "§aForce Battle: ON",
                "§7Start battle instantly for $name.",
                "§7Click to §cDISABLE§7.")
        } else {
            item(Items.WOODEN_SWORD, "§cForce Battle: OFF",
                "§7Spawns only in world for $name.",
                "§7Click to §aENABLE§7.")
        }

    /**
     * Uses the same layout as toggleItem, with two extra lines giving the per-day bonuses and the
     * day they count from. Every value is read from CobblemonMikeSkills at call time, so the item
     * reflects settings as of each build.
     */
    private fun insomniaToggleItem(enabled: Boolean): ItemStack {
        val storage = CobblemonMikeSkills.storageBackend.uppercase()
        val xpMult = CobblemonMikeSkills.insomniaXpMultiplier
        val scoreMult = CobblemonMikeSkills.insomniaScoreMultiplier
        val hp = CobblemonMikeSkills.insomniaBonusHealthPerDay
        val dmg = CobblemonMikeSkills.insomniaBonusDamagePerDay
        val armor = CobblemonMikeSkills.insomniaBonusArmorPerDay
        val minDays = CobblemonMikeSkills.insomniaMinDaysForBuffs

        // Apart from the dye, title and click prompt, both branches print identical lore.
        return if (enabled) {
            item(Items.LIME_DYE, "§aInsomnia: ENABLED",
                "§7Click to §cDISABLE §7globally.",
                "",
                "§7XP Multiplier: §f${xpMult}x",
                "§7Score Multiplier: §f${scoreMult}x",
                "§7Storage: §f${storage}",
                "",
                "§dScaling (per day after day $minDays):",
                "§7  +HP: §c$hp §7| +DMG: §c$dmg §7| +Armor: §c$armor")
        } else {
            item(Items.RED_DYE, "§cInsomnia: DISABLED",
                "§7Click to §aENABLE §7globally.",
                "",
                "§7XP Multiplier: §f${xpMult}x",
                "§7Score Multiplier: §f${scoreMult}x",
                "§7Storage: §f${storage}",
                "",
                "§dScaling (per day after day $minDays):",
                "§7  +HP: §c$hp §7| +DMG: §c$dmg §7| +Armor: §c$armor")
        }
    }

    // ── Generic boolean toggle item ──────────────────────────────────────────

    private fun boolToggleItem(enabled: Boolean, name: String, icon: Item, vararg desc: String): ItemStack {
        // The name and state are separated by two spaces. The final lore line always offers the
        // opposite action: red DISABLE when on, green ENABLE when off.
        val state = if (enabled) "§aON" else "§cOFF"
        // The spread puts the caller's descriptions before the click prompt. With no descriptions,
        // the prompt is the only lore line.
        return item(icon, "§f$name  $state", *desc, "§7Click to ${if (enabled) "§cDISABLE" else "§aENABLE"}§7.")
    }

    // ── Item helpers ──────────────────────────────────────────────────────────

    private fun glass(): ItemStack =
        ItemStack(Items.BLACK_STAINED_GLASS_PANE).also {
            // An empty custom name replaces the pane's default item name, so the filler shows no
            // name on hover.
            it.set(DataComponents.CUSTOM_NAME, Component.empty())
        }

    /**
     * The name and each lore line are literal text, so the § color codes inside them act as
     * Minecraft's legacy formatting codes.
     */
    private fun item(itemType: Item, name: String, vararg lore: String): ItemStack {
        val stack = ItemStack(itemType)
        stack.set(DataComponents.CUSTOM_NAME, Component.literal(name))
        // With no lore arguments, as for the header items, the LORE component is left unset rather
        // than set to an empty list.
        if (lore.isNotEmpty()) {
            stack.set(
                DataComponents.LORE,
                ItemLore(lore.map { Component.literal(it) })
            )
        }
        return stack
    }
}
