/*
 * Bound reference to LifeEvent.Companion.from, exposed as a function value.
 */
package com.tortevex.fitify.data.entity

internal val lifeEventFromCode = UserProfile.LifeEvent.Companion::from
