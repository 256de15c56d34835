/*
 * Supplies UtilityRepositoryImpl objects to Dagger. Each get() resolves three providers (Context,
 * UtilityAPI and DynamicLinkAPI) and passes the results to newInstance, which calls the
 * constructor. The providers are fixed at construction because the fields are final. Every get()
 * yields a new object, so any caching must come from a wrapper around this factory.
 */
package br.com.quarenex.base_data;

import android.content.Context;

import br.com.quarenex.base_data.api.DynamicLinkAPI;
import br.com.quarenex.base_data.api.UtilityAPI;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UtilityRepositoryImpl_Factory implements Factory<UtilityRepositoryImpl> {
  public final Provider<Context> contextProvider;

  public final Provider<UtilityAPI> utilityAPIProvider;

  public final Provider<DynamicLinkAPI> dynamicLinkAPProvider;

  public UtilityRepositoryImpl_Factory(Provider<Context> contextProvider,
      Provider<UtilityAPI> utilityAPIProvider, Provider<DynamicLinkAPI> dynamicLinkAPProvider) {
    this.contextProvider = contextProvider;
    this.utilityAPIProvider = utilityAPIProvider;
    this.dynamicLinkAPProvider = dynamicLinkAPProvider;
  }

  @Override
  public UtilityRepositoryImpl get() {
    // Java evaluates these arguments left to right, so the Context is resolved before either API
    // object.
    return newInstance(contextProvider.get(), utilityAPIProvider.get(), dynamicLinkAPProvider.get());
  }

  public static UtilityRepositoryImpl_Factory create(Provider<Context> contextProvider,
      Provider<UtilityAPI> utilityAPIProvider, Provider<DynamicLinkAPI> dynamicLinkAPProvider) {
    return new UtilityRepositoryImpl_Factory(contextProvider, utilityAPIProvider, dynamicLinkAPProvider);
  }

  public static UtilityRepositoryImpl newInstance(Context context,
      UtilityAPI utilityAPI, DynamicLinkAPI dynamicLinkAPI) {
    return new UtilityRepositoryImpl(context, utilityAPI, dynamicLinkAPI);
  }
}
