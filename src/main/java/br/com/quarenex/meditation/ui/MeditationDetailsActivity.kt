/*
 * Screen that inflates the meditation details layout and then tints the status bar with the
 * purplelicious color.
 */
package br.com.quarenex.meditation.ui

import android.os.Bundle
import br.com.quarenex.app_components.base.BaseActivity
import br.com.quarenex.app_components.extensions.changeStatusBarColor
import br.com.quarenex.meditation.R

class MeditationDetailsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meditation_details)
        changeStatusBarColor(R.color.purplelicious)
    }
}
