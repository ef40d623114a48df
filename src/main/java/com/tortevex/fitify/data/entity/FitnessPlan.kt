/*
 * Identifies a fitness plan by its code alone.
 */
package com.tortevex.fitify.data.entity

data class FitnessPlan(val code: String)
