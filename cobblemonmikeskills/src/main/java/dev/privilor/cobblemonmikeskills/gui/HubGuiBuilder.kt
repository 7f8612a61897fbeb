/*
 * Builds a 54-slot hub menu for one player. Every slot is first filled with an unnamed black glass
 * pane, then chosen slots are overwritten with a title star, five profession icons, a
 * daily-conditions clock, a help book, a close barrier and a config comparator. Each profession
 * icon combines the stored skill level, the player's own toggle and the server-wide config flag.
 * Its click handler closes the container before opening that profession's skill menu. Two private
 * helpers turn titles and lore strings into non-italic item stacks.
 */
package dev.privilor.cobblemonmikeskills.gui

import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills
import dev.privilor.cobblemonmikeskills.insomnia.InsomniaExperienceData
import dev.privilor.cobblemonmikeskills.profession.LuckService
import dev.privilor.cobblemonmikeskills.profession.WeeklyThemeService
import dev.privilor.cobblemonmikeskills.utils.MikeSkillsLang
import dev.privilor.cobblemonmikeskills.utils.MiningExperienceData
import dev.privilor.cobblemonmikeskills.utils.MiningUtils
import dev.privilor.cobblemonmikeskills.utils.ProfessionConfigurations
import dev.privilor.cobblemonmikeskills.utils.SkillStoreProvider
import dev.privilor.cobblemonmikeskills.utils.SkillToggleSettings
import net.minecraft.core.component.DataComponents
import net.minecraft.network.chat.Component
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.item.component.ItemLore

object HubGuiBuilder {

    /**
     * Forwards the key and placeholder pairs to MikeSkillsLang.t. The spread operator re-expands
     * the vararg array so the pairs are not passed as one array argument.
     */
    private fun t(key: String, vararg pairs: Pair<String, Any?>): String = MikeSkillsLang.t(key, *pairs)

