/*
 * Maps a code string to the matching yoga goal, or null if none matches.
 */
package com.tortevex.fitify.data.entity

internal val codeToYogaGoal = { code: String -> UserProfile.YogaGoal.values().find { it.code == code } }
