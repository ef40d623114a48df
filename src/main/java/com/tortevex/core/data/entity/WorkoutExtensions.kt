package com.tortevex.core.data.entity

import android.content.Context
import com.tortevex.core.util.getEnglishString
import com.tortevex.core.util.getStringResourceIdOrNull
import com.tortevex.fitify.data.entity.workout.Workout

/**
 * The workout's log title in English: a string resource name is resolved to its English text, any
 * other title is sent as it is.
 */
fun Workout.getLogTitle(context: Context): String =
    context.getStringResourceIdOrNull(logTitle)?.let { getEnglishString(context.resources, it) } ?: logTitle
