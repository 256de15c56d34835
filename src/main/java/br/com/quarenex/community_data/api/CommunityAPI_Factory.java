/*
 * Produces a new CommunityAPI from a provided context on every get() call and keeps no instance.
 */
package br.com.quarenex.community_data.api;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CommunityAPI_Factory implements Factory<CommunityAPI> {
  public final Provider<Context> contextProvider;

  public CommunityAPI_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CommunityAPI get() {
    // The context is resolved lazily. Create only stores the provider, and nothing is read until
    // the first get().
    return newInstance(contextProvider.get());
  }

  public static CommunityAPI_Factory create(Provider<Context> contextProvider) {
    return new CommunityAPI_Factory(contextProvider);
  }

  public static CommunityAPI newInstance(Context context) {
    return new CommunityAPI(context);
  }
}
