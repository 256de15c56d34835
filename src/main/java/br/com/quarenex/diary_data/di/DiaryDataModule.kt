/*
 * Binds the repository interface to its injected implementation, with one instance per DiaryScope
 * component.
 */
package br.com.quarenex.diary_data.di

import br.com.quarenex.diary_data.DiaryRepository
import br.com.quarenex.diary_data.DiaryRepositoryImpl
import dagger.Module
import dagger.Provides

@Module
class DiaryDataModule {

    @DiaryScope
    @Provides
    fun provideDiaryRepository(repository: DiaryRepositoryImpl): DiaryRepository = repository
}
