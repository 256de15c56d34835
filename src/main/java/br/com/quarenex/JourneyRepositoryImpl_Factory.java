/*
 * Builds JourneyRepositoryImpl instances for Dagger: get resolves a Context and a JourneyAPI from
 * the two providers on every call and hands them to newInstance, so each call yields a new
 * repository unless the providers themselves cache.
 */
package br.com.quarenex;

import android.content.Context;

import br.com.quarenex.journey_data.api.JourneyAPI;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class JourneyRepositoryImpl_Factory implements Factory<JourneyRepositoryImpl> {
	public final Provider<Context> contextProvider;
	public final Provider<JourneyAPI> apiProvider;

	public JourneyRepositoryImpl_Factory(Provider<Context> contextProvider, Provider<JourneyAPI> apiProvider) {
		this.contextProvider = contextProvider;
		this.apiProvider = apiProvider;
	}

	@Override
	public JourneyRepositoryImpl get() {
		// The providers are asked in constructor-parameter order, context first and then api.
		return newInstance(this.contextProvider.get(), this.apiProvider.get());
	}

	public static JourneyRepositoryImpl_Factory create(Provider<Context> contextProvider, Provider<JourneyAPI> apiProvider) {
		return new JourneyRepositoryImpl_Factory(contextProvider, apiProvider);
	}

	public static JourneyRepositoryImpl newInstance(Context context, JourneyAPI api) {
		return new JourneyRepositoryImpl(context, api);
	}
}
