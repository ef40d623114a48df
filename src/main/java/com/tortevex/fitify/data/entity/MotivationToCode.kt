/*
 * Gives a Motivation's string code, the key MotivationFromCode matches on.
 */
package com.tortevex.fitify.data.entity

internal object MotivationToCode : (UserProfile.Motivation) -> String {

    override fun invoke(it: UserProfile.Motivation): String {
        return it.code
    }
}
