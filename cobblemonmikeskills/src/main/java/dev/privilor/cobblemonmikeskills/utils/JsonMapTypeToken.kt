/*
 * Carries Map<String, Any> as a Gson TypeToken for deserializing JSON objects.
 */
package dev.privilor.cobblemonmikeskills.utils

import com.google.gson.reflect.TypeToken

class JsonMapTypeToken internal constructor() : TypeToken<Map<String, Any>>()
