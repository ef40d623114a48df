package com.tortevex.core.ui.theme

/**
 * Theme variants, told apart by the integer the themeVariant attribute holds.
 */
object FitifyTheme {
    sealed class ThemeVariant(val code: Int)

    object None : ThemeVariant(0)
    object Blue : ThemeVariant(1)
    object White : ThemeVariant(2)
}
