package dev.privilor.cobblemonmikeskills.utils

import java.io.File
import java.io.IOException
import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger

object MikeSkillsLang {

    private val log: Logger = LogManager.getLogger()
    private val langFile = File("config/mike_skills/lang.cfg")
    private val strings = mutableMapOf<String, String>()
    private val EN_US: LinkedHashMap<String, String>
    private val PT_BR: LinkedHashMap<String, String>
    private val ZH_CN: LinkedHashMap<String, String>

    // ════════════════════════════════════════════════════════════════════════
    // CORE METHODS
    // ════════════════════════════════════════════════════════════════════════

    fun t(key: String, vararg pairs: Pair<String, Any>): String {
        var raw = strings[key] ?: EN_US[key] ?: key
        for ((placeholder, value) in pairs) {
            raw = raw.replace("{$placeholder}", value.toString())
        }
        return raw
    }

    fun loadLang(language: String) {
        strings.clear()
        try {
            if (!langFile.exists()) {
                log.info("Mike Skills lang.cfg not found, writing defaults for '$language'...")
                saveLang(language)
                strings.putAll(defaultsFor(language))
                return
            }
            parseLangFile(langFile.readLines())
            log.info("Mike Skills lang loaded (${strings.size} keys from lang.cfg)")
        } catch (e: IOException) {
            log.error("Failed to load Mike Skills lang: ${e.message}")
            strings.putAll(defaultsFor(language))
        }
    }

    fun saveLang(language: String) {
        try {
            langFile.parentFile.mkdirs()
            if (!langFile.exists()) {
                langFile.writeText(buildContent(language))
                return
            }

            // File already exists — find keys of the English defaults that are missing
            // in the file and append them, leaving the existing values untouched.
            val existingKeys = langFile.readLines()
                .mapNotNull { line ->
                    val trimmed = line.trim()
                    if (trimmed.isEmpty() || trimmed.startsWith("//")) return@mapNotNull null
                    val eq = trimmed.indexOf('=')
                    if (eq < 0) null else trimmed.substring(0, eq).trim()
                }
                .toSet()

            val newKeys = buildContent("en_us")
                .lines()
                .filter { line ->
                    val trimmed = line.trim()
                    if (trimmed.isEmpty() || trimmed.startsWith("//")) return@filter false
                    val eq = trimmed.indexOf('=')
                    if (eq < 0) return@filter false
                    !existingKeys.contains(trimmed.substring(0, eq).trim())
                }

            if (newKeys.isNotEmpty()) {
                langFile.appendText(
                    "\n// ── New keys (added by mod update — English defaults) ───────────────\n" +
                            newKeys.joinToString("\n") + "\n"
                )
                log.info("Mike Skills lang: appended ${newKeys.size} new key(s) to lang.cfg")
            }
        } catch (e: IOException) {
            log.error("Failed to save Mike Skills lang: ${e.message}")
        }
    }

    /** Overwrites lang.cfg with the defaults for [language] and reloads the in-memory map. */
    fun resetLang(language: String) {
        try {
            langFile.parentFile.mkdirs()
            langFile.writeText(buildContent(language))
            strings.clear()
            strings.putAll(defaultsFor(language))
            log.info("Mike Skills lang: reset to $language")
        } catch (e: IOException) {
            log.error("Failed to reset Mike Skills lang: ${e.message}")
        }
    }

}
