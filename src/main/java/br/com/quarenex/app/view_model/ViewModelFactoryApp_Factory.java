/*
 * Builds ViewModelFactoryApp objects for Dagger. create() or the constructor stores a Context
 * provider and a UtilityRepository provider without resolving them. Each get() then resolves both
 * and passes them to newInstance, which calls the constructor, so every call returns a new
 * instance.
 */
package br.com.quarenex.app.view_model;

import android.content.Context;

import br.com.quarenex.base_data.UtilityRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ViewModelFactoryApp_Factory implements Factory<ViewModelFactoryApp> {
  public final Provider<Context> contextProvider;

  public final Provider<UtilityRepository> utilityRepositoryProvider;

  public ViewModelFactoryApp_Factory(Provider<Context> contextProvider,
      Provider<UtilityRepository> utilityRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.utilityRepositoryProvider = utilityRepositoryProvider;
  }

  @Override
  public ViewModelFactoryApp get() {
    return newInstance(contextProvider.get(), utilityRepositoryProvider.get());
  }

  public static ViewModelFactoryApp_Factory create(Provider<Context> contextProvider,
      Provider<UtilityRepository> utilityRepositoryProvider) {
    return new ViewModelFactoryApp_Factory(contextProvider, utilityRepositoryProvider);
  }

  /**
   * This static path builds the object from values the caller has already resolved, with no
   * factory instance involved.
   */
  public static ViewModelFactoryApp newInstance(Context context,
      UtilityRepository utilityRepository) {
    return new ViewModelFactoryApp(context, utilityRepository);
  }
}
