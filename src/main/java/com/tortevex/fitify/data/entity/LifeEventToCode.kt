/*
 * Property reference that reads the code of a LifeEvent value.
 */
package com.tortevex.fitify.data.entity

internal val lifeEventToCode = UserProfile.LifeEvent::code
