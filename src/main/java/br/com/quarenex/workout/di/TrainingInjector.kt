/*
 * Builds and holds one process-wide Dagger component for training, wiring the core component with
 * a fresh TrainingModule.
 */
package br.com.quarenex.workout.di

import br.com.quarenex.core.di.CoreInjector
import br.com.quarenex.workoutdata.di.TrainingModule

object TrainingInjector {
    
    /**
     * initialise() must run first, because reading an unset lateinit throws
     * UninitializedPropertyAccessException.
     */
    lateinit var component: TrainingsComponent
    
    fun initialise() {
        // Each call builds a new component and replaces the previous one.
        component = DaggerTrainingsComponent.builder()
            .coreComponent(CoreInjector.coreComponent)
            .trainingModule(TrainingModule())
            .build()
    }
}
