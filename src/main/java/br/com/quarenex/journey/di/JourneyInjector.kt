/*
 * Holds the journey Dagger component, built from the core component and a JourneyDataModule;
 * initialise must run before component is read.
 */
package br.com.quarenex.journey.di

import br.com.quarenex.core.di.CoreInjector
import br.com.quarenex.journey_data.di.JourneyDataModule

object JourneyInjector {

    fun initialise() {
        component = DaggerJourneyComponent.builder()
            .coreComponent(CoreInjector.coreComponent)
            .journeyDataModule(JourneyDataModule())
            .build()
    }

    lateinit var component: JourneyComponent
}
