/*
 * Builds MaterialDialog instances only when the host Activity is still alive, tying each dialog to
 * a lifecycle owner. showDefault lets the caller configure the dialog first and then, if a button
 * has text, swaps the built-in buttons for those of a custom layout. Clicks on the custom buttons
 * are forwarded to the original buttons, so callbacks set in the configuration block still fire.
 */
package br.com.quarenex.app_components.extensions

import android.app.Activity
import android.view.LayoutInflater
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import br.com.quarenex.app_components.R
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner

fun SafeMaterialDialog(activity: Activity?, bottomSheet: BottomSheet? = null): MaterialDialog? {
    // Returns null for a missing or finishing activity, and also for any activity that is not an
    // AppCompatActivity.
    return if (activity == null || activity.isFinishing || activity !is AppCompatActivity) {
        null
    } else {
        if (bottomSheet != null) {
            MaterialDialog(activity, bottomSheet).lifecycleOwner(activity)
        } else {
            MaterialDialog(activity).lifecycleOwner(activity)
        }
    }
}

fun SafeMaterialDialog(fragment: Fragment?, bottomSheet: BottomSheet? = null): MaterialDialog? {
    return if (fragment?.activity == null || fragment.activity!!.isFinishing) {
        null
    } else if (fragment.activity is FragmentActivity) {
        val activity = fragment.activity as FragmentActivity
        // With a bottom sheet the dialog follows the activity's lifecycle; without one it follows
        // the fragment's view lifecycle.
        if (bottomSheet != null) {
            MaterialDialog(activity, bottomSheet).lifecycleOwner(activity)
        } else {
            MaterialDialog(activity).lifecycleOwner(fragment.viewLifecycleOwner)
        }
    } else {
        null
    }
}

fun MaterialDialog.showDefault(func: MaterialDialog.() -> Unit): MaterialDialog {
    // The caller's block has to run first, because the button texts read below come from that
    // configuration.
    func(this)
    val buttonsLayout = this.view.buttonsLayout
    val positiveButton: Button? = buttonsLayout?.actionButtons?.get(0)
    val negativeButton: Button? = buttonsLayout?.actionButtons?.get(1)
    // If neither built-in button has text, the dialog is shown unchanged.
    if (positiveButton?.text.isNullOrEmpty() && negativeButton?.text.isNullOrEmpty()) {
        this.show()
    } else {
        val view = LayoutInflater.from(this.windowContext).inflate(R.layout.layout_default_dialog, null)
        val vbPositive = view.findViewById<Button>(R.id.buttonPositiveDefaultDialog)
        val vbNegative = view.findViewById<Button>(R.id.buttonNegativeDefaultDialog)

        vbPositive.text = positiveButton?.text
        // The custom button fires the original button's click, which runs the caller's callback,
        // then dismisses the dialog.
        vbPositive.setOnClickListener {
            positiveButton?.callOnClick()
            this.dismiss()
        }
        vbPositive.visible(!vbPositive.text.isNullOrEmpty())

        vbNegative.text = negativeButton?.text
        vbNegative.setOnClickListener {
            negativeButton?.callOnClick()
            this.dismiss()
        }
        vbNegative.visible(!vbNegative.text.isNullOrEmpty())

        this.customView(view = view)
        // Blanks the built-in buttons' text, so only the custom layout's buttons carry the labels.
        this.positiveButton(text = "")
        this.negativeButton(text = "")
        this.show()
    }
    return this
}
