/*
 * Shows a dialog fragment whose layout, title, message, two button labels, code and cancelability
 * come from an arguments bundle, with the open fields used as fallbacks. Callers build that bundle
 * through newInstance or buildArgs; onCreate copies it into the fields, onCreateDialog inflates
 * the layout, and setupView binds the fields to the views. Host activities and parent fragments
 * that implement the listener interface are collected in onAttach, and every button, cancel and
 * dismiss event is sent to each of them with dialogCode so one host can tell several dialogs
 * apart.
 */
package com.tortevex.core.ui.base

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import com.tortevex.core.R

/**
 * Configurable dialog that allows setting different title, message and button texts.
 */
open class CustomDialogFragment : BaseResultDialogFragment() {

    /**
     * Callbacks sent to each attached host; dialogCode is the value read in onCreate, or -1 when
     * the arguments did not supply one.
     */
    interface OnDialogInteractionListener {
        fun onDialogPositiveClick(dialogCode: Int)
        fun onDialogNegativeClick(dialogCode: Int)
        fun onDialogCancel(dialogCode: Int)
        fun onDialogDismiss(dialogCode: Int)
    }

    /**
     * When true, a missing layout argument keeps the subclass's own layoutId instead of falling
     * back to the core alert layout.
     */
    protected open val forceCustomLayout = false

    protected open var layoutId: Int = R.layout.view_alert_dialog_core
    /**
     * String resource ids; 0 means "not set", which makes setupView hide the matching view.
     */
    protected open var title: Int = 0
    protected open var message: Int = 0
    protected open var positiveButtonLabel: Int = 0
    protected open var negativeButtonLabel: Int = 0
    protected open var dialogCode: Int = -1
    protected open var argCancelable: Boolean = true