    fun build(menu: HubGuiMenu, player: ServerPlayer) {
        // A single template with an empty custom name is built once and copied for each slot, so
        // no two slots share the same mutable ItemStack.
        val glass = ItemStack(Items.BLACK_STAINED_GLASS_PANE).apply {
            set(DataComponents.CUSTOM_NAME, Component.empty())
        }
        // This fill must run before the specific setSlot calls below, because those calls
        // overwrite the panes in their slots.
        for (i in 0 until 54) menu.setSlot(i, glass.copy())

        val store = SkillStoreProvider.getStore(player.server)
        menu.setSlot(4, simpleItem(
            Items.NETHER_STAR,
            t("hub.title"),
            t("hub.subtitle"),
            "",
            t("hub.direct_access"),
            t("hub.identical_windows1"),
            t("hub.identical_windows2")
        ))

        // The store key "fishing" matches the id later passed to SkillGuiMenu.openFor.
        val fishSkill = store.getSkill(player.uuid, "fishing")
        val fishOn = SkillToggleSettings.isFishingEnabled(player)
        val fishGlobal = ProfessionConfigurations.fishing.enabled
        // The trailing lambda is the click handler passed to setSlot. Closing the container first
        // means the hub is shut before the skill menu opens.
        menu.setSlot(10, professionItem(
            Items.FISHING_ROD, t("hub.fishing.title"), fishSkill.level, fishOn, fishGlobal,
            t("hub.fishing.lore1"), t("hub.fishing.lore2"), t("hub.fishing.lore3")
        )) { c ->
            c.serverPlayer.closeContainer()
            SkillGuiMenu.openFor(c.serverPlayer, "fishing")
        }

        val digSkill = store.getSkill(player.uuid, "digging")
        val digOn = SkillToggleSettings.isDiggingEnabled(player)
        val digGlobal = ProfessionConfigurations.digging.enabled
        menu.setSlot(11, professionItem(
            Items.IRON_SHOVEL, t("hub.digging.title"), digSkill.level, digOn, digGlobal,
            t("hub.digging.lore1"), t("hub.digging.lore2"), t("hub.digging.lore3")
        )) { c ->
            c.serverPlayer.closeContainer()
            SkillGuiMenu.openFor(c.serverPlayer, "digging")
        }

        // Mining: pickaxe tier based on mining level
        val mineSkill = store.getSkill(player.uuid, "mining")
        val mineOn = SkillToggleSettings.isMiningEnabled(player)
        val mineGlobal = ProfessionConfigurations.mining.enabled
        // The tier label uses the level from MiningExperienceData, while the displayed level comes
        // from the store's "mining" skill.
        val miningLevel = MiningExperienceData.getPlayerMiningLevel(player)
        val tierLabel = MiningUtils.miningTierLabel(miningLevel)
        menu.setSlot(13, professionItem(
            Items.IRON_PICKAXE, t("hub.mining.title"), mineSkill.level, mineOn, mineGlobal,
            t("hub.mining.lore1"), t("hub.mining.lore2"), t("hub.mining.lore3"),
            t("hub.mining.lore4", "tier" to tierLabel)
        )) { c ->
            c.serverPlayer.closeContainer()
            SkillGuiMenu.openFor(c.serverPlayer, "mining")
        }

        // Cutting
        val cutSkill = store.getSkill(player.uuid, "woodLogging")
        // The level is read under the store key "woodLogging", but the skill menu below is opened
        // with the id "cutting".
        val cutOn = SkillToggleSettings.isCuttingEnabled(player)
        val cutGlobal = ProfessionConfigurations.cutting.enabled
        menu.setSlot(15, professionItem(
            Items.IRON_AXE, t("hub.cutting.title"), cutSkill.level, cutOn, cutGlobal,
            t("hub.cutting.lore1"), t("hub.cutting.lore2"), t("hub.cutting.lore3"), t("hub.cutting.lore4")
        )) { c ->
            c.serverPlayer.closeContainer()
            SkillGuiMenu.openFor(c.serverPlayer, "cutting")
        }

        // Insomnia with severity
        val insSkill = store.getSkill(player.uuid, "insomnia")
        val insOn = SkillToggleSettings.isInsomniaEnabled(player)
        val insGlobal = ProfessionConfigurations.insomnia.enabled
        val days = InsomniaExperienceData.getDaysWithoutSleep(player)
        // The first matching branch wins, so the thresholds are checked from highest to lowest.
        // For example, 6 days fails the 10 and 7 checks and matches 5, giving moderate. 2 days
        // falls through to dormant.
        val severity = when {
            days >= 10 -> t("hub.severity.critical")
            days >= 7  -> t("hub.severity.severe")
            days >= 5  -> t("hub.severity.moderate")
            days >= 3  -> t("hub.severity.active")
            else       -> t("hub.severity.dormant")
        }
        menu.setSlot(16, professionItem(
            Items.ENDER_EYE, t("hub.insomnia.title"), insSkill.level, insOn, insGlobal,
            t("hub.insomnia.lore1"),
            t("hub.insomnia.lore2", "days" to days, "severity" to severity),
            t("hub.insomnia.lore3"),
            t("hub.insomnia.lore4")
        )) { c ->
            c.serverPlayer.closeContainer()
            SkillGuiMenu.openFor(c.serverPlayer, "insomnia")
        }

        val world = player.serverLevel()
        // The world day drives both the luck level and the weekly theme description below.
        val day = LuckService.getWorldDay(world)
        val luckLevel = LuckService.getLuckLevel(player.uuid, day)
        val moonPhase = world.moonPhase
        // Thunder is tested before rain, so thunder takes precedence whenever both are true.
        val weather = when {
            world.isThundering -> "thundering"
            world.isRaining -> "raining"
            else -> "clear"
        }
        val lore = mutableListOf(
            t("hub.daily.day", "day" to day),
            ""
        )
        // Each enabled feature adds a header line plus an indented description. The prefixes §e,
        // §b and §d are Minecraft formatting codes that colour that line.
        if (CobblemonMikeSkills.luckyDayEnabled) {
            lore.add(t("hub.daily.luck", "luckLevel" to luckLevel))
            lore.add("  §e${LuckService.getLuckDescription(luckLevel)}")
        }
        if (CobblemonMikeSkills.moonPhaseEnabled) {
            lore.add(t("hub.daily.moon"))
            lore.add("  §b${LuckService.getMoonDescription(moonPhase)}")
        }
        if (CobblemonMikeSkills.weeklyThemeEnabled) {
            lore.add(t("hub.daily.theme"))
            lore.add("  §d${WeeklyThemeService.getThemeDescription(day)}")
        }
        // Clear weather maps to null, so no weather line is added.
        val weatherLine = when (weather) {
            "thundering" -> t("hub.daily.weather_thunder")
            "raining"    -> t("hub.daily.weather_rain")
            else         -> null
        }
        if (weatherLine != null) {
            lore.add(t("hub.daily.weather_label", "line" to weatherLine))
        }
        // This notice depends only on the three feature flags. A weather line can still appear
        // above it.
        if (!CobblemonMikeSkills.luckyDayEnabled && !CobblemonMikeSkills.moonPhaseEnabled && !CobblemonMikeSkills.weeklyThemeEnabled) {
            lore.add(t("hub.daily.all_disabled"))
        }
        lore.add("")
        lore.add(t("hub.daily.command"))
        // The list is spread into the vararg, so the lore keeps the exact order built above.
        menu.setSlot(31, simpleItem(
            Items.CLOCK,
            t("hub.daily.title"),
            *lore.toTypedArray()
        ))

        // The help book gets an empty click handler, so clicking it performs no action.
        menu.setSlot(45, simpleItem(
            Items.WRITABLE_BOOK,
            t("hub.help.title"),
            t("hub.help.lore1"),
            t("hub.help.lore2"),
            t("hub.help.lore3"),
            t("hub.help.lore4"),
            t("hub.help.lore5"),
            t("hub.help.lore6"),
            t("hub.help.lore7"),
            t("hub.help.lore8"),
            t("hub.help.lore9"),
            t("hub.help.lore10"),
            t("hub.help.lore11"),
            t("hub.help.lore12"),
            t("hub.help.lore13"),
            "",
            t("hub.help.lore14"),
            t("hub.help.lore15")
        )) { }

        menu.setSlot(49, simpleItem(Items.BARRIER, t("common.close"))) { c ->
            c.serverPlayer.closeContainer()
        }

        // Permission level 2 is read when the menu is built and selects the title and lore shown.
        val isOp = player.hasPermissions(2)
        val configTitle = if (isOp) t("hub.config.title_op") else t("hub.config.title_noop")
        val configLore = if (isOp)
            arrayOf(t("hub.config.lore_op1"), t("hub.config.lore_op2"), "", t("common.click_to_open"))
        else
            arrayOf(t("hub.config.lore_noop1"), t("hub.config.lore_noop2"))

        menu.setSlot(53, simpleItem(Items.COMPARATOR, configTitle, *configLore)) { c ->
            if (c.serverPlayer.hasPermissions(2)) {
                c.serverPlayer.closeContainer()
                ConfigGuiMenu.openFor(c.serverPlayer)
            } else {
                c.serverPlayer.sendSystemMessage(Component.literal(t("hub.config.no_perm")))
            }
        }
    }

