/*
 * Keeps the built-in GUI text for three languages and the live map of translation strings that the
 * GUIs read. Each built-in table maps dot-separated keys to text with section-sign colour codes
 * and {name} placeholders. English holds every key, while the Portuguese and Chinese tables cover
 * only the profession and common keys. buildContent turns one language's defaults into on-disk
 * key=value lines, using esc to write newlines as backslash-n markers. parseLangFile reads such
 * lines back into the shared strings map and restores the newlines, so multi-line values survive a
 * write and reparse.
 */
package dev.privilor.cobblemonmikeskills.utils

import java.nio.file.Path

/**
 * Centralised, admin-editable translation strings for all MikeSkills GUIs.
 *
 * ## How it works
 * On first startup [init] copies built-in translation files from the mod JAR to
 * `config/cobblemonmikeskills/lang/<code>.txt` — but only if the file does not
 * already exist, so admin edits are never overwritten.
 *
 * Admins can freely edit any `.txt` file in that folder and run
 * `/mikeskills reload` to apply changes without restarting the server.
 *
 * ## File format
 * Plain `key=value` pairs, one per line.  Lines starting with `//` are comments.
 * Values that span multiple displayed lines use the two-character sequence `\n`
 * instead of a real newline character.
 *
 * ## GUI integration
 * Call [get] with a dot-notation key to retrieve a string, optionally
 * substituting `{placeholder}` tokens with [args].
 *
 * ```kotlin
 * MikeSkillsLang.get("hub.title")
 * MikeSkillsLang.get("hub.level_format", "level" to 5)
 * MikeSkillsLang.get("skill.main.title", "profession" to PROFESSION_FISHING)
 * ```
 */
object MikeSkillsLang {

    /**
     * Folder that holds the per-language files; because it is lateinit, reading it before anything
     * assigns it throws UninitializedPropertyAccessException.
     */
    private lateinit var langDir: Path

    // In-memory map of currently loaded translation strings.
    private val strings: MutableMap<String, String> = mutableMapOf()

    // ── Built-in string defaults ──────────────────────────────────────────────

