/*
 * Shows the training details layout and sets the status bar colour from a colour resource right
 * after setting the content view.
 */
package br.com.quarenex.workout.ui

import android.os.Bundle
import br.com.quarenex.app_components.base.BaseActivity
import br.com.quarenex.app_components.extensions.changeStatusBarColor
import br.com.quarenex.workout.R

class TrainingDetailsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_training_details)
        changeStatusBarColor(R.color.eatYourGreens)
    }
}
