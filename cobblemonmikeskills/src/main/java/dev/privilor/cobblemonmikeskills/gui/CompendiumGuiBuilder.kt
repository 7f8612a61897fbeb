/*
 * Renders the compendium screens of the skill menu: a paginated grid of Pokémon entries built from
 * a profession's spawn table and, for three professions, a paginated grid of collectable blocks.
 * The public build entry point sends page numbers at or above MATERIALS_PAGE_OFFSET to
 * buildMaterials, so one navigation target serves both views. The Pokémon master list is cached
 * per profession in a concurrent map until invalidateCache clears it. Each slot's look comes from
 * a per-player state resolved by CompendiumService or BlockCollectionService against the shared
 * store. Building the Pokémon view also awards any newly reached discovery milestone XP.
 */
package dev.privilor.cobblemonmikeskills.gui

import com.cobblemon.mod.common.api.pokemon.PokemonProperties
import com.cobblemon.mod.common.item.PokemonItem

import dev.privilor.cobblemonmikeskills.CobblemonMikeSkills
import dev.privilor.cobblemonmikeskills.compendium.BlockCollectionDefinitions
import dev.privilor.cobblemonmikeskills.compendium.BlockCollectionService
import dev.privilor.cobblemonmikeskills.compendium.CompendiumService
import dev.privilor.cobblemonmikeskills.utils.MikeSkillsLang
import dev.privilor.cobblemonmikeskills.utils.PlayerSkillStoreBackend
import dev.privilor.cobblemonmikeskills.utils.SkillStoreProvider

import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.concurrent.ConcurrentHashMap

import net.minecraft.core.component.DataComponents
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.network.chat.Component
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.item.component.ItemLore

/**
 * Builds the compendium views of the skill GUI: a paginated Pokémon mosaic
 * (all entries sorted by required level, then alphabetically) and, for some
 * professions, a paginated materials view.
 */
object CompendiumGuiBuilder {

    // ── Cache ─────────────────────────────────────────────────────────────────

    /** Master list cache keyed by profession. */
    private val masterListCache = ConcurrentHashMap<String, List<CompendiumService.MasterEntry>>()

    /** Flushes the master list cache. */
    fun invalidateCache() = masterListCache.clear()

    /**
     * Forwards the key and placeholder pairs to MikeSkillsLang; the spread operator passes the
     * vararg on unchanged.
     */
    private fun t(key: String, vararg pairs: Pair<String, Any>): String =
        MikeSkillsLang.t(key, *pairs)

    // ── Layout ────────────────────────────────────────────────────────────────

    private const val ENTRIES_PER_PAGE = 36
    /**
     * The zone is needed because the pattern formats Instants, which have no month or day fields
     * without one; dates therefore follow the server's default time zone, not the viewer's.
     */
    private val DATE_FMT = DateTimeFormatter.ofPattern("MMM d, yyyy").withZone(ZoneId.systemDefault())



    // ── Public API ────────────────────────────────────────────────────────────

    /** Page offset added to pageNum to signal "materials view" when on Pokémon view. */
    private const val MATERIALS_PAGE_OFFSET = 10_000