    private val EN_US: LinkedHashMap<String, String> = linkedMapOf(

        // ═════════════════════════════════════════════════════════════════════
        // PROFESSION LABELS
        // ═════════════════════════════════════════════════════════════════════
        "profession.fishing"    to "§6✦ §lFishing",
        "profession.strong_arm" to "§c✦ §lStrong Arm",
        "profession.breeding"   to "§d✦ §lBreeding",
        "profession.trainer"    to "§a✦ §lTrainer",

        // ═════════════════════════════════════════════════════════════════════
        // COMMON (shared across multiple GUIs)
        // ═════════════════════════════════════════════════════════════════════
        "common.close"              to "§e✕ §lClose",
        "common.back_hub"           to "§e← §lBack to Hub",
        "common.back_skills"        to "§e← §lBack to Skills",
        "common.xp_total"           to "§6Total XP: {total}",
        "common.xp_level"           to "§b⚡ XP to Next Level §7({level})",
        "common.locked_status"      to "§c§l✗ LOCKED",
        "common.locked_req"         to "§6Requires level §e{level} §6to unlock.",
        "common.max_level"          to "§a§lMAX LEVEL REACHED",
        "common.locked_badge"       to "§c[LOCKED] ",
        "common.level_label"        to "§7Level §e{level}",
        "common.lvl_badge"          to "§7Lv.{level}",
        "common.all_pokemon"        to "§6§lAll {type} Pokémon",
        "common.xp_total_line"      to "§7Total: §a{total} XP",
        "common.requires_req"       to "§6Requires: §e{req}",
        "common.nav_skills"         to "skills",
        "common.nav_ladder"         to "ladder",
        "common.nav_compendium"     to "compendium",
        "common.status_unlocked"    to "§a✔ ",
        "common.status_locked"      to "§c✗ ",
        "common.mode_progression"   to "progression mode",
        "common.mode_free"          to "free mode",

        // ═════════════════════════════════════════════════════════════════════
        // HUB GUI
        // ═════════════════════════════════════════════════════════════════════
        "hub.title"                 to "✦ MikeSkills ✦",
        "hub.level_format"          to "§7Lv.{level}",
        "hub.error"                 to "Something went wrong. Please try again.",
        "hub.item.compendium"       to "§3§lCompendium",
        "hub.item.profiles"         to "§d§lProfiles",
        "hub.item.backpack"         to "§e§lMoochi's Shop",
        "hub.item.retrosidebar"     to "§7Toggle RetroSidebar",
        "hub.lore.skills"           to "§7View all professions\n§7and their perks and levels.\n§7Sub-pages: §fladder§7, §fcompendium§7.\n\n§e► Click to open",
        "hub.lore.compendium"       to "§7Browse all Pokémon and\n§7see their skill requirements.\n\n§e► Click to open",
        "hub.lore.profiles"         to "§7View all active\n§7trainer profiles.\n\n§e► Click to open",
        "hub.lore.backpack"         to "§7Open your shopping backpack.\n§7Free items and discounts based\n§7on your skill levels.\n\n§e► Click to open",
        "hub.lore.retrosidebar"     to "§7This compat only works on 1.21.1.\n\n§e► Click to toggle",

        // ═════════════════════════════════════════════════════════════════════
        // SKILL GUI — main overview
        // ═════════════════════════════════════════════════════════════════════
        "skill.main.title"          to "✦ Mike's Skills",
        "skill.main.level_format"   to "§7Lv.{level}",
        "skill.main.back_tooltip"   to "§7Back to Hub",
        "skill.main.col_fishing"    to "§6✦ §lFishing",
        "skill.main.col_strong"     to "§c✦ §lStrong Arm",
        "skill.main.col_breeding"   to "§d✦ §lBreeding",
        "skill.main.col_trainer"    to "§a✦ §lTrainer",
        "skill.main.level_max"      to "§aMAX §7({xp} XP total)",
        "skill.main.level_progress" to "§7Lv.{level}  §8({xp}/{required} XP)",

        // ═════════════════════════════════════════════════════════════════════
        // SKILL GUI — profession detail
        // ═════════════════════════════════════════════════════════════════════
        "skill.detail.lore_xp"      to "§7XP: {xp} / {required}",
        "skill.detail.lore_xp_max"  to "§aMax Level!",

        // ═════════════════════════════════════════════════════════════════════
        // LADDER GUI
        // ═════════════════════════════════════════════════════════════════════
        "ladder.title"              to "✦ Ladder — {profession} ✦",
        "ladder.col_tiers"          to "§7Tiers — click to explore",
        "ladder.col_perks"          to "§7Perks — click to learn all",
        "ladder.level_format"       to "§7Lv.{level}",
        "ladder.xp_total"           to "§6Total XP: {total}",
        "ladder.xp_format"          to "§a{total} XP total",
        "ladder.level_max"          to "§aMax Level!",
        "ladder.progress_format"    to "§7Level §e{level} §8({cur}/{req} XP)",
        "ladder.perks_empty_title"  to "§8No Perks",
        "ladder.perks_empty_lore"   to "§7No perks available for this tier.",
        "ladder.perks_footer"       to "§7Click to § see all perks for this tier.\n§7Total: §a{total} XP",

        // ═════════════════════════════════════════════════════════════════════
        // COMPENDIUM GUI
        // ═════════════════════════════════════════════════════════════════════
        "compendium.title"          to "§8✦ Compendium ✦",
        "compendium.col_by_level"   to "§7← By Perk Level",
        "compendium.col_by_class"   to "§7By Pokémon Class →",
        "compendium.col_all_pokemon" to "§7§lAll Pokémon",
        "compendium.search_item_name" to "§e§lSearch Pokémon",
        "compendium.search_tip_name"  to "§6§lTip",
        "compendium.search_hint"    to "§7Speak in chat to search by name or tag (/cc)",
        "compendium.class_format"   to "§7{name}",
        "compendium.perk_level_format" to "§7{id}",
        "compendium.pokemon_restricted" to "§7★ Restricted",
        "compendium.pokemon_free"   to "§7★ Free",
        "compendium.tag_section_header" to "§7Available by Level",
    )

