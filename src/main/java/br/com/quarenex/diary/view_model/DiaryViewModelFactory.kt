/*
 * Builds DiaryViewModel instances for ViewModelProvider from the injected diary and health
 * repositories.
 */
package br.com.quarenex.diary.view_model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import br.com.quarenex.br.health_data.repository.HealthRepository
import br.com.quarenex.diary_data.DiaryRepository

import javax.inject.Inject

class DiaryViewModelFactory @Inject constructor(
                private val diaryRepository: DiaryRepository,
                private val healthRepository: HealthRepository,
                                          ) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only DiaryViewModel or one of its supertypes is accepted, and any other class throws
        // IllegalArgumentException; the unchecked cast below relies on this check.
        return if (modelClass.isAssignableFrom(DiaryViewModel::class.java)) {
            DiaryViewModel(diaryRepository, healthRepository) as T
        } else throw IllegalArgumentException("ViewModel not found")
    }
}