    /**
     * Renders the paginated Pokémon mosaic for [pageNum]; page numbers at or above
     * [MATERIALS_PAGE_OFFSET] render the materials view instead.
     */
    fun build(menu: SkillGuiMenu, player: ServerPlayer, profession: String, pageNum: Int) {
        // Example: pageNum 10002 renders materials page 2. Every materials navigation button adds
        // the offset back, so their clicks also land here.
        if (pageNum >= MATERIALS_PAGE_OFFSET) {
            buildMaterials(menu, player, profession, pageNum - MATERIALS_PAGE_OFFSET)
            return
        }

        // The store is looked up from the server on every build, and both views read and write
        // player data through it.
        val server = player.server
        val store = SkillStoreProvider.getStore(server)
        // The compendium key differs from the profession only for "cutting", which becomes
        // "woodLogging".
        val compSkill = toCompendiumSkill(profession)
        val skillLevel = getSkillLevel(player, profession, store)

        // ── 1. Paginate the master list ────────────────────────────────────────
        val masterList = allMasterList(profession)
        // Ceiling division, floored at 1. Example: 73 entries give (73 + 35) / 36 = 3 pages; an
        // empty list gives 0, which is raised to 1 so the clamp below has the valid range 0..0.
        val totalPages = ((masterList.size + ENTRIES_PER_PAGE - 1) / ENTRIES_PER_PAGE)
            .coerceAtLeast(1)
        // Clamps stale or out-of-range requests, e.g. page 5 with 3 pages shows page index 2, and
        // a negative page shows page 0.
        val safePage = pageNum.coerceIn(0, totalPages - 1)
        // Example: page index 2 of 73 entries drops 72 and takes the single remaining entry.
        val pageEntries = masterList.drop(safePage * ENTRIES_PER_PAGE).take(ENTRIES_PER_PAGE)

        // ── 2. Header stats ────────────────────────────────────────────────────
        val discovered = CompendiumService.getDiscovered(player.uuid, compSkill, store).size
        // The total counts the current master list, so it changes when the spawn table changes and
        // the cache is rebuilt.
        val total      = masterList.size

        // ── 2b. Award newly reached discovery milestones ───────────────────────
        val newMilestones = CompendiumService.checkAndMarkMilestones(player.uuid, compSkill, store)
        // This runs on every render of the Pokémon view. Each returned pair is (entry count, XP),
        // as the destructuring below shows. Example: pairs (10, 50) and (25, 100) award 150 XP
        // under the label "10 … & 25 …".
        if (newMilestones.isNotEmpty()) {
            val totalMilestoneXp = newMilestones.sumOf { it.second }
            // Only "cutting" is renamed (to "woodLogging"); every other profession is used as the
            // skill id unchanged. This must match the mapping in getSkillLevel.
            val skillId = when (profession) {
                "mining"   -> "mining"
                "insomnia" -> "insomnia"
                "cutting"  -> "woodLogging"
                else       -> profession
            }
            val skill = store.getSkill(player.uuid, skillId)
            // The XP is added straight to the skill's experience field, and markDirty then flags
            // the player's record as changed.
            skill.experience += totalMilestoneXp
            store.markDirty(player.uuid)

            val label = newMilestones.joinToString(" & ") { (count, _) ->
                t("compendium.milestone_entries", "count" to count)
            }
            // Passing true shows the message on the action bar rather than in chat.
            player.displayClientMessage(
                Component.literal(t("compendium.milestone_notification", "xp" to totalMilestoneXp, "label" to label))
                    .withStyle { it.withItalic(false) },
                true
            )
        }

        // ── 3. Back button ─────────────────────────────────────────────────────
        menu.setSlot(
            0,
            SkillGuiBuilder.item(Items.ARROW, t("common.back_overview"))
        ) { m -> m.navigate(SkillGuiBuilder.PAGE_MAIN, 0) }

        // ── 4. Compendium info tile ────────────────────────────────────────────
        val nextMilestone = CompendiumService.nextMilestone(player.uuid, compSkill, store)
        // The next milestone is a (count, XP) pair; null means every milestone has been reached.
        val milestoneHint = if (nextMilestone != null)
            t("compendium.next_reward", "count" to nextMilestone.first, "xp" to nextMilestone.second)
        else t("compendium.all_milestones")

        // The same global flag also decides, below, whether undiscovered entries are collapsed to
        // the locked look.
        val silhouetteHint = if (CobblemonMikeSkills.compendiumSilhouetteEnabled) t("compendium.silhouette_on")
                             else               t("compendium.silhouette_off")

        val title = t("compendium.title", "profession" to SkillGuiBuilder.professionTitle(profession))

        // The empty string in the lore list is a blank spacer line between the stats and the
        // hints.
        menu.setSlot(
            4,
            SkillGuiBuilder.item(
                Items.ENCHANTED_BOOK,
                title,
                t("compendium.discovered", "discovered" to discovered, "total" to total),
                t("compendium.skill_level", "level" to skillLevel),
                "",
                milestoneHint,
                silhouetteHint
            )
        )

        // ── 5. Pokémon/Materials view switcher ─────────────────────────────────
        if (hasMaterialsView(profession)) {
            // For these professions the block skill key is the profession itself, so "cutting"
            // uses "cutting" here but "woodLogging" for the compendium.
            val blockSkill     = toBlockCollectionSkill(profession)
            val blockTotal     = BlockCollectionDefinitions.allForSkill(blockSkill).size
            val blockDiscovered = BlockCollectionService.getCollection(player.uuid, blockSkill, store).size
            // Clicking opens materials page 0 by navigating to the offset itself.
            menu.setSlot(
                2,
                SkillGuiBuilder.item(
                    Items.IRON_INGOT,
                    t("compendium.materials_title"),
                    t("compendium.materials_lore1"),
                    t("compendium.materials_discovered", "discovered" to blockDiscovered, "total" to blockTotal),
                    "",
                    t("common.click_to_switch")
                )
            ) { m -> m.navigate(SkillGuiBuilder.PAGE_COMPENDIUM, MATERIALS_PAGE_OFFSET + 0) }
        }

        // ── 6. Page indicator ──────────────────────────────────────────────────
        menu.setSlot(
            6,
            SkillGuiBuilder.item(Items.PAPER, t("common.page", "page" to safePage + 1, "total" to totalPages))
        )

        // ── 7. Prev / Next navigation (only if paginating) ────────────────────
        if (safePage > 0)
            // The header arrows in slots 7 and 8 are repeated in the footer slots 52 and 53; each
            // handler captures safePage, so clicks go to the clamped neighbour page.
            menu.setSlot(7, SkillGuiBuilder.item(Items.ARROW, t("common.prev_page"))) { m ->
                m.navigate(SkillGuiBuilder.PAGE_COMPENDIUM, safePage - 1)
            }
        // On the last page slot 8 stays unset here, while the footer puts a close button in slot
        // 53 instead.
        if (safePage < totalPages - 1)
            menu.setSlot(8, SkillGuiBuilder.item(Items.ARROW, t("common.next_page"))) { m ->
                m.navigate(SkillGuiBuilder.PAGE_COMPENDIUM, safePage + 1)
            }

        // ── 8. Pokémon mosaic slots (rows 1–4: slots 9–44) ────────────────────
        val silhouetteOn = CobblemonMikeSkills.compendiumSilhouetteEnabled
        // Slots 9 + i for i in 0..35 fill slots 9 to 44 exactly, so ENTRIES_PER_PAGE must stay
        // equal to the four-row grid size.
        pageEntries.forEachIndexed { i, master ->
            val rawState = CompendiumService.resolveState(
                player.uuid, master.entryId, compSkill,
                master.requiredLevel, skillLevel, master.biome, store
            )
            // When silhouettes are disabled, every entry below state 3 renders as
            // state 0 (locked).
            val state = if (!silhouetteOn && rawState < 3)
                0 else rawState
            // Example: with silhouettes off, a raw state 2 entry is drawn as a plain locked Poké
            // Ball and shows no rarity or biome hint.
            menu.setSlot(9 + i, buildEntrySlot(player, compSkill, master, state, store))
        }

        // ── 9. Footer navigation ───────────────────────────────────────────────
        menu.setSlot(45, SkillGuiBuilder.item(Items.ARROW, t("common.back_overview"))) { m -> m.navigate(SkillGuiBuilder.PAGE_MAIN, 0) }
        // The footer repeats the header's page indicator so it is visible at the bottom of the
        // menu too.
        menu.setSlot(
            49,
            SkillGuiBuilder.item(Items.PAPER, t("common.page", "page" to safePage + 1, "total" to totalPages))
        )
        // The footer arrows navigate with plain page indices, so they stay inside the Pokémon
        // view.
        if (safePage > 0)
            menu.setSlot(52, SkillGuiBuilder.item(Items.ARROW, t("common.prev_page"))) { m ->
                m.navigate(SkillGuiBuilder.PAGE_COMPENDIUM, safePage - 1)
            }
        // Slot 53 is either "next" or, on the last (or only) page, a close button that shuts the
        // player's container.
        if (safePage < totalPages - 1)
            menu.setSlot(53, SkillGuiBuilder.item(Items.ARROW, t("common.next_page"))) { m ->
                m.navigate(SkillGuiBuilder.PAGE_COMPENDIUM, safePage + 1)
            }
        else
            menu.setSlot(53, SkillGuiBuilder.item(Items.BARRIER, t("common.close"))) { m -> m.serverPlayer.closeContainer() }
    }

