/*
 * Builds the app's dependency graph at startup through one entry point, initialise. It sets up the
 * core injector and the app component first, then the health data module, then each feature module
 * in a fixed order. The built AppComponent is kept in a shared lateinit field for activities to
 * inject from.
 */
package br.com.quarenex.app.di

import android.app.Application
import br.com.quarenex.br.health_data.di.HealthDataInjector
import br.com.quarenex.community.di.CommunityInjector
import br.com.quarenex.core.di.CoreInjector
import br.com.quarenex.diary.di.DiaryInjector
import br.com.quarenex.eating.di.EatingInjector
import br.com.quarenex.journey.di.JourneyInjector
import br.com.quarenex.meditation.di.MeditationInjector
import br.com.quarenex.setting.di.SettingInjector
import br.com.quarenex.workout.di.TrainingInjector

object AppInjector {

    /**
     * Reading this before initialise has run throws UninitializedPropertyAccessException.
     */
    lateinit var component: AppComponent

    private fun initializeCore(application: Application) {
        CoreInjector.initialise(application)
        // CoreInjector.coreComponent is read only after CoreInjector.initialise on the previous
        // line, so these two steps must keep this order.
        component = DaggerAppComponent.builder()
            .coreComponent(CoreInjector.coreComponent)
            .build()
    }

    private fun initializeDataModules() {
        HealthDataInjector.initialise()
    }

    private fun initializeFeatureModules() {
        DiaryInjector.initialise()
        JourneyInjector.initialise()
        EatingInjector.initialise()
        TrainingInjector.initialise()
        MeditationInjector.initialise()
        CommunityInjector.initialise()
        SettingInjector.initialise()
    }

    /**
     * The order is core, then data, then features, and initializeCore must run before anything
     * reads component.
     */
    fun initialise(application: Application) {
        initializeCore(application)
        initializeDataModules()
        initializeFeatureModules()
    }
}
