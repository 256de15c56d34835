/*
 * Dagger component for the workout screens; each inject overload fills the injected members of the
 * streaming activity or of one of three fragments, picked by the argument's static type.
 */
package br.com.quarenex.workout.di

import br.com.quarenex.workout.ui.StreamingActivity
import br.com.quarenex.workout.ui.TrainingDetailsFragment
import br.com.quarenex.workout.ui.TrainingDiscoveryFragment
import br.com.quarenex.workout.ui.WorkoutDetailsFragment

/**
 * Implemented by the checked-in DaggerTrainingsComponent (no annotation processing in this build).
 */
interface TrainingsComponent {
    fun inject(activity: StreamingActivity)
    fun inject(fragment: TrainingDiscoveryFragment)
    fun inject(trainingDetailsFragment: TrainingDetailsFragment)
    fun inject(fragment: WorkoutDetailsFragment)
}
