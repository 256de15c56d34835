package br.com.quarenex.core.di

import android.app.Application

/**
 * Object providing access to Core package Dagger 2 generated component
 */
object CoreInjector {

    /**
     * Injectable lateinit component
     */
    lateinit var coreComponent: CoreComponent

    /**
     * Initialises Dagger 2 builder to build [coreComponent]
     */
    fun initialise(
        application: Application
    ) {
        // Must run before anything reads coreComponent, because reading the lateinit property
        // earlier throws UninitializedPropertyAccessException.
        coreComponent =
            DaggerCoreComponent.builder()
                .coreModule(CoreModule(application))
                .build()
    }
}
