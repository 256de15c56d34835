/*
 * Dagger component at app scope that depends on CoreComponent, pulls in UtilityModule, and injects
 * fields into the splash and utility activities.
 */
package br.com.quarenex.app.di

import br.com.quarenex.app.ui.SplashActivity
import br.com.quarenex.app.ui.UtilityActivity
import br.com.quarenex.base_data.di.AppScope
import br.com.quarenex.base_data.di.UtilityModule
import br.com.quarenex.core.di.CoreComponent
import dagger.Component

@AppScope
@Component(dependencies = [CoreComponent::class], modules = [UtilityModule::class])
interface AppComponent {

    fun inject(utilityActivity: UtilityActivity)
    fun inject(splashActivity: SplashActivity)
}
