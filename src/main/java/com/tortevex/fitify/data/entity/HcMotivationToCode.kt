/*
 * Property reference that reads an HcMotivation's code; it pairs with hcMotivationFromCode.
 */
package com.tortevex.fitify.data.entity

internal val hcMotivationToCode = UserProfile.HcMotivation::code