    // ── Materials view ───────────────────────────────────────────────────────

    private fun buildMaterials(
        menu: SkillGuiMenu,
        player: ServerPlayer,
        profession: String,
        pageNum: Int
    ) {
        // The materials view shares the store and skill level lookup with the Pokémon view but
        // paginates the block definitions instead.
        val server        = player.server
        val store         = SkillStoreProvider.getStore(server)
        val blockSkill    = toBlockCollectionSkill(profession)
        val compSkill     = toCompendiumSkill(profession)
        val skillLevel    = getSkillLevel(player, profession, store)

        // Blocks keep the order the definitions return; unlike the Pokémon list, no sorting is
        // done here.
        val allBlocks     = BlockCollectionDefinitions.allForSkill(blockSkill)
        val collection    = BlockCollectionService.getCollection(player.uuid, blockSkill, store)
        // Same ceiling division and floor of one page as the Pokémon view, e.g. 40 blocks give (40
        // + 35) / 36 = 2 pages.
        val totalPages    = ((allBlocks.size + ENTRIES_PER_PAGE - 1) / ENTRIES_PER_PAGE).coerceAtLeast(1)
        val safePage      = pageNum.coerceIn(0, totalPages - 1)
        val pageEntries   = allBlocks.drop(safePage * ENTRIES_PER_PAGE).take(ENTRIES_PER_PAGE)
        val discovered    = collection.size
        val total         = allBlocks.size
        // The bonus is a multiplier: 1.25 shows "+25% XP", since (0.25 × 100).toInt() is 25. Any
        // value of 1.0 or less shows the no-bonus text.
        val bonus         = BlockCollectionService.getCollectionBonus(player.uuid, blockSkill, store)
        val bonusStr      = if (bonus > 1.0) "§a+${((bonus - 1.0) * 100).toInt()}% XP" else t("compendium.mat_no_bonus")

        // ── Back ──────────────────────────────────────────────────────────────
        menu.setSlot(0, SkillGuiBuilder.item(Items.ARROW, t("common.back_overview"))) { m -> m.navigate(SkillGuiBuilder.PAGE_MAIN, 0) }

        // ── "Pokémon" switcher tile ───────────────────────────────────────────
        menu.setSlot(
            2,
            SkillGuiBuilder.item(Items.ENCHANTED_BOOK,
                t("compendium.pokemon_switch"),
                t("compendium.pokemon_switch_lore"),
                "",
                t("common.click_to_switch")
            )
        ) { m -> m.navigate(SkillGuiBuilder.PAGE_COMPENDIUM, 0) }

        // ── Header tile (Slot 4) ──────────────────────────────────────────────
        menu.setSlot(
            4,
            SkillGuiBuilder.item(Items.IRON_INGOT,
                t("compendium.mat_header", "profession" to SkillGuiBuilder.professionTitle(profession)),
                t("compendium.discovered", "discovered" to discovered, "total" to total),
                t("compendium.mat_xp_bonus", "bonus" to bonusStr),
                "",
                t("compendium.mat_collect_all")
            )
        )

        // ── Page info ─────────────────────────────────────────────────────────
        menu.setSlot(6, SkillGuiBuilder.item(Items.PAPER, t("common.page", "page" to safePage + 1, "total" to totalPages)))
        // Arrows here add MATERIALS_PAGE_OFFSET back, e.g. "prev" on materials page 1 navigates to
        // 10000, which build routes to materials page 0.
        if (safePage > 0)
            menu.setSlot(7, SkillGuiBuilder.item(Items.ARROW, t("common.prev_page"))) { m ->
                m.navigate(SkillGuiBuilder.PAGE_COMPENDIUM, MATERIALS_PAGE_OFFSET + safePage - 1)
            }
        // The "next" arrow appears only when a later page exists, so slot 8 stays empty on the
        // last page.
        if (safePage < totalPages - 1)
            menu.setSlot(8, SkillGuiBuilder.item(Items.ARROW, t("common.next_page"))) { m ->
                m.navigate(SkillGuiBuilder.PAGE_COMPENDIUM, MATERIALS_PAGE_OFFSET + safePage + 1)
            }

        // ── Block slots (rows 1–4) ────────────────────────────────────────────
        pageEntries.forEachIndexed { i, master ->
            val state = BlockCollectionService.resolveState(player.uuid, blockSkill, master.blockId, skillLevel, store)
            // Collection records are keyed "skill:blockId", so the same block counted for two
            // skills is kept as two separate entries.
            val key   = "$blockSkill:${master.blockId}"
            // The record can be null even for a collected block; the lore below falls back to
            // defaults in that case.
            val entry = store.getPlayerData(player.uuid).blockCollection[key]

            // States 0, 1 and 3 get a tile; any other value, including 2, leaves the slot empty.
            val displayStack: ItemStack = when (state) {
                0 -> {
                    // Locked blocks show a gray dye rather than the block itself, so their
                    // identity stays hidden until the level is reached.
                    SkillGuiBuilder.item(Items.GRAY_DYE,
                        t("compendium.mat_locked"),
                        t("compendium.mat_locked_lore"),
                        "",
                        t("compendium.mat_required", "level" to master.requiredLevel))
                }
                1 -> {
                    // Unknown or itemless block ids fall back to a stone icon (see blockItem).
                    val blockIcon = blockItem(master.blockId)
                    val itemLore  = buildList {
                        add(t("compendium.mat_not_collected"))
                        add("")
                        add(t("compendium.mat_tier", "tier" to tierLabel(master.tier)))
                        add("§7${master.unlockHint}")
                        add("")
                        add(t("compendium.mat_break_hint"))
                    }
                    // The gray §7 name marks the block as known but not yet collected.
                    applyBlockDisplay(ItemStack(blockIcon), "§7${master.displayName}", itemLore)
                }
                3 -> {
                    val blockIcon = blockItem(master.blockId)
                    val itemLore  = buildList {
                        add(t("compendium.mat_collected"))
                        add("")
                        add(t("compendium.mat_tier", "tier" to tierLabel(master.tier)))
                        // With no stored record the mined count shows 1.
                        add(t("compendium.mat_times_mined", "count" to (entry?.count ?: 1)))
                        add("§7${master.unlockHint}")
                        // A missing record or a zero timestamp leaves out the first-found line
                        // instead of showing the epoch date.
                        if (entry != null && entry.firstDiscoveredAt > 0L) {
                            add(t("compendium.mat_first_found", "date" to DATE_FMT.format(java.time.Instant.ofEpochMilli(entry.firstDiscoveredAt))))
                        }
                        add("")
                        // Lore snippet from the entry (italicised flavour text)
                        master.flavor.forEach { line -> add("§7§o$line") }
                    }
                    // Collected blocks get a green name and a forced enchantment glint so they
                    // stand out from uncollected ones.
                    val result = applyBlockDisplay(ItemStack(blockIcon), "§a${master.displayName}", itemLore)
                    result.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true)
                    result
                }
                else -> ItemStack.EMPTY
            }
            // Grid slots start at 9 because slots 0 to 8 form the header row.
            menu.setSlot(9 + i, displayStack)
        }

