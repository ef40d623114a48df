/*
 * Base fragment that resolves, creates and sets up its ViewModel, and registers itself as a menu
 * provider on the host activity. The ViewModel comes from the fragment's own ViewModelStore and is
 * set up once from the fragment arguments and saved state in onCreate, guarded by isInitialized.
 * Observers and the menu provider are registered in onViewCreated, so they follow each new view
 * rather than the fragment. Results go to the host through triggerResult when the host implements
 * OnFragmentResultListener.
 */
package com.tortevex.core.ui.base

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.annotation.LayoutRes
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Lifecycle
import com.tortevex.core.ui.base.theme.ThemeFragment
import com.tortevex.core.util.throwUnknownVmClassException
import java.lang.reflect.ParameterizedType

abstract class CoreFragment<VM : CoreViewModel> : ThemeFragment, MenuProvider {
    constructor(@LayoutRes contentLayoutId: Int) : super(contentLayoutId)

    protected open val vmClazz: Class<VM>? = null

    val viewModel: VM by lazy {
        // As in CoreActivity, the generic argument is only found when the concrete class extends
        // CoreFragment<SomeVm> directly; otherwise vmClazz is the fallback.
        val actualTypeClass = (this@CoreFragment::class.java.genericSuperclass as? ParameterizedType)
            ?.actualTypeArguments?.get(0)?.let { it as? Class<VM> }
        val vmClass: Class<VM> =
            actualTypeClass ?: vmClazz ?: throwUnknownVmClassException(javaClass.genericSuperclass)

        // Passing only storeProducer makes createViewModelLazy fall back to the fragment's default
        // factory and creation extras.
        createViewModelLazy(
            viewModelClass = vmClass.kotlin,
            storeProducer = { viewModelStore }
        ).value
    }

    private var onFragmentResultListener: OnFragmentResultListener? = null

    /**
     * The provider stays added while the view lifecycle is at least this state; overriding with
     * RESUMED would show the menu items only while the fragment is resumed.
     */
    protected open val menuProviderLifecycleThresholdState: Lifecycle.State = Lifecycle.State.CREATED

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentResultListener) {
            onFragmentResultListener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        onFragmentResultListener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!viewModel.isInitialized) {
            initViewModel(savedInstanceState)
        }
    }

    private fun initViewModel(savedInstanceState: Bundle?) {
        arguments?.let {
            viewModel.initWithBundle(it)
        }
        viewModel.onCreate()
        savedInstanceState?.let {
            viewModel.onRestoreSavedInstanceState(it)
        }
        viewModel.isInitialized = true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        viewModel.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as MenuHost).addMenuProvider(this, viewLifecycleOwner, menuProviderLifecycleThresholdState)
        registerObservers()
        // Asks for window insets to be dispatched again so listeners on the new view hierarchy
        // receive them.
        view.requestApplyInsets()
    }

    protected open fun registerObservers() {}

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        // NOOP
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        // Returning false leaves the item unhandled, so other menu providers or the activity can
        // handle it.
        return false
    }

    /**
     * Does nothing when the host does not implement OnFragmentResultListener or the fragment is
     * detached.
     */
    protected fun triggerResult(data: Bundle) {
        onFragmentResultListener?.onFragmentResult(data)
    }
}
