/*
 * Property reference that reads the code of a LifeEventPeriod value.
 */
package com.tortevex.fitify.data.entity

internal val lifeEventPeriodToCode = UserProfile.LifeEventPeriod::code
