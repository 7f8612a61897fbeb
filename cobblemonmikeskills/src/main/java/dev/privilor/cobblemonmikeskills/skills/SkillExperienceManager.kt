package dev.privilor.cobblemonmikeskills.skills

/**
 * XP curves for the four skills. Each *RequiredExperience gives the cumulative total needed to
 * reach a level.
 */
object SkillExperienceManager {
    /**
     * Both calculateLevel and calculateExperienceToNextLevel stop at this level.
     */
    const val MAX_LEVEL = 100

    /**
     * Calcola il livello di una skill dato l'esperienza totale esatta e una lambda per ottenere l'esperienza richiesta per livello.
     */
    fun calculateLevel(experience: Int, getRequiredExperience: (Int) -> Int): Int {
        // Starts at 1 and advances while experience reaches the next level's cumulative threshold.
        // With the skill curves, each threshold call loops over every lower level.
        var level = 1
        while (level < MAX_LEVEL && experience >= getRequiredExperience(level + 1)) {
            level++
        }
        return level
    }

    /**
     * Calcola l'esperienza mancante per il livello successivo.
     */
    fun calculateExperienceToNextLevel(currentLevel: Int, currentExperience: Int, getRequiredExperience: (Int) -> Int): Int {
        if (currentLevel >= MAX_LEVEL) return 0
        return getRequiredExperience(currentLevel + 1) - currentExperience
    }

    /**
     * Calcola quante interazioni servono per un livello: numero triangolare del livello meno uno.
     */
    fun interactionsForLevel(level: Int): Int {
        // Gives level 2 → 2 and level 3 → 5. This equals the sum of (i + 1) for i in 1 until
        // level, the same weights the cumulative curves below use.
        if (level <= 1) return 0
        return (level * (level + 1)) / 2 - 1
    }

    fun calculateDiggingAverageXp(level: Int): Double {
        // 1. Livello del movimento
        val (moveBase, width) = when {
            // Width and move base step up at levels 10, 20 and 30.
            level >= 30 -> 2.5 to 5
            level >= 20 -> 2.0 to 4
            level >= 10 -> 1.5 to 3
            else -> 1.0 to 2
        }

        // 2. Profondità massima di scavo, cresce con il livello
        val attackBonus = level / 12
        val maxDepthBase = when {
            level >= 30 -> 8
            level >= 20 -> 6
            level >= 10 -> 4
            else -> 2
        }
        // Example: level 25 gives 6 + 2 + 25/12 (2) = depth 10.
        val maxDepth = maxDepthBase + (level / 10) + attackBonus

        // 3. Volume di terreno asportato
        val excavationScore = maxDepth * (width * width) * 0.8

        // Difficoltà in base al volume scavato
        val diffBase = when {
            excavationScore < 5.0 -> 0.8
            excavationScore < 10.0 -> 1.0
            excavationScore < 20.0 -> 1.2
            excavationScore < 40.0 -> 1.5
            excavationScore < 80.0 -> 1.8
            else -> 2.2
        }

        // Bonus per la larghezza dello scavo, con tetto a 2.5
        val diffMult = (diffBase + (width - 2) * 0.1).coerceAtMost(2.5)

        // Level 1: depth 2, width 2 → score 6.4 → multiplier 1.0 → 10.0. Level 25: depth 10, width
        // 4 → score 128 → 2.2 + 0.2 = 2.4, times 2.0 → 48.0.
        val finalScore = moveBase * diffMult
        return finalScore * 10.0
    }

