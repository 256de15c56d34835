/*
 * Builds the meditation Dagger component from the core component and a new MeditationModule;
 * initialise must run before anything reads component, which is lateinit.
 */
package br.com.quarenex.meditation.di

import br.com.quarenex.core.di.CoreInjector
import br.com.quarenex.meditation_data.di.MeditationModule

object MeditationInjector {
    lateinit var component: MeditationComponent

    fun initialise() {
        component = DaggerMeditationComponent.builder()
            .coreComponent(CoreInjector.coreComponent)
            .meditationModule(MeditationModule())
            .build()
    }
}
