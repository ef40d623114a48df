/*
 * Hosts one fragment filling the activity's content area and acts as its toolbar and result
 * callback target. Subclasses supply the fragment through onCreateFragment; it is added once, with
 * the intent extras as its arguments, and is restored by the fragment manager after recreation.
 * Back presses go to the fragment first when it implements BackPressable. Results are sent back by
 * popping the back stack and passing the bundle to the first remaining fragment.
 */
package com.tortevex.core.ui.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NavUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.tortevex.core.R
import com.tortevex.core.ui.BackPressable
import com.tortevex.core.util.addOnBackPressedCallback
import com.tortevex.core.util.popOrFinish

abstract class SinglePaneActivity : AppCompatActivity(),
    OnToolbarChangeListener, OnFragmentResultListener {

    protected abstract fun onCreateFragment(): Fragment?

    protected open fun isPortraitLocked() = true

    protected open fun buildFragmentArguments(): Bundle? = intent.extras

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val isTablet = resources.getBoolean(R.bool.is_tablet)
        // Phones are locked to portrait unless a subclass returns false; tablets keep free
        // rotation.
        if (isPortraitLocked() && !isTablet) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // Only on first creation; after recreation the fragment manager restores the fragment
        // itself, and adding another would duplicate it.
        if (savedInstanceState == null) {
            onCreateFragment()?.let {
                supportFragmentManager.beginTransaction().apply {
                    if (intent != null) {
                        it.arguments = buildFragmentArguments()
                    }
                    add(android.R.id.content, it)
                    commit()
                }
            }
        }

        addOnBackPressedCallback {
            val fragment = supportFragmentManager.findFragmentById(android.R.id.content)
            // The fragment's onBackPressed returning true means it consumed the press; otherwise,
            // or with no BackPressable fragment, popOrFinish runs.
            if (fragment == null || fragment !is BackPressable || !fragment.onBackPressed()) {
                popOrFinish()
            }
        }
    }

    override fun onTitleChanged(title: String?) {
        setTitle(title)
    }

    override fun onToolbarChanged(toolbar: Toolbar?) {
        setSupportActionBar(toolbar)
    }

    override fun onUpEnabled() {
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Goes to the parent activity declared for this one when there is one; otherwise
                // the Up button acts like closing the screen.
                if (parentActivityIntent != null) {
                    NavUtils.navigateUpFromSameTask(this)
                } else {
                    finish()
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onFragmentResult(data: Bundle) {
        navigateBackWithResultInternal(data, false)
    }

    override fun onDialogResult(data: Bundle) {
        navigateBackWithResultInternal(data, true)
    }

    private fun navigateBackWithResultInternal(result: Bundle, invokeBackStackListener: Boolean) {
        val fm = supportFragmentManager
        // lateinit lets the listener refer to itself so it can unregister after its first run.
        lateinit var backStackListener: FragmentManager.OnBackStackChangedListener

        backStackListener = FragmentManager.OnBackStackChangedListener {
            // Requires that the first fragment implements NavigationResult; otherwise the cast
            // throws.
            val fragment = fm.fragments[0]
            (fragment as NavigationResult).onNavigationResult(result)
            fm.removeOnBackStackChangedListener(backStackListener)
        }
        fm.addOnBackStackChangedListener(backStackListener)
        // popBackStack is asynchronous, so the listener normally fires once the pop has been
        // carried out.
        fm.popBackStack()
        if (invokeBackStackListener) {
            // For dialog results the listener runs at once; it removes itself there, so the later
            // back stack change does not deliver the result a second time.
            backStackListener.onBackStackChanged()
        }
    }
}
