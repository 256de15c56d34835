/*
 * Supplies CommunityViewModelFactory instances by pulling a context and a repository from two
 * providers on each get() call. Nothing is cached: every get() builds a new factory. The static
 * newInstance builds one directly from values the caller already holds.
 */
package br.com.quarenex.community.view_model;

import android.content.Context;

import br.com.quarenex.community_data.CommunityRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CommunityViewModelFactory_Factory implements Factory<CommunityViewModelFactory> {
  public final Provider<Context> contextProvider;

  public final Provider<CommunityRepository> communityRepositoryProvider;

  public CommunityViewModelFactory_Factory(Provider<Context> contextProvider,
      Provider<CommunityRepository> communityRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.communityRepositoryProvider = communityRepositoryProvider;
  }

  @Override
  public CommunityViewModelFactory get() {
    // Both providers are asked anew on each call, so whether the context or repository is shared
    // depends entirely on the providers passed to create.
    return newInstance(contextProvider.get(), communityRepositoryProvider.get());
  }

  public static CommunityViewModelFactory_Factory create(
      Provider<Context> contextProvider,
      Provider<CommunityRepository> communityRepositoryProvider) {
    return new CommunityViewModelFactory_Factory(contextProvider, communityRepositoryProvider);
  }

  public static CommunityViewModelFactory newInstance(Context context,
      CommunityRepository communityRepository) {
    return new CommunityViewModelFactory(context, communityRepository);
  }
}
