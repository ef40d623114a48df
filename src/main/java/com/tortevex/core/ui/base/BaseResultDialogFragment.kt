/*
 * Passes a dialog's result Bundle to the Activity it is attached to. onAttach keeps the Activity
 * as the listener only when it implements OnFragmentResultListener, triggerResult forwards to it,
 * and onDetach drops the reference.
 */
package com.tortevex.core.ui.base

import android.content.Context
import android.os.Bundle
import dagger.hilt.android.AndroidEntryPoint

/**
 * Base Dialog Fragment which is able to deliver dialog (fragment) results to the hosting Activity
 */
@AndroidEntryPoint
open class BaseResultDialogFragment : Hilt_BaseResultDialogFragment() {

    private var onDialogResultListener: OnFragmentResultListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentResultListener) {
            onDialogResultListener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the detached dialog holds no reference to the Activity and later results go
        // nowhere.
        onDialogResultListener = null
    }

    protected fun triggerResult(data: Bundle) {
        // With no listener attached, the result is dropped without any error.
        onDialogResultListener?.onDialogResult(data)
    }

    companion object {
        const val ARG_RESULT_DIALOG_CODE = "result_dialog_code"
    }
}
