/*
 * Declares the meal-day, meal-details and food-removal operations, each suspending and returning
 * its outcome wrapped in a CdiResource instead of throwing.
 */
package br.com.quarenex.eating_data

import br.com.quarenex.base_api.CdiResource
import br.com.quarenex.eating_data.model.DayResult
import br.com.quarenex.eating_data.model.MealDetailsResult

interface EatingRepository {
    suspend fun getMealDay(): CdiResource<DayResult>
    suspend fun getMealDetails(queryParameters: HashMap<String, String>): CdiResource<MealDetailsResult>
    suspend fun removeFoodItem(id: Int): CdiResource<Boolean>
}