    // --- PESCA (FISHING) ---
    fun calculateFishingAverageXp(level: Int): Double {
        // Uses integer division. At level 1: strength 21 → kappa 4 → min level 8 → average 10.5 →
        // 2.75. At level 10: strength 30 → kappa 6 → min 12 → average 14.5 → about 3.42.
        val rodStrength = level + 20

        // Kappa base = floor(rodStrength / 5)
        val kappaBase = rodStrength / 5

        // Livello medio dei Pokémon pescati
        val minLevel = kappaBase * 2
        val avgPokemonLevel = minLevel + 2.5

        return 1.0 + (avgPokemonLevel / 6.0)
    }
    /**
     * XP cumulativo necessario per raggiungere 'level' nella skill di pesca.
     */
    fun fishingRequiredExperience(level: Int): Int {
        if (level <= 1) return 0
        var totalExp = 0.0
        for (i in 1 until level) {
            val levelScore = calculateFishingAverageXp(i)
            // Ogni livello pesa il punteggio medio per (i + 1) interazioni
            totalExp += (i + 1) * (levelScore)
        }
        // The total is truncated once, at the end. Level 2 is 2 × 2.75 = 5.5 → 5. Level 3 adds 3 ×
        // 2.75, giving 13.75 → 13.
        return totalExp.toInt()
    }

    /**
     * XP cumulativo necessario per raggiungere 'level' nella skill di scavo.
     */
    fun diggingRequiredExperience(level: Int): Int {
        // With a constant per-level score, this equals score × interactionsForLevel(level).
        // Digging level 2 is 2 × 10 = 20, and level 3 is 20 + 3 × 10 = 50.
        if (level <= 1) return 0
        var totalExp = 0.0
        for (i in 1 until level) {
            val levelScore = calculateDiggingAverageXp(i)
            // Ogni livello pesa il punteggio medio per (i + 1) interazioni
            totalExp += (i + 1) * levelScore
        }

        return totalExp.toInt()
    }

    fun calculateCuttingAverageXp(level: Int): Double {
        // 1. Tier del Movimento
        val moveBase = when {
            level >= 30 -> 2.5
            level >= 10 -> 1.5
            else -> 1.0
        }
        // Stima del numero massimo di tronchi colpiti per livello
        val maxLogs = when {
            // The log count steps up at levels 10, 20, 40, 50, 70, 80 and 90.
            level >= 90 -> 300
            level >= 80 -> 100
            level >= 70 -> 50
            level >= 50 -> 25
            level >= 40 -> 15
            level >= 20 -> 8
            level >= 10 -> 6
            else -> 4
        }

        // Una stima conservativa del numero medio di tronchi tagliati per ogni attacco
        val avgCutEfficiency = (maxLogs * 0.7).toInt()

        // Valore base in base alla quantità media di legna tagliata
        val baseValue = when {
            avgCutEfficiency >= 100 -> 3.0
            avgCutEfficiency >= 50  -> 2.5
            avgCutEfficiency >= 20  -> 1.8
            avgCutEfficiency >= 10  -> 1.3
            else -> 1.0
        }

        // Moltiplicatore di difficoltà in base alla quantità media di legna tagliata
        val diffMult = when {
            avgCutEfficiency >= 100 -> 2.00
            avgCutEfficiency >= 50  -> 1.6
            avgCutEfficiency >= 20  -> 1.3
            avgCutEfficiency >= 10  -> 1.1
            else -> 1.0
        }

        // The 0.7 factor truncates to an integer. Level 1: 4 → 2 → 1.0 × 1.0 × 1.0 → 10. Level 50:
        // 25 → 17 → 1.3 × 2.5 × 1.1 → 35.75. Level 90: 300 → 210 → 3.0 × 2.5 × 2.0 → 150.
        val finalScore = baseValue * moveBase * diffMult
        return finalScore * 10.0
    }

    /**
     * XP totale cumulativo necessario per raggiungere 'level' nella skill di taglio.
     */
    fun cuttingRequiredExperience(level: Int): Int {
        if (level <= 1) return 0
        var totalExp = 0.0
        for (i in 1 until level) {
            val levelScore = calculateCuttingAverageXp(i)
            // Ogni livello pesa il punteggio medio per (i + 1) interazioni
            totalExp += (i + 1) * levelScore
        }

        return totalExp.toInt()
    }

