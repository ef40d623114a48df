/*
 * Reads saved-state entries, turning a missing or null value into false or an empty string.
 */
package com.tortevex.core.util

import androidx.lifecycle.SavedStateHandle

fun SavedStateHandle.getBooleanOrFalse(key: String) = get<Boolean>(key).orFalse()

fun SavedStateHandle.getStringOrEmpty(key: String) = get<String>(key).orEmpty()
