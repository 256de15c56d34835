/*
 * Builds the health Dagger component on top of the core component, and initialise() must run
 * before anything reads component or lateinit throws.
 */
package br.com.quarenex.br.health_data.di

import br.com.quarenex.core.di.CoreInjector

object HealthDataInjector {
    lateinit var component: HealthComponent
    fun initialise() {
        component = DaggerHealthComponent.builder()
            .coreComponent(CoreInjector.coreComponent)
            .healthDataModule(HealthDataModule())
            .build()
    }
}
