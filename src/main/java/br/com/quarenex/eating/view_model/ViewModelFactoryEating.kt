/*
 * Creates DayMealsViewModel or MealDetailsViewModel for ViewModelProvider, giving each the
 * injected EatingRepository.
 */
package br.com.quarenex.eating.view_model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import br.com.quarenex.eating_data.EatingRepository

import javax.inject.Inject

class ViewModelFactoryEating @Inject constructor(
    private val eatingRepository: EatingRepository
    ) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom lets a supertype such as ViewModel match the first branch, yielding
        // DayMealsViewModel; exact requests get their own class.
        return when {
            modelClass.isAssignableFrom(
                DayMealsViewModel::class.java
            ) -> {
                DayMealsViewModel(eatingRepository) as T
            }
            modelClass.isAssignableFrom(
                MealDetailsViewModel::class.java
            ) -> {
                MealDetailsViewModel(eatingRepository) as T
            }
            else -> throw IllegalArgumentException("ViewModel not found")
        }
    }
}
