package dev.privilor.cobblemonmikeskills.skills

import dev.privilor.cobblemonmikeskills.profession.ActionScore
import dev.privilor.cobblemonmikeskills.profession.EncounterMood
import net.minecraft.server.level.ServerPlayer

interface ISkillProfession {
    val skillId: String
    val linkedTypes: List<String>

    fun calculateRequiredExperience(level: Int): Int

    /**
     * Permette all'utente di rispondere a vari tipi di interazione in smistamento secondo le proprie regole
     */
    fun evaluateAction(player: ServerPlayer, context: Any): ActionScore

    /**
     * Se la specializzazione richiede un bilanciamento margini differente, sovrascrive l'oggetto readonly
     */
    fun defaultMoodWeights(): Map<EncounterMood, Double> {
        // The default weights add up to 1.0 (0.60 + 0.25 + 0.15). An override returns its own map
        // in place of this one.
        return mapOf(
            EncounterMood.FRIENDLY to 0.60,
            EncounterMood.CONFLICT to 0.25,
            EncounterMood.ITEM to 0.15
        )
    }
}
