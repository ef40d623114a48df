/*
 * Base fragment that wires an optional toolbar to its navigation and to the host. A navigation
 * click first goes to the fragment's own back handling when it is BackPressable, and otherwise
 * calls navigateUp. When the host context implements OnToolbarChangeListener, it is told about the
 * toolbar, the up state and title changes.
 */
package com.tortevex.core.ui.base

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.Toolbar
import com.tortevex.core.ui.BackPressable
import com.tortevex.core.util.setDebouncedNavigationOnClickListener

abstract class BaseToolbarNavFragment<VM : BaseNavViewModel>(@LayoutRes contentLayoutId: Int) :
    BaseNavFragment<VM>(contentLayoutId) {

    abstract fun getToolbar(): Toolbar?

    private var isUpEnabled = false

    /**
     * Checked once in onViewCreated; a subclass that overrides this to return true makes the host
     * get onUpEnabled right after onToolbarChanged.
     */
    protected open fun isUpEnabled() = isUpEnabled

    protected var onToolbarChangeListener: OnToolbarChangeListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnToolbarChangeListener) {
            onToolbarChangeListener = context
        }
    }

    override fun onDetach() {
        // Cleared before super.onDetach so that setTitle and onViewCreated cannot reach a host
        // this fragment has left.
        onToolbarChangeListener = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getToolbar()?.let { initToolbar(it) }
        // The host gets onToolbarChanged even when getToolbar() returns null, so a fragment
        // without a toolbar reports null.
        onToolbarChangeListener?.let {
            it.onToolbarChanged(getToolbar())
            if (isUpEnabled()) {
                it.onUpEnabled()
            }
        }
    }

    private fun initToolbar(toolbar: Toolbar) {
        toolbar.setDebouncedNavigationOnClickListener {
            // onBackPressed is only called for BackPressable fragments, and a true result consumes
            // the click; false falls through to navigateUp.
            if (!(this is BackPressable && onBackPressed())) {
                navigateUp()
            }
        }
    }

    open fun setTitle(title: String?) {
        onToolbarChangeListener?.onTitleChanged(title)
    }

}
