/*
 * Creates JourneyViewModel with the injected repository for ViewModelProvider and throws
 * IllegalArgumentException for every other requested class.
 */
package br.com.quarenex.journey.view_model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import br.com.quarenex.JourneyRepository

import javax.inject.Inject

class JourneyViewModelFactory @Inject constructor(
    private val journeyRepository: JourneyRepository
): ViewModelProvider.Factory{

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(JourneyViewModel::class.java)){
            // The unchecked cast holds because modelClass is JourneyViewModel or one of its
            // supertypes.
            return JourneyViewModel(journeyRepository) as T
        }
        throw IllegalArgumentException("ViewModel not found")
    }

}
