/*
 * Creates DynamicLinkAPI objects for Dagger from one Context provider. create() stores the
 * provider, and each get() resolves a Context and passes it to newInstance, which builds a new
 * DynamicLinkAPI. Nothing is cached here.
 */
package br.com.quarenex.base_data.api;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DynamicLinkAPI_Factory implements Factory<DynamicLinkAPI> {
  public final Provider<Context> contextProvider;

  public DynamicLinkAPI_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DynamicLinkAPI get() {
    return newInstance(contextProvider.get());
  }

  public static DynamicLinkAPI_Factory create(Provider<Context> contextProvider) {
    return new DynamicLinkAPI_Factory(contextProvider);
  }

  public static DynamicLinkAPI newInstance(Context context) {
    return new DynamicLinkAPI(context);
  }
}
