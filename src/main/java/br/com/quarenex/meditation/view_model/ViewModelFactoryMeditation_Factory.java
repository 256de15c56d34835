/*
 * Builds ViewModelFactoryMeditation objects around a MeditationRepository. get takes a repository
 * from the stored provider and passes it to newInstance, which constructs a new factory on each
 * call.
 */
package br.com.quarenex.meditation.view_model;

import br.com.quarenex.meditation_data.MeditationRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ViewModelFactoryMeditation_Factory implements Factory<ViewModelFactoryMeditation> {
  public final Provider<MeditationRepository> meditationRepositoryProvider;

  public ViewModelFactoryMeditation_Factory(
      Provider<MeditationRepository> meditationRepositoryProvider) {
    this.meditationRepositoryProvider = meditationRepositoryProvider;
  }

  @Override
  public ViewModelFactoryMeditation get() {
    // Each get returns a distinct factory. Whether those factories share a repository depends on
    // the provider given to create: a memoizing provider makes every factory hold the same
    // repository.
    return newInstance(meditationRepositoryProvider.get());
  }

  public static ViewModelFactoryMeditation_Factory create(
      Provider<MeditationRepository> meditationRepositoryProvider) {
    return new ViewModelFactoryMeditation_Factory(meditationRepositoryProvider);
  }

  public static ViewModelFactoryMeditation newInstance(
      MeditationRepository meditationRepository) {
    return new ViewModelFactoryMeditation(meditationRepository);
  }
}
