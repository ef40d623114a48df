/*
 * Holds one exercise. @Parcelize generates its Parcelable code, and isRest, tool and sexyness
 * default to false, BODYWEIGHT and 0.
 */
package com.tortevex.fitify.data.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Exercise(
    val code: String,
    val title: String,
    val duration: Int,
    val isRest: Boolean = false,
    val tool: PredefinedFitnessTool = PredefinedFitnessTool.BODYWEIGHT,
    val sexyness: Int = 0
) : Parcelable
