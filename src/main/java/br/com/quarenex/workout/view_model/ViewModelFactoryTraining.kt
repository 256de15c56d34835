/*
 * Builds the training view models for a ViewModelProvider.Factory, passing each one the single
 * injected TrainingRepository.
 */
package br.com.quarenex.workout.view_model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import br.com.quarenex.workoutdata.TrainingRepository

import javax.inject.Inject

class ViewModelFactoryTraining @Inject constructor(private val trainingRepository: TrainingRepository)
    : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
       // Classes are matched with isAssignableFrom in this order, and any other requested class
       // throws IllegalArgumentException.
       val model = when {
            modelClass.isAssignableFrom(TrainingDiscoverViewModel::class.java) ->
                TrainingDiscoverViewModel(trainingRepository)
            modelClass.isAssignableFrom(TrainingDetailsViewModel::class.java) ->
                TrainingDetailsViewModel(trainingRepository)
            modelClass.isAssignableFrom(WorkoutDetailsViewModel::class.java) ->
                WorkoutDetailsViewModel(trainingRepository)
            else ->
                throw IllegalArgumentException("ViewModel not found")
        }

        // This unchecked cast holds because each branch returns an instance of the class it
        // matched.
        return model as T
    }

}