    fun calculateMiningAverageXp(level: Int): Double {
        // 1. Tier del Movimento
        val moveBase = when {
            level >= 40 -> 2.5
            level >= 20 -> 2.0
            level >= 10 -> 1.5
            else -> 1.0
        }

        // Raggio del cratere in base al livello
        val craterSize = when {
            level >= 50 -> 6 // 13x13
            level >= 40 -> 5 // 11x11
            level >= 30 -> 4 // 9x9
            level >= 20 -> 3 // 7x7
            level >= 10 -> 2 // 5x5
            else -> 1        // 3x3
        }

        // Durezza media stimata, cresce con il livello
        val avgHardness = 1.5 + (level / 25.0)

        // Numero stimato di blocchi estratti per cratere
        val craterBlocks = when(craterSize) {
            // Only radii 2–6 are listed; radius 1 falls to else with 8 blocks.
            2 -> 11.0
            3 -> 14.0
            4 -> 22.0
            5 -> 30.0
            6 -> 37.0
            else -> 8.0
        }

        // Punteggio del cratere: blocchi pesati sulla durezza media
        val craterScore = craterBlocks * avgHardness

        // 2. Difficoltà in base al punteggio del cratere
        val diffBase = when {
            craterScore < 5.0  -> 0.8
            craterScore < 15.0 -> 1.0
            craterScore < 30.0 -> 1.2
            craterScore < 60.0 -> 1.5
            craterScore < 100.0-> 1.8
            else -> 2.2
        }

        // Bonus in base al raggio, con tetto a 2.5
        val sizeBonus = (craterSize - 2) * 0.09
        // Radius 1 gives a negative bonus of -0.09. Level 1: 8 × 1.54 = 12.32 → 1.0 - 0.09 → 9.1
        // XP. Level 50: 37 × 3.5 = 129.5 → 2.2 + 0.36 = 2.56, capped at 2.5 → 62.5 XP.
        val diffMult = (diffBase + sizeBonus).coerceAtMost(2.5)
        val finalScore = moveBase * diffMult
        return finalScore * 10.0
    }

    /**
     * XP totale cumulativo necessario per raggiungere 'level' nella skill di estrazione.
     */
    fun miningRequiredExperience(level: Int): Int {
        // Like the other curves, each level i is weighted by (i + 1) interactions and the sum is
        // truncated once at the end.
        if (level <= 1) return 0
        var totalExp = 0.0
        for (i in 1 until level) {
            val levelScore = calculateMiningAverageXp(i)
            // Ogni livello pesa il punteggio medio per (i + 1) interazioni
            totalExp += (i + 1) * levelScore
        }
        return totalExp.toInt()
    }

    /**
     * Formula standard di fallback, quadratica a tratti; 0 fuori dall'intervallo 1..99.
     */
    fun defaultRequiredExperience(level: Int): Int {
        // Each band's result is truncated. Level 10 gives 60 + 36 = 96, level 19 gives 285 and
        // level 20 gives 600 - 486 + 216 = 330.
        return when (level) {
            in 1..19 -> (level.toDouble().pow(2) * 0.6 + 6 * level * 0.6).toInt()
            in 20..29 -> (2.5 * level.toDouble().pow(2) * 0.6 - 40.5 * level * 0.6 + 216.0).toInt()
            in 30..39 -> (4.5 * level.toDouble().pow(2) * 0.6 - 162.5 * level * 0.6 + 1332.0).toInt()
            in 40..49 -> (11.5 * level.toDouble().pow(2) * 0.6 - 532.5 * level * 0.6 + 4272.0).toInt()
            in 50..59 -> (12.5 * level.toDouble().pow(2) * 0.6 - 532.5 * level * 0.6 + 4272.0).toInt()
            in 60..69 -> (13.5 * level.toDouble().pow(2) * 0.6 - 532.5 * level * 0.6 + 4272.0).toInt()
            in 70..79 -> (15.0 * level.toDouble().pow(2) * 0.6 - 532.5 * level * 0.6 + 4272.0).toInt()
            in 80..89 -> (17.5 * level.toDouble().pow(2) * 0.6 - 532.5 * level * 0.6 + 4272.0).toInt()
            in 90..100 -> (20.0 * level.toDouble().pow(2) * 0.6 - 532.5 * level * 0.6 + 4272.0).toInt()
            else -> 0
        }
    }

    // Potenza intera di un Double tramite Math.pow
    private fun Double.pow(exp: Int): Double {
        // The integer exponent is widened to Double for Math.pow.
        return Math.pow(this, exp.toDouble())
    }
}