    /**
     * Builds a profession icon with a fixed lore layout: blank, level, status, blank, the extra
     * lines, blank, then the click hint.
     */
    private fun professionItem(
        icon: Item, title: String, level: Int,
        playerEnabled: Boolean, globalEnabled: Boolean,
        vararg extraLore: String
    ): ItemStack {
        // The server-wide flag outranks the player's toggle. For example, globalEnabled true and
        // playerEnabled false gives status_off; globalEnabled false gives status_disabled_server
        // whatever the player toggle is.
        val statusLine = when {
            !globalEnabled -> t("common.status_disabled_server")
            !playerEnabled -> t("common.status_off")
            else           -> t("common.status_on")
        }
        val lore = mutableListOf(
            "",
            t("common.level", "level" to level),
            statusLine,
            ""
        )
        lore.addAll(extraLore)
        lore.add("")
        lore.add(t("common.click_to_open"))

        // Minecraft renders custom names and lore in italics by default, so italic is switched off
        // on the name and on each lore line.
        return ItemStack(icon).apply {
            set(DataComponents.CUSTOM_NAME, Component.literal(title).withStyle { it.withItalic(false) })
            set(DataComponents.LORE, ItemLore(lore.map { Component.literal(it).withStyle { s -> s.withItalic(false) } }))
            // The glint appears only when both flags are on, so it visually marks professions that
            // are currently active.
            if (playerEnabled && globalEnabled) {
                set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true)
            }
        }
    }

    /**
     * Unlike professionItem, no status or click hint is added, and extra lore lines are shown as
     * given.
     */
    private fun simpleItem(icon: Item, title: String, vararg lore: String): ItemStack {
        return ItemStack(icon).apply {
            set(DataComponents.CUSTOM_NAME, Component.literal(title).withStyle { it.withItalic(false) })
            // The LORE component is set only when lines exist, so the close barrier carries just a
            // name.
            if (lore.isNotEmpty()) {
                set(DataComponents.LORE, ItemLore(lore.map { Component.literal(it).withStyle { s -> s.withItalic(false) } }))
            }
        }
    }
}
