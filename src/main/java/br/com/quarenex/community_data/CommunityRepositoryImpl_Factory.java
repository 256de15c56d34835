/*
 * Supplies CommunityRepositoryImpl instances built from a context and a CommunityAPI, both taken
 * from providers when get() runs. No instance is kept here. In DaggerCommunityComponent this
 * factory sits behind a DoubleCheck wrapper, which is what makes the repository a single shared
 * instance.
 */
package br.com.quarenex.community_data;

import android.content.Context;

import br.com.quarenex.community_data.api.CommunityAPI;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CommunityRepositoryImpl_Factory implements Factory<CommunityRepositoryImpl> {
  public final Provider<Context> contextProvider;

  public final Provider<CommunityAPI> apiProvider;

  public CommunityRepositoryImpl_Factory(Provider<Context> contextProvider,
      Provider<CommunityAPI> apiProvider) {
    this.contextProvider = contextProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public CommunityRepositoryImpl get() {
    // With an unscoped API provider such as CommunityAPI_Factory, each repository built here
    // receives its own new API object.
    return newInstance(contextProvider.get(), apiProvider.get());
  }

  public static CommunityRepositoryImpl_Factory create(Provider<Context> contextProvider,
      Provider<CommunityAPI> apiProvider) {
    return new CommunityRepositoryImpl_Factory(contextProvider, apiProvider);
  }

  public static CommunityRepositoryImpl newInstance(Context context, CommunityAPI api) {
    return new CommunityRepositoryImpl(context, api);
  }
}
