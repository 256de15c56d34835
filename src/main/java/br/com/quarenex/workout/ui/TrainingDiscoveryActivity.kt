/*
 * Shows the training exploration screen: it inflates the discovery layout and sets up the shared
 * toolbar with the explore title, a green background colour and a back button that calls
 * onBackPressed.
 */
package br.com.quarenex.workout.ui

import android.os.Bundle
import br.com.quarenex.app_components.base.BaseActivity
import br.com.quarenex.app_components.extensions.setupDefaultToolbar
import br.com.quarenex.workout.R

class TrainingDiscoveryActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_trainings_discovery)

        setupDefaultToolbar(
            this,
            title = R.string.training_explore,
            onBackButtonPressed = { onBackPressed() },
            backgroundColorRes = R.color.eatYourGreens
        )
    }
}
