/*
 * Holds one EatingComponent built from CoreInjector's core component. initialise must run before
 * component is read, or the lateinit access throws.
 */
package br.com.quarenex.eating.di

import br.com.quarenex.core.di.CoreInjector
import br.com.quarenex.eating_data.di.EatingDataModule

object EatingInjector {
    lateinit var component: EatingComponent

    fun initialise() {
        this.component = DaggerEatingComponent.builder()
            .coreComponent(CoreInjector.coreComponent)
            .eatingDataModule(EatingDataModule())
            .build()
    }

}
