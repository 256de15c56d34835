/*
 * Turns JourneyDataModule's provideJourneyRepository method into a Provider of JourneyRepository.
 * get obtains a JourneyRepositoryImpl from the stored provider and passes it, with the module, to
 * the static provideJourneyRepository, which calls the module and refuses a null result.
 */
package br.com.quarenex.journey_data.di;

import br.com.quarenex.JourneyRepository;
import br.com.quarenex.JourneyRepositoryImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class JourneyDataModule_ProvideJourneyRepositoryFactory implements Factory<JourneyRepository> {
  public final JourneyDataModule module;

  public final Provider<JourneyRepositoryImpl> repositoryProvider;

  public JourneyDataModule_ProvideJourneyRepositoryFactory(JourneyDataModule module,
      Provider<JourneyRepositoryImpl> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public JourneyRepository get() {
    return provideJourneyRepository(module, repositoryProvider.get());
  }

  public static JourneyDataModule_ProvideJourneyRepositoryFactory create(JourneyDataModule module,
      Provider<JourneyRepositoryImpl> repositoryProvider) {
    return new JourneyDataModule_ProvideJourneyRepositoryFactory(module, repositoryProvider);
  }

  public static JourneyRepository provideJourneyRepository(JourneyDataModule instance,
      JourneyRepositoryImpl repository) {
    // A null return from the module throws NullPointerException with this message, so a null
    // repository never reaches consumers.
    return Preconditions.checkNotNull(instance.provideJourneyRepository(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
