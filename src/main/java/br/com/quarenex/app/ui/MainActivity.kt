/*
 * Hosts the bottom-navigation screens and picks the destination to show from each incoming intent.
 * setupNavController binds the NavController to the BottomNavigationView. startByIntent then
 * navigates to the id in the NAVIGATION extra, both on creation and when a new intent reaches the
 * running activity. Activity results go to the nav host's fragment when it is a BaseFragmentView.
 */
package br.com.quarenex.app.ui

import android.content.Intent
import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.findNavController
import androidx.navigation.ui.setupWithNavController
import br.com.quarenex.app.R
import br.com.quarenex.app_components.base.BaseActivity
import br.com.quarenex.app_components.base.BaseFragmentView
import com.google.android.material.bottomnavigation.BottomNavigationView
import timber.log.Timber

class MainActivity : BaseActivity() {

    /**
     * These are the intent key and destination ids that callers use, and the NAVIGATION extra
     * carries one of the NAV_ ids.
     */
    companion object {
        const val NAVIGATION = "NAVIGATION"

        const val NAV_DIARY = R.id.navigation_diary
        const val NAV_LINE = R.id.navigation_your_line
        const val NAV_COMMUNITY = R.id.navigation_community
        const val NAV_PROFESSIONALS = R.id.navigation_professionals
        const val NAV_PROFILE = R.id.navigation_profile
    }

    lateinit var navController: NavController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // This must run before startByIntent, which reads the lateinit navController.
        setupNavController()
        startByIntent(intent)
    }

    override fun onNewIntent(newIntent: Intent?) {
        super.onNewIntent(newIntent)
        startByIntent(newIntent)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        val fragment = supportFragmentManager.findFragmentById(R.id.navHostFragment)
        // Only the first fragment in the nav host's child fragment manager is offered the result.
        val baseFragmentView = fragment?.childFragmentManager?.fragments?.first()

        if (baseFragmentView is BaseFragmentView) {
            Timber.d("onBaseActivityResult")
            baseFragmentView.onBaseActivityResult(requestCode, resultCode, data)
        }
    }

    private fun setupNavController() {
        navController = findNavController(R.id.navHostFragment)
        val navView: BottomNavigationView = findViewById(R.id.navView)
        navView.setupWithNavController(navController)
    }

    /**
     * A null intent does nothing. An intent without NAVIGATION opens NAV_DIARY, all extras become
     * the destination's arguments, and a single-top launch keeps the current destination from
     * being stacked again.
     */
    private fun startByIntent(newIntent: Intent?) = newIntent?.let {
        navController.navigate(
            it.getIntExtra(NAVIGATION, NAV_DIARY),
            it.extras,
            NavOptions.Builder()
                .setLaunchSingleTop(true)
                .build()
        )
    }
}
