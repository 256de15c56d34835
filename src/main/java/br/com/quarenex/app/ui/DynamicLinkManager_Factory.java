/*
 * Supplies DynamicLinkManager objects for Dagger by pulling a UtilityRepository and a Context from
 * its providers on each get and passing them to newInstance. create and newInstance are the static
 * entry points: the first wraps providers, and the second builds one manager directly from ready
 * values.
 */
package br.com.quarenex.app.ui;

import android.content.Context;

import br.com.quarenex.base_data.UtilityRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DynamicLinkManager_Factory implements Factory<DynamicLinkManager> {
	public final Provider<UtilityRepository> utilityRepositoryProvider;
	public final Provider<Context> contextProvider;

	public DynamicLinkManager_Factory(Provider<UtilityRepository> utilityRepositoryProvider, Provider<Context> contextProvider) {
		this.utilityRepositoryProvider = utilityRepositoryProvider;
		this.contextProvider = contextProvider;
	}

	@Override
	public DynamicLinkManager get() {
		return newInstance(this.utilityRepositoryProvider.get(), this.contextProvider.get());
	}

	public static DynamicLinkManager_Factory create(Provider<UtilityRepository> utilityRepositoryProvider, Provider<Context> contextProvider) {
		return new DynamicLinkManager_Factory(utilityRepositoryProvider, contextProvider);
	}

	/**
	 * The argument order follows the DynamicLinkManager constructor, with the repository first and
	 * then the context.
	 */
	public static DynamicLinkManager newInstance(UtilityRepository utilityRepository, Context context) {
		return new DynamicLinkManager(utilityRepository, context);
	}
}
