/*
 * Creates ViewModelFactoryEating objects wired to an EatingRepository. get asks the repository
 * provider for a value on every call and passes it to newInstance, so whether several factories
 * share one repository depends on how that provider is scoped; this class caches nothing.
 */
package br.com.quarenex.eating.view_model;

import br.com.quarenex.eating_data.EatingRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ViewModelFactoryEating_Factory implements Factory<ViewModelFactoryEating> {
  public final Provider<EatingRepository> eatingRepositoryProvider;

  public ViewModelFactoryEating_Factory(Provider<EatingRepository> eatingRepositoryProvider) {
    this.eatingRepositoryProvider = eatingRepositoryProvider;
  }

  @Override
  public ViewModelFactoryEating get() {
    return newInstance(eatingRepositoryProvider.get());
  }

  public static ViewModelFactoryEating_Factory create(
      Provider<EatingRepository> eatingRepositoryProvider) {
    return new ViewModelFactoryEating_Factory(eatingRepositoryProvider);
  }

  public static ViewModelFactoryEating newInstance(EatingRepository eatingRepository) {
    return new ViewModelFactoryEating(eatingRepository);
  }
}