    /** Portuguese (Brazil) defaults. Keys missing here fall back to [EN_US]. */
    private val PT_BR: LinkedHashMap<String, String> = linkedMapOf(
        "profession.fishing"    to "§6✦ §lPesca",
        "profession.strong_arm" to "§c✦ §lForça",
        "profession.breeding"   to "§d✦ §lCriação",
        "profession.trainer"    to "§a✦ §lTreinamento",
        "common.close"              to "§e✕ §lFechar",
        "common.back_hub"           to "§e← §lVoltar ao Hub",
        "common.back_skills"        to "§e← §lVoltar às Habilidades",
        "common.xp_total"           to "§6Total de XP: {total}",
        "common.xp_level"           to "§b⚡ XP para o Próximo Nível §7({level})",
        "common.locked_status"      to "§c§l✗ BLOQUEADO",
        "common.locked_req"         to "§6Requer nível §e{level} §6para desbloquear.",
        "common.max_level"          to "§a§lNÍVEL MÁXIMO ALCANÇADO",
        "common.locked_badge"       to "§c[BLOQUEADO] ",
        "common.level_label"        to "§7Nível §e{level}",
        "common.lvl_badge"          to "§7Nv.{level}",
        "common.all_pokemon"        to "§6§lTodos os Pokémon {type}",
        "common.xp_total_line"      to "§7Total: §a{total} XP",
        "common.requires_req"       to "§6Requer: §e{req}",
        "common.nav_skills"         to "habilidades",
        "common.nav_ladder"         to "escada",
        "common.nav_compendium"     to "compêndio",
        "common.status_unlocked"    to "§a✔ ",
        "common.status_locked"      to "§c✗ ",
        "common.mode_progression"   to "modo progressão",
        "common.mode_free"          to "modo livre",
    )

    /** Simplified Chinese defaults. Keys missing here fall back to [EN_US]. */
    private val ZH_CN: LinkedHashMap<String, String> = linkedMapOf(
        "profession.fishing"    to "§6✦ §l钓鱼",
        "profession.strong_arm" to "§c✦ §l力量",
        "profession.breeding"   to "§d✦ §l孵蛋",
        "profession.trainer"    to "§a✦ §l训练师",
        "common.close"              to "§e✕ §l关闭",
        "common.back_hub"           to "§e← §l返回中心",
        "common.back_skills"        to "§e← §l返回技能",
        "common.xp_total"           to "§6总经验: {total}",
        "common.xp_level"           to "§b⚡ 下一级经验 §7({level})",
        "common.locked_status"      to "§c§l✗ 锁定",
        "common.locked_req"         to "§6需要等级 §e{level} §6解锁。",
        "common.max_level"          to "§a§l已达到最高等级",
        "common.locked_badge"       to "§c[锁定] ",
        "common.level_label"        to "§7等级 §e{level}",
        "common.lvl_badge"          to "§7Lv.{level}",
        "common.all_pokemon"        to "§6§l全部 {type} Pokémon",
        "common.xp_total_line"      to "§7总计: §a{total} 经验",
        "common.requires_req"       to "§6需求: §e{req}",
        "common.nav_skills"         to "技能",
        "common.nav_ladder"         to "阶梯",
        "common.nav_compendium"     to "百科全书",
        "common.status_unlocked"    to "§a✔ ",
        "common.status_locked"      to "§c✗ ",
        "common.mode_progression"   to "进度模式",
        "common.mode_free"          to "自由模式",
    )

    // Reads `key=value` lines into [strings], skipping blanks and `//` comments.
    private fun parseLangFile(lines: List<String>) {
        // Lines are handled in order and each one overwrites by key, so if a key appears twice the
        // later line wins. Entries already in strings that these lines do not mention are left as
        // they are.
        for (line in lines) {
            // Only leading whitespace is removed, so an indented // comment is still recognised,
            // while trailing spaces stay part of the value.
            val trimmed = line.trimStart()
            // Blank lines and comment lines add no entry, and that includes the section header
            // lines that buildContent writes.
            if (trimmed.isEmpty() || trimmed.startsWith("//")) continue
            val idx = trimmed.indexOf('=')
            // A line with no '=' is dropped, not turned into a key with an empty value.
            if (idx < 0) continue
            // The split is at the first '=', so values may contain '=' themselves: 'hub.title=A=B'
            // gives key 'hub.title' and value 'A=B'. The key is trimmed, so 'hub.title = X' still
            // matches 'hub.title', but a line that starts with '=' yields the empty string as its
            // key.
            val key = trimmed.substring(0, idx).trim()
            // The value is not trimmed, so the leading space in 'hub.title = X' stays, and
            // trailing spaces such as the one in '§a✔ ' are kept. Each two-character backslash-n
            // becomes one real newline, so '§7A\n§7B' in the file turns into two displayed lines.
            val value = trimmed.substring(idx + 1).replace("\\n", "\n")
            strings[key] = value
        }
    }

