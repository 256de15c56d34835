/*
 * Supplies a TrainingRepository by passing a TrainingRepositoryImpl to TrainingModule's
 * provideTrainingRepository. create and the constructor only store the module and the
 * implementation's provider; get() goes through the static provideTrainingRepository, which
 * callers holding both values can also use directly. Nothing is stored between calls, so whether
 * repeated calls share an instance depends on the provider and the module.
 */
package br.com.quarenex.workoutdata.di;

import br.com.quarenex.workoutdata.TrainingRepository;
import br.com.quarenex.workoutdata.TrainingRepositoryImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TrainingModule_ProvideTrainingRepositoryFactory implements Factory<TrainingRepository> {
  public final TrainingModule module;

  public final Provider<TrainingRepositoryImpl> repositoryProvider;

  public TrainingModule_ProvideTrainingRepositoryFactory(TrainingModule module,
      Provider<TrainingRepositoryImpl> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public TrainingRepository get() {
    // The implementation is resolved again on each call and handed to the module, which picks the
    // TrainingRepository actually returned.
    return provideTrainingRepository(module, repositoryProvider.get());
  }

  public static TrainingModule_ProvideTrainingRepositoryFactory create(TrainingModule module,
      Provider<TrainingRepositoryImpl> repositoryProvider) {
    return new TrainingModule_ProvideTrainingRepositoryFactory(module, repositoryProvider);
  }

  public static TrainingRepository provideTrainingRepository(TrainingModule instance,
      TrainingRepositoryImpl repository) {
    // A null from the module fails here with a NullPointerException carrying this message, instead
    // of reaching whoever injects the repository.
    return Preconditions.checkNotNull(instance.provideTrainingRepository(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
