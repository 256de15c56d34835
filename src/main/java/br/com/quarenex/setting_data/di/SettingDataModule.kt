/*
 * Dagger module that binds SettingRepository to SettingRepositoryImpl, so requests for the
 * interface receive the implementation.
 */
package br.com.quarenex.setting_data.di

import br.com.quarenex.setting_data.SettingRepository
import br.com.quarenex.setting_data.SettingRepositoryImpl

import dagger.Module
import dagger.Provides

@Module
class SettingDataModule {

    /**
     * SettingScope gives one repository per scoped component.
     */
    @SettingScope
    @Provides
    fun provideSettingRepository(
        repository: SettingRepositoryImpl
    ): SettingRepository = repository
}
