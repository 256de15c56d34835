/*
 * Screen that inflates the meditation discovery layout under a default toolbar with the explore
 * title and a purplelicious background, whose back button runs the normal back press.
 */
package br.com.quarenex.meditation.ui

import android.os.Bundle
import br.com.quarenex.app_components.base.BaseActivity
import br.com.quarenex.app_components.extensions.setupDefaultToolbar
import br.com.quarenex.meditation.R

class MeditationsDiscoveryActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meditation_discovery)
        setupDefaultToolbar(
            this,
            title = R.string.meditations_explore,
            onBackButtonPressed = { onBackPressed() },
            backgroundColorRes = R.color.purplelicious
        )
    }
}
