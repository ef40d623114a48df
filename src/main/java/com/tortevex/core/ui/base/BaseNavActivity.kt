package com.tortevex.core.ui.base

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import androidx.navigation.findNavController
import com.tortevex.core.R
import com.tortevex.core.ui.BackPressable
import com.tortevex.core.util.addOnBackPressedCallback

abstract class BaseNavActivity<VM : BaseNavViewModel> : CoreActivity<VM>(), OnToolbarChangeListener,
    OnFragmentResultListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // disable back press for this activity, and trigger it manually on the active navigation destination
        addOnBackPressedCallback {
            val fragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
            val navHostFragmentManager = fragment?.childFragmentManager
            val fragments = navHostFragmentManager?.fragments
            // Only the first fragment in the nav host's child manager counts as the current
            // destination. This assumes the list is not empty.
            val currentFragment = fragments?.get(0)
            if (currentFragment is BackPressable && currentFragment.onBackPressed()) {
                // if current fragment handles pressing back, don't do anything
                return@addOnBackPressedCallback
            } else if (!findNavController(R.id.nav_host_fragment).popBackStack()) {
                // Nothing is left to pop, so back press closes the activity.
                finish()
            }
        }
    }

    override fun onDialogResult(data: Bundle) {
        navigateBackWithResultInternal(data, true)
    }

    override fun onFragmentResult(data: Bundle) {
        navigateBackWithResultInternal(data, false)
    }

    /**
     * Pass true for dialog results, because popping a dialog does not fire the back stack
     * listener.
     */
    private fun navigateBackWithResultInternal(result: Bundle, invokeBackStackListener: Boolean) {
        val fragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        val navHostFragmentManager = fragment?.childFragmentManager

        // delegate fragment result to the current top fragment on the backstack
        lateinit var backStackListener: FragmentManager.OnBackStackChangedListener
        // Declared lateinit so the listener can remove itself. It then runs once and delivers the
        // result a single time.
        backStackListener = FragmentManager.OnBackStackChangedListener {
            // The destination revealed by the pop must implement NavigationResult, otherwise the
            // cast fails.
            val currentFragment = navHostFragmentManager?.fragments?.get(0)
                    as NavigationResult
            currentFragment.onNavigationResult(result)
            navHostFragmentManager.removeOnBackStackChangedListener(backStackListener)
        }
        navHostFragmentManager?.addOnBackStackChangedListener(backStackListener)

        // trigger pop back stack
        findNavController(R.id.nav_host_fragment).popBackStack()

        // when popping back from a dialog, the backstack changed listener is not called,
        // but we can manually trigger it, so the result is delegated instantly
        if (invokeBackStackListener) {
            backStackListener.onBackStackChanged()
        }
    }

    override fun onTitleChanged(title: String?) {
        setTitle(title)
    }

    override fun onToolbarChanged(toolbar: Toolbar?) {
        setSupportActionBar(toolbar)
    }

    override fun onUpEnabled() {
        supportActionBar?.apply {
            // Both flags are set so the toolbar shows the Up arrow.
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
    }
}
