/*
 * Property reference that reads an HcFailReason's code; it pairs with hcFailReasonFromCode.
 */
package com.tortevex.fitify.data.entity

internal val hcFailReasonToCode = UserProfile.HcFailReason::code
