/*
 * Property reference that reads the code of a KneePain value.
 */
package com.tortevex.fitify.data.entity

internal val kneePainToCode = UserProfile.KneePain::code
