/*
 * Writes the default spawn tables for fishing, digging, cutting, insomnia and mining as
 * pretty-printed JSON files, one file per table. writeTable turns each entry group into a plain
 * map through serializeGroup, which nests serializeConditions and serializeReward. Gson then
 * writes the result. The output folder comes from the first program argument or a relative default
 * path, and it is created before any file is written.
 */
package dev.privilor.cobblemonmikeskills.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import dev.privilor.cobblemonmikeskills.fishing.FishingTablesByDefault
import dev.privilor.cobblemonmikeskills.insomnia.InsomniaTablesByDefault

import java.io.File

fun main(args: Array<String>) {

    // A relative path resolves against the working directory, so running from another folder
    // without an argument writes the files there.
    val outputDir = File(args.getOrElse(0) { "common/src/main/resources/data/cobblemonmikeskills/tables" })
    outputDir.mkdirs()

    // serializeSpecialFloatingPointValues makes Gson write NaN or Infinity instead of throwing
    // when it meets them.
    val gson = GsonBuilder().setPrettyPrinting()
        .serializeSpecialFloatingPointValues().create()

    println("Generating spawn table JSON defaults...")

    // Only values that differ from the condition defaults are written out.
    fun serializeConditions(c: SpawnConditions): Map<String, Any?> {
        val map = mutableMapOf<String, Any?>()
        if (c.minSkillLevel != 0) map["minSkillLevel"] = c.minSkillLevel
        if (c.maxSkillLevel != 100) map["maxSkillLevel"] = c.maxSkillLevel
        if (c.minWaterPool != 0) map["minWaterPool"] = c.minWaterPool
        if (c.maxWaterPool != Int.MAX_VALUE) map["maxWaterPool"] = c.maxWaterPool
        if (c.blockMinedAny.isNotEmpty()) map["blockMinedAny"] = c.blockMinedAny
        c.weather?.let { map["weather"] = it }
        c.timeOfDay?.let { map["timeOfDay"] = it }
        if (c.minY != Int.MIN_VALUE) map["minY"] = c.minY
        if (c.maxY != Int.MAX_VALUE) map["maxY"] = c.maxY
        if (c.minExcavationScore != 0.0) map["minExcavationScore"] = c.minExcavationScore
        if (c.maxExcavationScore != Double.MAX_VALUE) map["maxExcavationScore"] = c.maxExcavationScore
        // Unlike the other bounds, this one is written only when it is strictly positive, so a
        // negative value is dropped just like the zero default.
        if (c.minAttentionRequired > 0.0f) map["minAttentionRequired"] = c.minAttentionRequired
        c.dimension?.let { map["dimension"] = it }
        if (c.maxLightLevel != 15) map["maxLightLevel"] = c.maxLightLevel
        return map
    }

    fun serializeReward(r: RewardEntry): Map<String, Any?> {
        val map = mutableMapOf<String, Any?>()
        map["type"] = r.type
        map["weight"] = r.weight
        // Only the fields that belong to the reward type are copied. A pokemon always writes
        // minLevel and maxLevel but never item or amounts. A mob keeps only entityId and nbt. Any
        // other type writes whichever of its five optional fields are non-null.
        when (r.type) {
            "pokemon" -> {
                r.pokemon?.let { map["pokemon"] = it }
                map["minLevel"] = r.minLevel
                map["maxLevel"] = r.maxLevel
                r.nbt?.let { map["nbt"] = it }
            }
            "mob" -> {
                r.entityId?.let { map["entityId"] = it }
                r.nbt?.let { map["nbt"] = it }
            }
            else -> {
                r.item?.let { map["item"] = it }
                r.nbt?.let { map["nbt"] = it }
                r.entityId?.let { map["entityId"] = it }
                r.minAmount?.let { map["minAmount"] = it }
                r.maxAmount?.let { map["maxAmount"] = it }
            }
        }
        return map
    }

    fun serializeGroup(g: SpawnEntryGroup): Map<String, Any?> {
        val map = mutableMapOf<String, Any?>()
        map["rarity"] = g.rarity
        map["weight"] = g.weight
        map["conditions"] = serializeConditions(g.conditions)
        map["rewards"] = g.rewards.map { serializeReward(it) }
        return map
    }

    fun writeTable(fileName: String, table: Map<String, List<SpawnEntryGroup>>) {
        val file = File(outputDir, fileName)
        // Table keys become JSON object names, and each key's groups become an array in their list
        // order.
        val data = table.mapValues { (_, groups) -> groups.map { serializeGroup(it) } }
        // writeText replaces any existing file with the same name.
        file.writeText(gson.toJson(data))
        println("  Written: ${file.canonicalPath}")
    }

    writeTable("fishing_tables_default.json", FishingTablesByDefault.fullFishingTable)
    writeTable("digging_tables_default.json", DiggingTablesByDefault.fullDiggingTable)
    writeTable("cutting_tables_default.json", CuttingTablesByDefault.fullCuttingTable)
    writeTable("insomnia_tables_default.json", InsomniaTablesByDefault.fullInsomniaTable)
    writeTable("mining_tables_default.json", MiningTablesByDefault.fullMiningTable)

    println("Done.")
}
