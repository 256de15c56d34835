/*
 * Shows the settings screen and picks its toolbar title from the query parameters: "setting" is
 * checked first, then "editProfile", then "notifications". The screen is given a black toolbar
 * whose back button calls onBackPressed.
 */
package br.com.quarenex.setting.ui

import android.os.Bundle

import br.com.quarenex.app_components.base.BaseActivity
import br.com.quarenex.app_components.extensions.setupDefaultToolbar
import br.com.quarenex.setting.R

class SettingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        val idTitle = when {
            queryParameters.containsKey("setting") -> R.string.title_setting
            queryParameters.containsKey("editProfile") -> R.string.title_edit_profile
            queryParameters.containsKey("notifications") -> R.string.title_notification
            else -> R.string.title_setting.apply {
                // With none of the three keys, apply still returns title_setting, so onCreate goes
                // on to set up the toolbar. finish only asks the activity to close.
                finish()
            }
        }

        setupDefaultToolbar(
            this,
            title = idTitle,
            onBackButtonPressed = {
                onBackPressed()
            },
            backgroundColorRes = R.color.black
        )
    }
}
