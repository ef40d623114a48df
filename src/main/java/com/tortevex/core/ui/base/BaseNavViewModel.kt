/*
 * Holds navigation and progress requests for the fragment that observes them. The protected
 * navigate methods and navigateUp put requests into SingleLiveEvent fields, and showProgress
 * writes a flow that reaches the UI through LiveData after a delay.
 */
package com.tortevex.core.ui.base

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import com.tortevex.core.util.SingleLiveEvent
import com.tortevex.core.util.call
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce

/**
 * Base class for ViewModels with navigation and displaying progress indication
 */
open class BaseNavViewModel(app: Application) : CoreViewModel(app) {
    val onNavigate = SingleLiveEvent<NavDirections>()
    val onNavigateUp = SingleLiveEvent<Unit>()
    val onNavigateWithOptions = SingleLiveEvent<Pair<NavDirections, NavOptions>>()

    private val _showProgress = MutableStateFlow(false)
    /**
     * debounce(100) emits only after 100 ms without a change, so true followed by false within 100
     * ms sends only false and short work never shows progress.
     */
    val showProgress: LiveData<Boolean> = _showProgress.debounce(100).asLiveData()

    protected fun navigate(navDirections: NavDirections) {
        onNavigate.value = navDirections
    }

    protected fun navigate(navDirections: NavDirections, navOptions: NavOptions) {
        onNavigateWithOptions.value = navDirections to navOptions
    }

    fun navigateUp() {
        onNavigateUp.call()
    }

    fun showProgress(show: Boolean) {
        // A StateFlow ignores a value equal to its current one, so calling with true twice emits
        // once.
        _showProgress.value = show
    }
}
