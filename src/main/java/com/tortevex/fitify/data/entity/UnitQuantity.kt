/*
 * Holds a measured amount as both a raw number and a display string with a unit, and renders them
 * in value-then-unit or unit-then-value order around a delimiter.
 */
package com.tortevex.fitify.data.entity

data class UnitQuantity(
    val rawValue: Double,
    val value: String,
    val unit: String,
    private val delimiter: String = DEFAULT_DELIMITER,
    private val isLtr: Boolean = true
) {

    companion object {
        private const val DEFAULT_DELIMITER = " "
    }

    /**
     * Removes every whitespace character, so a value of "1 234" gives "1234".
     */
    val compactValue = value.filterNot { it.isWhitespace() }

    fun format(): String {
        return buildString {
            if (isLtr) {
                append(value)
                append(delimiter)
                append(unit)
            } else {
                append(unit)
                append(delimiter)
                append(value)
            }
        }
    }

    override fun toString(): String = format()
}
