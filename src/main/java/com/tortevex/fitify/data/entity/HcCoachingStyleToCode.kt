/*
 * Property reference that reads an HcCoachingStyle's code; it pairs with hcCoachingStyleFromCode.
 */
package com.tortevex.fitify.data.entity

internal val hcCoachingStyleToCode = UserProfile.HcCoachingStyle::code