    /**
     * Public so other code can register listeners too; onDetach empties it, so entries added from
     * outside must be re-added after a new attach.
     */
    val onDialogInteractionListeners = mutableListOf<OnDialogInteractionListener>()

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is OnDialogInteractionListener) {
            // The context is normally the host activity; a parent fragment is added as well, so
            // both can receive the same event.
            onDialogInteractionListeners += context
        }

        val parent: Fragment? = parentFragment
        if (parent != null && parent is OnDialogInteractionListener) {
            onDialogInteractionListeners += parent
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onDialogInteractionListeners.forEach {
            it.onDialogCancel(dialogCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each key that is absent keeps the field's current value, so subclass overrides of the
        // fields act as defaults.
        arguments?.let {
            // Subclasses forcing a custom layout keep their own layout as the fallback
            layoutId = it.getInt(ARG_LAYOUT_ID, if (forceCustomLayout) layoutId else R.layout.view_alert_dialog_core)
            title = it.getInt(ARG_TITLE_ID, title)
            message = it.getInt(ARG_MESSAGE_ID, message)
            positiveButtonLabel = it.getInt(ARG_POSITIVE_BUTTON_LABEL_ID, positiveButtonLabel)
            negativeButtonLabel = it.getInt(ARG_NEGATIVE_BUTTON_LABEL_ID, negativeButtonLabel)
            dialogCode = it.getInt(ARG_DIALOG_CODE, dialogCode)
            argCancelable = it.getBoolean(ARG_CANCELABLE, argCancelable)
        }
        // Applied here so back presses and outside touches follow the argument before the dialog
        // is built.
        isCancelable = argCancelable
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // Inflated without a parent because the view becomes the dialog's whole content.
        val view = LayoutInflater.from(context).inflate(layoutId, null)
        // The transparent window background lets the inflated layout supply its own background and
        // shape.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        setupView(view)

        dialog.setContentView(view)
        return dialog
    }

    override fun onDetach() {
        super.onDetach()
        // Drops references to the host so a detached dialog does not keep it alive or call it;
        // onAttach rebuilds the list on the next attach.
        onDialogInteractionListeners.clear()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDialogInteractionListeners.forEach {
            it.onDialogDismiss(dialogCode)
        }
    }

    protected open fun onNegativeButtonClick() {
        onDialogInteractionListeners.forEach {
            it.onDialogNegativeClick(dialogCode)
        }
    }

    protected open fun onPositiveButtonClick() {
        onDialogInteractionListeners.forEach {
            it.onDialogPositiveClick(dialogCode)
        }
    }

    /**
     * The layout must contain btnPositive, btnNegative, txtTitle and txtMessage, since each is
     * used without a null check; subclasses with other layouts must keep these ids or override
     * this method.
     */
    open fun setupView(view: View) {
        val posButton = view.findViewById<Button>(R.id.btnPositive)
        val negButton = view.findViewById<Button>(R.id.btnNegative)
        val titleTxt = view.findViewById<TextView>(R.id.txtTitle)
        val messageTxt = view.findViewById<TextView>(R.id.txtMessage)

        if (title != 0) {
            titleTxt.setText(title)
        } else {
            titleTxt.visibility = View.GONE
        }

        if (message != 0) {
            // The message string is parsed as HTML, so tags such as bold or links in the resource
            // render as styled text.
            messageTxt.text = HtmlCompat.fromHtml(requireContext().getString(message), HtmlCompat.FROM_HTML_MODE_LEGACY)
        } else {
            messageTxt.visibility = View.GONE
        }
        if (positiveButtonLabel != 0) {
            posButton.text = context?.getString(positiveButtonLabel)
            posButton.setOnClickListener {
                // The dialog is dismissed before the click callback runs, so a listener that opens
                // another dialog does not stack it over this one.
                dismiss()
                onPositiveButtonClick()
            }
            posButton.visibility = View.VISIBLE
        } else {
            posButton.visibility = View.GONE
        }

        if (negativeButtonLabel != 0) {
            negButton.text = context?.getString(negativeButtonLabel)
            negButton.setOnClickListener {
                dismiss()
                onNegativeButtonClick()
            }
            negButton.visibility = View.VISIBLE
        } else {
            negButton.visibility = View.GONE
        }
    }

    companion object {
        private const val ARG_LAYOUT_ID = "arg_layout"
        private const val ARG_TITLE_ID = "arg_title"
        private const val ARG_MESSAGE_ID = "arg_message"
        private const val ARG_POSITIVE_BUTTON_LABEL_ID = "arg_positive_id"
        private const val ARG_NEGATIVE_BUTTON_LABEL_ID = "arg_negative_id"
        private const val ARG_DIALOG_CODE = "arg_dialog_code"
        private const val ARG_CANCELABLE = "arg_cancelable"

        /**
         * Return a new [Bundle] with the given arguments.
         */
        fun buildArgs(
            layoutId: Int = R.layout.view_alert_dialog_core,
            titleRes: Int = -1,
            messageRes: Int = -1,
            positiveButtonLabelRes: Int = -1,
            negativeButtonLabelRes: Int = -1,
            dialogCode: Int = -1,
            cancelable: Boolean = true
        ): Bundle {
            // Only positive ids are stored, so the -1 defaults leave the keys out and the fields
            // stay 0. A dialogCode of 0 is also left out: newInstance(dialogCode = 0) makes
            // listeners receive -1, while dialogCode = 5 makes them receive 5.
            return Bundle().apply {
                // The layout id is always written, so the forceCustomLayout fallback in onCreate
                // only applies to bundles not made here.
                putInt(ARG_LAYOUT_ID, layoutId)
                if (titleRes > 0) {
                    putInt(ARG_TITLE_ID, titleRes)
                }
                if (messageRes > 0) {
                    putInt(ARG_MESSAGE_ID, messageRes)
                }
                if (negativeButtonLabelRes > 0) {
                    putInt(ARG_NEGATIVE_BUTTON_LABEL_ID, negativeButtonLabelRes)
                }
                if (positiveButtonLabelRes > 0) {
                    putInt(ARG_POSITIVE_BUTTON_LABEL_ID, positiveButtonLabelRes)
                }
                if (dialogCode > 0) {
                    putInt(ARG_DIALOG_CODE, dialogCode)
                }
                putBoolean(ARG_CANCELABLE, cancelable)
            }
        }

        /**
         * Return a new instance of [CustomDialogFragment].
         *
         * @param layoutId ID of the layout resource
         * @param titleRes ID of the title string resource
         * @param messageRes ID of the message string resource
         * @param positiveButtonLabelRes ID of the positive button label string resource
         * @param negativeButtonLabelRes ID of the negative button label string resource
         * @param dialogCode Code of this dialog. It is mainly used inside the listener.
         * @param cancelable if true, the dialog can be cancelled by tapping outside or back button.
         * @return a new [CustomDialogFragment] instance
         */
        fun newInstance(
            layoutId: Int = R.layout.view_alert_dialog_core,
            titleRes: Int = -1,
            messageRes: Int = -1,
            positiveButtonLabelRes: Int = -1,
            negativeButtonLabelRes: Int = -1,
            dialogCode: Int = -1,
            cancelable: Boolean = true
        ): CustomDialogFragment {
            // Arguments are set on the fragment rather than passed to a constructor so the values
            // are restored when the system recreates it.
            val fragment = CustomDialogFragment()
            fragment.arguments = buildArgs(
                layoutId = layoutId,
                titleRes = titleRes,
                messageRes = messageRes,
                positiveButtonLabelRes = positiveButtonLabelRes,
                negativeButtonLabelRes = negativeButtonLabelRes,
                dialogCode = dialogCode,
                cancelable = cancelable
            )
            return fragment
        }
    }
}
