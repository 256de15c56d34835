/*
 * Creates ProfileAdapter objects for Dagger from a stored Context provider. Each get() resolves a
 * Context and passes it to newInstance, which constructs a new adapter.
 * ProfileFragment_MembersInjector consumes adapters through a provider.
 */
package br.com.quarenex.community;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfileAdapter_Factory implements Factory<ProfileAdapter> {
  public final Provider<Context> contextProvider;

  public ProfileAdapter_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ProfileAdapter get() {
    return newInstance(contextProvider.get());
  }

  public static ProfileAdapter_Factory create(Provider<Context> contextProvider) {
    return new ProfileAdapter_Factory(contextProvider);
  }

  public static ProfileAdapter newInstance(Context context) {
    return new ProfileAdapter(context);
  }
}
