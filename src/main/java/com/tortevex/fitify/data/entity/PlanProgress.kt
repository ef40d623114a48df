/*
 * Holds how far a plan has progressed, as a week number.
 */
package com.tortevex.fitify.data.entity

data class PlanProgress(val week: Int)
