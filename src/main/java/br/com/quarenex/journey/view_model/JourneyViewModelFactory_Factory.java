/*
 * Builds JourneyViewModelFactory objects from a JourneyRepository. get pulls a repository from the
 * stored provider and passes it to newInstance, which constructs a new factory on every call, so
 * two calls to get always yield two distinct factories.
 */
package br.com.quarenex.journey.view_model;

import br.com.quarenex.JourneyRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class JourneyViewModelFactory_Factory implements Factory<JourneyViewModelFactory> {
  public final Provider<JourneyRepository> journeyRepositoryProvider;

  public JourneyViewModelFactory_Factory(Provider<JourneyRepository> journeyRepositoryProvider) {
    this.journeyRepositoryProvider = journeyRepositoryProvider;
  }

  @Override
  public JourneyViewModelFactory get() {
    return newInstance(journeyRepositoryProvider.get());
  }

  public static JourneyViewModelFactory_Factory create(
      Provider<JourneyRepository> journeyRepositoryProvider) {
    return new JourneyViewModelFactory_Factory(journeyRepositoryProvider);
  }

  public static JourneyViewModelFactory newInstance(JourneyRepository journeyRepository) {
    return new JourneyViewModelFactory(journeyRepository);
  }
}
