/*
 * Produces EatingAPI instances, each built from a Context drawn from the held provider at the
 * moment get is called; newInstance lets callers that already hold a Context skip the provider.
 */
package br.com.quarenex.eating_data.api;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EatingAPI_Factory implements Factory<EatingAPI> {
  public final Provider<Context> contextProvider;

  public EatingAPI_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public EatingAPI get() {
    return newInstance(contextProvider.get());
  }

  public static EatingAPI_Factory create(Provider<Context> contextProvider) {
    return new EatingAPI_Factory(contextProvider);
  }

  public static EatingAPI newInstance(Context context) {
    return new EatingAPI(context);
  }
}
