/*
 * Shows the activity_day layout, which is inflated in onCreate after the base activity's own setup
 * has run.
 */
package br.com.quarenex.diary

import android.os.Bundle

import br.com.quarenex.app_components.base.BaseActivity

class DayActivity: BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_day)
    }
}