        // ── Footer ────────────────────────────────────────────────────────────
        menu.setSlot(45, SkillGuiBuilder.item(Items.ARROW, t("common.back_overview"))) { m -> m.navigate(SkillGuiBuilder.PAGE_MAIN, 0) }
        // The footer matches the Pokémon view's footer, except that its arrows keep the materials
        // offset.
        menu.setSlot(49, SkillGuiBuilder.item(Items.PAPER, t("common.page", "page" to safePage + 1, "total" to totalPages)))
        if (safePage > 0)
            menu.setSlot(52, SkillGuiBuilder.item(Items.ARROW, t("common.prev_page"))) { m ->
                m.navigate(SkillGuiBuilder.PAGE_COMPENDIUM, MATERIALS_PAGE_OFFSET + safePage - 1)
            }
        // On the last materials page slot 53 becomes the close button, as in the Pokémon view.
        if (safePage < totalPages - 1)
            menu.setSlot(53, SkillGuiBuilder.item(Items.ARROW, t("common.next_page"))) { m ->
                m.navigate(SkillGuiBuilder.PAGE_COMPENDIUM, MATERIALS_PAGE_OFFSET + safePage + 1)
            }
        else
            menu.setSlot(53, SkillGuiBuilder.item(Items.BARRIER, t("common.close"))) { m -> m.serverPlayer.closeContainer() }
    }

    /** Resolve a block ID to an Item for use as a GUI icon, falling back to STONE. */
    private fun blockItem(blockId: String): Item {
        // ResourceLocation.parse treats an id with no namespace as "minecraft" and throws on
        // invalid characters; that exception is caught and returns stone.
        return try {
            val rl = ResourceLocation.parse(blockId)
            // The item registry returns air for unknown ids instead of null, so the air check is
            // what catches unknown or itemless blocks.
            BuiltInRegistries.ITEM.get(rl).let {
                if (it == Items.AIR) Items.STONE else it
            }
        } catch (_: Exception) { Items.STONE }
    }

    /**
     * Tiers 1 to 4 have named labels; any other value, such as 0 or 5, uses the default template
     * with the raw number.
     */
    private fun tierLabel(tier: Int): String = when (tier) {
        1 -> t("compendium.tier.common")
        2 -> t("compendium.tier.uncommon")
        3 -> t("compendium.tier.rare")
        4 -> t("compendium.tier.epic")
        else -> t("compendium.tier.default", "tier" to tier)
    }

    /**
     * Item names and lore render italic by default, so every line has italics turned off
     * explicitly.
     */
    private fun applyBlockDisplay(stack: ItemStack, name: String, lore: List<String>): ItemStack {
        stack.set(DataComponents.CUSTOM_NAME,
            Component.literal(name).withStyle { it.withItalic(false) })
        // An empty lore list leaves the stack's existing lore component untouched.
        if (lore.isNotEmpty()) {
            val lines = lore.map { l -> Component.literal(l).withStyle { it.withItalic(false) } }
            stack.set(DataComponents.LORE, ItemLore(lines))
        }
        // The same stack is changed in place and returned, which lets callers chain further
        // component changes.
        return stack
    }

    // ── Slot builder ──────────────────────────────────────────────────────────

    private fun buildEntrySlot(
        player: ServerPlayer,
        compSkill: String,
        master: CompendiumService.MasterEntry,
        state: Int,
        store: PlayerSkillStoreBackend
    ): ItemStack = when (state) {

        /** State 0 — locked; only the level hint is shown. */
        0 -> {
            // Locked entries always use the basic Poké Ball, so their rarity is not revealed
            // before the level is reached.
            val stack = pokeBallStack("poke_ball")
            stack.set(DataComponents.CUSTOM_NAME,
                Component.literal(t("compendium.locked"))
                    .withStyle { it.withItalic(false) })
            stack.set(DataComponents.LORE, ItemLore(listOf(
                comp(t("compendium.locked_lore")),
                comp(""),
                comp(master.levelHint)
            )))
            stack
        }

        /** State 1 — not discovered; rarity and level hint only. */
        1 -> {
            // State 1 reveals rarity through the ball type and badge, but shows no biome.
            val fakeStack = rarityBallStack(master.rarity)
            fakeStack.set(DataComponents.CUSTOM_NAME,
                Component.literal(t("compendium.question_marks_dark"))
                    .withStyle { it.withItalic(false) })
            fakeStack.set(DataComponents.LORE, ItemLore(listOf(
                comp(t("compendium.not_discovered")),
                comp(""),
                comp(rarityBadge(master.rarity)),
                comp(""),
                comp(master.levelHint),
                comp(t("compendium.explore_biomes"))
            )))
            fakeStack
        }
        /** State 2 — not encountered; rarity, level and biome hints. */
        2 -> {
            // State 2 shows the same ball as state 1, plus the biome hint taken from the master
            // entry.
            val fakeStack = rarityBallStack(master.rarity)
            fakeStack.set(DataComponents.CUSTOM_NAME,
                Component.literal(t("compendium.question_marks_light"))
                    .withStyle { it.withItalic(false) })
            fakeStack.set(DataComponents.LORE, ItemLore(listOf(
                comp(t("compendium.not_encountered")),
                comp(""),
                comp(rarityBadge(master.rarity)),
                comp(""),
                comp(master.levelHint),
                comp(master.biomeHint),
                comp(""),
                comp(t("compendium.keep_using"))
            )))
            fakeStack
        }

        /** State 3 — discovered; details are revealed progressively. */
        3 -> {
            // State 3 does not guarantee a stored record; every field below is read with a
            // null-safe default.
            val entry = store.getPlayerData(player.uuid)
                .compendium[CompendiumService.entryKey(compSkill, master.entryId)]

            // Missing counts default to zero, which hides every detail that needs defeats or a
            // catch.
            val defeats  = entry?.defeats  ?: 0
            val captures = entry?.captures ?: 0
            val caught   = captures > 0

            // Example: entryId "mr_mime" is shown as "Mr Mime". The id is the lowercased base
            // species, so original casing is not kept.
            val displayName = master.entryId
                .split("_")
                .joinToString(" ") { word -> word.replaceFirstChar { c -> c.uppercase() } }

            // A shiny first find gets a gold star and bold yellow name in place of the rarity
            // colour.
            val nColor  = if (entry?.isShiny == true) "§6✦ §e§l"
                          else rarityColor(master.rarity) + "§l"
            // The not-caught tag is appended to the name until the first capture.
            val tag     = if (caught) "" else t("compendium.not_caught")

            val lore = mutableListOf<Component>()
            lore += comp(rarityBadge(master.rarity))
            lore += comp("")
            lore += comp(t("compendium.first_encounter"))
            // Progressive reveal: defeat 1 → biome; defeat 3 or a catch → weather;
            // a catch → time of day and skill level.
            val biomeVal   = if (defeats >= 1) "§f${SkillGuiBuilder.formatBiomeKey(entry?.biome ?: master.biome)}" else t("compendium.reveal_defeat1")
            // Weather appears after 3 defeats or any catch; a null value shows "Unknown" after
            // capitalisation.
            val weatherVal = if (defeats >= 3 || caught) "§f${(entry?.weather ?: "unknown").replaceFirstChar { it.uppercase() }}" else t("compendium.reveal_defeat3")
            // Time of day and the recorded skill level need a catch; defeats alone never reveal
            // them.
            val timeVal    = if (caught) "§f${(entry?.timeOfDay ?: "unknown").replaceFirstChar { it.uppercase() }}" else t("compendium.reveal_catch")
            val levelVal   = if (caught) "§fSkill Lv ${entry?.skillLevel ?: "?"}" else t("compendium.reveal_catch")
            lore += comp(t("compendium.biome_label", "value" to biomeVal))
            lore += comp(t("compendium.weather_label", "value" to weatherVal))
            lore += comp(t("compendium.time_label", "value" to timeVal))
            lore += comp(t("compendium.level_label", "value" to levelVal))
            // Date only shown after first catch.
            if (caught && entry != null)
                // The timestamp is epoch milliseconds, formatted with DATE_FMT in the server's
                // time zone.
                lore += comp(t("compendium.date_label", "value" to DATE_FMT.format(java.time.Instant.ofEpochMilli(entry.discoveredAt))))
            lore += comp("")
            lore += comp(t("compendium.registry"))
            // A missing record shows one encounter, since the entry is in the discovered state.
            lore += comp(t("compendium.encountered", "count" to (entry?.encounters ?: 1)))
            lore += comp(t("compendium.defeated", "count" to defeats))
            // Exactly one of these two lines is added: the zero-caught line or the capture count.
            if (!caught) lore += comp(t("compendium.caught_zero"))
            if (captures > 0) lore += comp(t("compendium.caught", "count" to captures))
            // The shiny count line is shown only when at least one shiny was found.
            if ((entry?.shiniesFound ?: 0) > 0)
                lore += comp(t("compendium.shinies", "count" to (entry?.shiniesFound ?: 0)))
            // The spacer and first-shiny line are added together, only for a shiny first find.
            if (entry?.isShiny == true) lore += comp("")
            if (entry?.isShiny == true) lore += comp(t("compendium.first_shiny"))

            // The icon is a real Pokémon item; the shiny flag picks the shiny variant.
            val stack = buildPokemonIcon(master.entryId, entry?.isShiny == true)
            stack.set(DataComponents.CUSTOM_NAME,
                Component.literal("$nColor$displayName$tag")
                    .withStyle { it.withItalic(false) })
            stack.set(DataComponents.LORE, ItemLore(lore))

            // Shiny entries also get a forced glint on top of the shiny model.
            if (entry?.isShiny == true)
                stack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true)

            stack
        }

        else -> ItemStack.EMPTY
    }

    // ── Visual helpers ────────────────────────────────────────────────────────

    private fun buildPokemonIcon(speciesName: String, shiny: Boolean): ItemStack {
        // Example: "pikachu" with shiny set becomes the property string "shiny pikachu". Any parse
        // or item failure falls back to a gold ingot for shinies or a book otherwise, so the slot
        // still renders.
        return try {
            val propStr = if (shiny) "shiny $speciesName" else speciesName
            val props   = PokemonProperties.parse(propStr)
            PokemonItem.from(props, 1)
        } catch (_: Exception) {
            // Fall back to a generic item so the slot still renders.
            ItemStack(if (shiny) Items.GOLD_INGOT else Items.BOOK)
        }
    }

    /** Picks the Poké Ball variant matching [rarity] as a hidden-entry icon. */
    private fun rarityBallStack(rarity: String): ItemStack {
        // Matching is case-insensitive; any unlisted rarity, including COMMON, uses the basic Poké
        // Ball.
        val ballId = when (rarity.uppercase()) {
            "EPIC"     -> "luxury_ball"
            "RARE"     -> "ultra_ball"
            "UNCOMMON" -> "great_ball"
            "LEGENDARY"-> "master_ball"
            else       -> "poke_ball"
        }
        // The ball id is resolved under the "cobblemon" namespace.
        return pokeBallStack(ballId)
    }

    /**
     * Any exception while building the id or stack falls back to a gray dye.
     */
    private fun pokeBallStack(ballId: String): ItemStack {
        return try {
            val rl   = ResourceLocation.fromNamespaceAndPath("cobblemon", ballId)
            // An unknown ball id is looked up in the item registry like any other id.
            val item = BuiltInRegistries.ITEM.get(rl) ?: Items.GRAY_DYE
            ItemStack(item)
        } catch (_: Exception) { ItemStack(Items.GRAY_DYE) }
    }

    // ── Data helpers ──────────────────────────────────────────────────────────

    /**
     * Builds (and caches) the full master list for [profession] by scanning every
     * biome of the matching spawn table.
     *
     * - Only `type = "pokemon"` rewards are included.
     * - `pokemon = "nothing"` and blank values are skipped.
     * - Species deduplication uses the *lowest* minSkillLevel seen across all biomes.
     * - Sort order: requiredLevel ASC, then entryId ASC.
     */
    fun allMasterList(profession: String): List<CompendiumService.MasterEntry> =
        masterListCache.getOrPut(profession) { buildMasterListUncached(profession) }

    /**
     * The spawn table maps each biome tag to its reward groups, and every group has one rarity and
     * one minimum skill level.
     */
    private fun buildMasterListUncached(profession: String): List<CompendiumService.MasterEntry> {
        val table = SkillGuiBuilder.tableFor(profession)
        // LinkedHashMap preserves insertion order during building; sorted at the end.
        val seen = LinkedHashMap<String, CompendiumService.MasterEntry>()

        // The biome tag of whichever group wins deduplication becomes the entry's stored biome and
        // biome hint.
        for ((biomeTag, groups) in table) {
            for (group in groups) {
                val level  = group.conditions.minSkillLevel
                // A blank rarity counts as COMMON for ranking, colours and badges.
                val rarity = group.rarity.uppercase().ifBlank { "COMMON" }

                for (reward in group.rewards) {
                    if (reward.type != "pokemon") continue
                    // A null species name skips the reward, just like a blank one or "nothing".
                    val rawName = reward.pokemon ?: continue
                    if (rawName.isBlank() || rawName == "nothing") continue

                    // Strip Cobblemon property tokens (e.g. "Charizard level=50 shiny"
                    // → base species "Charizard") so variants share one entry.
                    val baseSpecies = rawName.trim()
                        .split(Regex("\\s+"))
                        .firstOrNull { token ->
                            !token.contains('=') &&
                            !token.equals("shiny", ignoreCase = true)
                        } ?: continue
                    // Example: "shiny Charizard level=50" skips "shiny", keeps "Charizard" and
                    // stores "charizard". A reward whose tokens are all properties is skipped by
                    // the continue above.
                    val entryId = baseSpecies.lowercase()

                    // Dedup: keep the LOWEST required level; when levels tie, keep
                    // the rarest entry.
                    val existing = seen[entryId]
                    // Example: charizard seen first at level 20 RARE, then at level 10 COMMON, is
                    // replaced by the level 10 entry; a later level 10 EPIC replaces it again,
                    // since rank 3 is greater than 0.
                    if (existing == null ||
                        level < existing.requiredLevel ||
                        (level == existing.requiredLevel &&
                         rarityRank(rarity) > rarityRank(existing.rarity))) {
                        // The hints are translated here and stored in the cache, so a language
                        // change only appears after invalidateCache.
                        seen[entryId] = CompendiumService.MasterEntry(
                            entryId       = entryId,
                            requiredLevel = level,
                            biome         = biomeTag,
                            rarity        = rarity,
                            levelHint     = if (level > 1)
                                                t("compendium.required_level", "level" to level)
                                            else t("compendium.any_level"),
                            biomeHint     = t("compendium.found_in", "biome" to SkillGuiBuilder.formatBiomeKey(biomeTag))
                        )
                    }
                }
            }
        }

        // Example: (5, zubat), (1, pidgey), (5, abra) sort as pidgey, abra, zubat.
        return seen.values.sortedWith(compareBy({ it.requiredLevel }, { it.entryId }))
    }

    /** Number of compendium entries the player has discovered for [profession]. */
    fun discoveredCount(
        player: ServerPlayer,
        profession: String,
        store: PlayerSkillStoreBackend
    ): Int = CompendiumService.getDiscovered(player.uuid, toCompendiumSkill(profession), store).size

    /**
     * Total number of entries in the master list for the given [profession].
     * Equivalent to how many encounters are possible with the current spawn table.
     */
    fun masterListSize(profession: String): Int = allMasterList(profession).size

    /** Maps the GUI [profession] key ("cutting") to the compendium key ("woodLogging"). */
    private fun toCompendiumSkill(profession: String): String =
        if (profession == "cutting") "woodLogging" else profession

    /**
     * Only these three professions get the materials switcher; a new set is built on every call.
     */
    private fun hasMaterialsView(profession: String): Boolean =
        profession in setOf("mining", "digging", "cutting")

    /**
     * Block collection keys use the profession name unchanged, unlike toCompendiumSkill.
     */
    private fun toBlockCollectionSkill(profession: String): String = profession

    /** Numeric rarity ordinal for "keep the rarest on dedup" comparison. Higher = rarer. */
    private fun rarityRank(rarity: String): Int = when (rarity.uppercase()) {
        "EPIC"      -> 3
        "RARE"      -> 2
        "UNCOMMON"  -> 1
        "LEGENDARY" -> 4
        else        -> 0   // COMMON
    }

    /**
     * These § codes are Minecraft formatting codes placed at the start of the name and badge text.
     */
    private fun rarityColor(rarity: String): String = when (rarity.uppercase()) {
        "EPIC"      -> "§5"   // dark purple
        "RARE"      -> "§9"   // blue
        "UNCOMMON"  -> "§a"   // green
        "LEGENDARY" -> "§6"   // gold
        else        -> "§f"   // white (COMMON)
    }

    /**
     * Example: "RARE" gives "§9◆ Rare"; a blank rarity gives "§f◆ Common".
     */
    private fun rarityBadge(rarity: String): String {
        val col  = rarityColor(rarity)
        val name = rarity.lowercase().replaceFirstChar { it.uppercase() }.ifBlank { "Common" }
        return "$col◆ $name"
    }

    /**
     * Shorthand used for the Pokémon lore lines, with italics turned off like the block lore.
     */
    private fun comp(text: String): Component =
        Component.literal(text).withStyle { it.withItalic(false) }

    /**
     * Reads the level from the same skill record that milestone XP is added to in build.
     */
    private fun getSkillLevel(
        player: ServerPlayer,
        profession: String,
        store: PlayerSkillStoreBackend
    ): Int {
        // Only "cutting" maps to a different skill id, "woodLogging"; every other profession is
        // its own skill id.
        val skillId = when (profession) {
            "mining"   -> "mining"
            "insomnia" -> "insomnia"
            "cutting"  -> "woodLogging"
            else       -> profession
        }
        return store.getSkill(player.uuid, skillId).level
    }
}
