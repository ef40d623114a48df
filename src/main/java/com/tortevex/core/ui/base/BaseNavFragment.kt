/*
 * Connects a BaseNavViewModel's navigation and progress events to this fragment's NavController
 * and UI. registerObservers subscribes to each event, and each one is turned into a navigate,
 * navigateUp or showProgress call here. The navigate helpers go through navigateSafe, while
 * navigateUp and showProgress are open for subclasses to change.
 */
package com.tortevex.core.ui.base

import androidx.annotation.LayoutRes
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.tortevex.core.util.navigateSafe
import com.google.android.material.snackbar.Snackbar

/**
 * A Base Fragment for use with ViewModels derived from [BaseNavViewModel]
 */
abstract class BaseNavFragment<VM : BaseNavViewModel>(@LayoutRes contentLayoutId: Int) :
    CoreFragment<VM>(contentLayoutId) {

    protected fun navigate(resId: Int) {
        findNavController().navigateSafe(resId)
    }

    protected fun navigate(directions: NavDirections) {
        findNavController().navigateSafe(directions)
    }

    protected fun navigate(directions: NavDirections, options: NavOptions) {
        findNavController().navigateSafe(directions, options)
    }

    protected open fun navigateUp() {
        findNavController().navigateUp()
    }

    /**
     * Does nothing by default; subclasses override it to show or hide their own progress
     * indicator.
     */
    protected open fun showProgress(show: Boolean) {}

    /**
     * Observers are tied to viewLifecycleOwner, so they are removed when the fragment's view is
     * destroyed and added again with the next view.
     */
    override fun registerObservers() {
        super.registerObservers()
        viewModel.onNavigate.observe(viewLifecycleOwner) { navigate(it) }
        viewModel.onNavigateUp.observe(viewLifecycleOwner) { navigateUp() }
        viewModel.onNavigateWithOptions.observe(viewLifecycleOwner) { navigate(it.first, it.second) }
        // A null progress value is ignored rather than passed on as hidden.
        viewModel.showProgress.observe(viewLifecycleOwner) {
            if (it != null) showProgress(it)
        }
    }

    /**
     * Show a [Snackbar] with the given message string
     */
    protected open fun showSnack(msg: Int) {
        // When the fragment has no view, before it is created or after it is destroyed, no
        // snackbar is shown.
        view?.let { Snackbar.make(it, msg, Snackbar.LENGTH_LONG).show() }
    }
}
