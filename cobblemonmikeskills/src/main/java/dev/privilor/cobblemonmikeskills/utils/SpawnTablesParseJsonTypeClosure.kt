package dev.privilor.cobblemonmikeskills.utils

import com.google.gson.reflect.TypeToken

class SpawnTablesParseJsonTypeClosure internal constructor() : TypeToken<Map<String, Any>>()
