/*
 * Defines a diary-scoped Dagger component that takes bindings from the core and health components
 * and DiaryDataModule to inject DiaryFragment.
 */
package br.com.quarenex.diary.di

import br.com.quarenex.br.health_data.di.HealthComponent
import br.com.quarenex.core.di.CoreComponent
import br.com.quarenex.diary.DiaryFragment
import br.com.quarenex.diary_data.di.DiaryDataModule
import br.com.quarenex.diary_data.di.DiaryScope

import dagger.Component

@DiaryScope
@Component(
    dependencies = [CoreComponent::class, HealthComponent::class],
    modules = [DiaryDataModule::class],
)
interface DiaryComponent {

    fun inject(homeFragment: DiaryFragment)
}
