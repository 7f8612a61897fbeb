/*
 * Defines a Brigadier argument that reads one quoted or unquoted string and suggests a fixed list
 * of skill names.
 */
package dev.privilor.cobblemonmikeskills.utils

import com.mojang.brigadier.StringReader
import com.mojang.brigadier.arguments.ArgumentType
import com.mojang.brigadier.context.CommandContext
import com.mojang.brigadier.suggestion.Suggestions
import com.mojang.brigadier.suggestion.SuggestionsBuilder
import java.util.concurrent.CompletableFuture
import net.minecraft.class_2172

class CustomArgumentType : ArgumentType<String> {
    /**
     * Any string passes here, since the suggested names are never checked, so code that reads this
     * argument must handle unknown skills.
     */
    override fun parse(reader: StringReader): String {
        // Leggi fino al prossimo spazio o parentesi chiusa
        return reader.readString()
    }

    override fun <S> listSuggestions(
        context: CommandContext<S>?,
        builder: SuggestionsBuilder?
    ): CompletableFuture<Suggestions>? {
        // Definisci i suggerimenti che vuoi mostrare
        val suggestions = arrayOf("fishing", "woodCutting", "mining","breeding","farming")
        // The fixed names and the incoming builder are passed on together, and the resulting
        // future is returned.
        return class_2172.method_9253(suggestions, builder)
    }

    override fun getExamples(): Collection<String> {
        return emptyList()
    }
}
