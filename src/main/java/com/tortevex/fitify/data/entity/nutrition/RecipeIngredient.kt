/*
 * Builds a recipe ingredient from a document id and its field map. Numbers and flags are converted
 * through DocumentParser, and the unit code through IngredientUnit.fromCode.
 */
package com.tortevex.fitify.data.entity.nutrition

import com.tortevex.fitify.util.DocumentParser

data class RecipeIngredient (
    val id: String = "",
    val amount: Double = 0.0,
    val canBeExcluded: Boolean = false,
    val foodId: Int = 0,
    val position: Int = 0,
    val title: Map<String, String> = mapOf(),
    val unit: IngredientUnit = IngredientUnit.PIECE
) {
    companion object {
        private const val KEY_AMOUNT = "amount"
        private const val KEY_CAN_BE_EXCLUDED = "can_be_excluded"
        private const val KEY_FOOD_ID = "food_id"
        private const val KEY_POSITION = "position"
        private const val KEY_TITLE = "title"
        private const val KEY_UNIT = "unit"

        fun fromDocument(id: String, data: Map<String, Any?>): RecipeIngredient {
            // A title that is not a map falls back to an empty map. The unit, however, must be a
            // non-null String, or the cast throws and the whole parse fails.
            return RecipeIngredient(
                id = id,
                amount = DocumentParser.asDouble(data[KEY_AMOUNT]),
                canBeExcluded = DocumentParser.asBoolean(data[KEY_CAN_BE_EXCLUDED]),
                foodId = DocumentParser.asInt(data[KEY_FOOD_ID]),
                position = DocumentParser.asInt(data[KEY_POSITION]),
                title = data[KEY_TITLE] as? Map<String, String> ?: mapOf(),
                unit = IngredientUnit.fromCode(data[KEY_UNIT] as String)
            )
        }
    }
}
