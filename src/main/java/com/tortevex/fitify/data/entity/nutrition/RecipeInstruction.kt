/*
 * Turns an instruction document's id and field map into a RecipeInstruction, with position parsed
 * through DocumentParser.
 */
package com.tortevex.fitify.data.entity.nutrition

import com.tortevex.fitify.util.DocumentParser

data class RecipeInstruction (
    val id: String = "",
    val position: Int = 0,
    val body: Map<String, String> = mapOf(),
    val temperature: Int? = null
) {
    companion object {
        private const val KEY_POSITION = "position"
        private const val KEY_TEMPERATURE = "temperature"
        private const val KEY_BODY = "body"

        fun fromDocument(id: String, data: Map<String, Any?>): RecipeInstruction {
            // Temperature stays null when its key is missing or null, and otherwise is parsed as
            // an int. A body that is not a map becomes an empty map.
            return RecipeInstruction(
                id = id,
                position = DocumentParser.asInt(data[KEY_POSITION]),
                temperature = if (data[KEY_TEMPERATURE] != null) DocumentParser.asInt(data[KEY_TEMPERATURE]) else null,
                body = data[KEY_BODY] as? Map<String, String> ?: mapOf()
            )
        }
    }
}
