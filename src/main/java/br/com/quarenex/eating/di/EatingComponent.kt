/*
 * Declares the Dagger component for the eating screens: it takes bindings from CoreComponent and
 * EatingDataModule under EatingScope, and it injects the day-meals and meal-details fragments.
 */
package br.com.quarenex.eating.di

import br.com.quarenex.core.di.CoreComponent
import br.com.quarenex.eating.ui.day.DayMealsFragment
import br.com.quarenex.eating.ui.detail.MealDetailsFragment
import br.com.quarenex.eating_data.di.EatingDataModule
import br.com.quarenex.eating_data.di.EatingScope
import dagger.Component

@EatingScope
@Component(
    dependencies = [CoreComponent::class],
    modules = [EatingDataModule::class]
)
interface EatingComponent {
    fun inject(fragment: DayMealsFragment)
    fun inject(fragment: MealDetailsFragment)
}
