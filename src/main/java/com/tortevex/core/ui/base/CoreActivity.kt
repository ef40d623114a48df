/*
 * Base activity that finds its ViewModel type from the subclass's generic argument and gets the
 * instance from the activity's ViewModelStore on first access. One-time setup runs in onCreate
 * only while the ViewModel's isInitialized flag is false, so a ViewModel that outlives the
 * activity, as on rotation, is not set up again. registerObservers still runs on every onCreate.
 */
package com.tortevex.core.ui.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.viewmodel.CreationExtras
import com.tortevex.core.util.throwUnknownVmClassException
import java.lang.reflect.ParameterizedType

abstract class CoreActivity<VM : CoreViewModel> : AppCompatActivity() {

    protected open val vmClazz: Class<VM>? = null

    protected open val customViewModelCreationExtras: CreationExtras? = null

    val viewModel: VM by lazy {
        // This resolves only when the concrete class extends CoreActivity<SomeVm> directly; with
        // an intermediate generic class the argument is a type variable, the cast gives null, and
        // vmClazz must be set or throwUnknownVmClassException is called.
        val actualTypeClass = ((javaClass.genericSuperclass as? ParameterizedType)
            ?.actualTypeArguments
            ?.get(0) as? Class<VM>)
        val vmClass = actualTypeClass ?: vmClazz
            ?: throwUnknownVmClassException(javaClass.genericSuperclass)

        ViewModelLazy(
            viewModelClass = vmClass.kotlin,
            storeProducer = { viewModelStore },
            factoryProducer = { defaultViewModelProviderFactory },
            extrasProducer = { customViewModelCreationExtras ?: defaultViewModelCreationExtras }
        ).value
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!viewModel.isInitialized) {
            initViewModel(savedInstanceState)
        }
        registerObservers()
    }

    /**
     * Intent extras go in first, then onCreate, then any saved state. With a kept ViewModel this
     * is skipped, so saved state only reaches a newly created one.
     */
    private fun initViewModel(savedInstanceState: Bundle?) {
        intent.extras?.let {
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
        super.onSaveInstanceState(outState)
    }

    protected open fun registerObservers() {
    }
}
