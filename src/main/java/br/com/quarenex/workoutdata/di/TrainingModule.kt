/*
 * Binds TrainingRepository to TrainingRepositoryImpl under TrainingScope, so every injection
 * within one scoped component shares a single repository instance.
 */
package br.com.quarenex.workoutdata.di

import br.com.quarenex.workoutdata.TrainingRepository
import br.com.quarenex.workoutdata.TrainingRepositoryImpl

import dagger.Module
import dagger.Provides

@Module
class TrainingModule {

    @TrainingScope
    @Provides
    fun provideTrainingRepository(repository: TrainingRepositoryImpl): TrainingRepository = repository
}