    // Turns real newlines back into the two-character `\n` sequence used on disk.
    private fun esc(s: String): String = s.replace("\n", "\\n")

    // Builds the text of a lang file: every EN_US key, grouped by prefix, using the
    // language's own default where it has one.
    private fun buildContent(language: String): String {
        // Any code other than pt_br or zh_cn gets the English table here, so every line written
        // for it is the English text.
        val defaults = defaultsFor(language)
        // Keys come only from EN_US, in six prefix groups in a fixed order, and within each group
        // in EN_US insertion order because it is a LinkedHashMap. A key defined only in a
        // translation table would not be written, and neither would an EN_US key whose prefix
        // matches none of the six filters.
        return buildString {
            // Every header line starts with //, so parseLangFile skips these lines when the file
            // is read back.
            append("// CobblemonMikeSkills \u2014 GUI translation strings").append('\n')
            append("// Language: " + language).append('\n')
            append("// Placeholders use {key} syntax. Color codes (e.g. \u00a76\u00a7l) are part of the value.").append('\n')
            append("// Use \\n for newlines in multi-line values.").append('\n')
            append('\n')
            append("// \u2500\u2500 Profession labels \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500").append('\n')
            // defaults[k] supplies the language's own text where it has one and otherwise falls
            // back to English. EN_US[k] is always present because k is drawn from EN_US's own
            // keys. For pt_br this writes 'profession.fishing=§6✦ §lPesca'.
            EN_US.keys.filter { it.startsWith("profession.") }.forEach { k ->
                append(k + "=" + esc(defaults[k] ?: EN_US[k]!!)).append('\n')
            }
            // This blank separator between sections is skipped by parseLangFile because the line
            // is empty.
            append('\n')
            append("// \u2500\u2500 Common (shared across GUIs) \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500").append('\n')
            // Common keys are the other group that the Portuguese and Chinese tables translate;
            // for pt_br, common.close is written with Fechar, and for zh_cn with its Chinese
            // label.
            EN_US.keys.filter { it.startsWith("common.") }.forEach { k ->
                append(k + "=" + esc(defaults[k] ?: EN_US[k]!!)).append('\n')
            }
            append('\n')
            append("// \u2500\u2500 Hub GUI \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500").append('\n')
            // Neither translation table has hub keys, so the pt_br and zh_cn files get the English
            // hub text here. Multi-line lore such as hub.lore.compendium passes through esc and is
            // written on one line, with backslash-n markers where the real newlines were.
            EN_US.keys.filter { it.startsWith("hub.") }.forEach { k ->
                append(k + "=" + esc(defaults[k] ?: EN_US[k]!!)).append('\n')
            }
            append('\n')
            append("// \u2500\u2500 Skill GUI \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500").append('\n')
            // skill.main.* and skill.detail.* keys both start with 'skill.', so they fall into
            // this one section, in the order they appear in EN_US.
            EN_US.keys.filter { it.startsWith("skill.") }.forEach { k ->
                append(k + "=" + esc(defaults[k] ?: EN_US[k]!!)).append('\n')
            }
            append('\n')
            append("// \u2500\u2500 Ladder GUI \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500").append('\n')
            // Ladder values such as ladder.progress_format keep {level}, {cur} and {req} verbatim,
            // because nothing in this method substitutes placeholders; the file stores raw text
            // only.
            EN_US.keys.filter { it.startsWith("ladder.") }.forEach { k ->
                append(k + "=" + esc(defaults[k] ?: EN_US[k]!!)).append('\n')
            }
            append('\n')
            append("// \u2500\u2500 Compendium GUI \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500").append('\n')
            // This last group closes the text, which ends with the newline after its final key and
            // no blank line after it.
            EN_US.keys.filter { it.startsWith("compendium.") }.forEach { k ->
                append(k + "=" + esc(defaults[k] ?: EN_US[k]!!)).append('\n')
            }
        }
    }

    /**
     * Matching is exact and case-sensitive: 'pt_br' selects PT_BR, but 'PT_BR' or 'pt-br' falls to
     * the else branch and gets EN_US, as does any empty or unknown code.
     */
    private fun defaultsFor(language: String): Map<String, String> = when (language) {
        "pt_br" -> PT_BR
        "zh_cn" -> ZH_CN
        else -> EN_US
    }
}
