/*
 * Sets SplashActivity's dynamicLinkManager field. injectMembers fetches one manager from the
 * provider and delegates to the static injectDynamicLinkManager, which DaggerAppComponent also
 * calls directly with a manager it builds itself.
 */
package br.com.quarenex.app.ui;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
	public final Provider<DynamicLinkManager> dynamicLinkManagerProvider;

	public SplashActivity_MembersInjector(Provider<DynamicLinkManager> dynamicLinkManagerProvider) {
		this.dynamicLinkManagerProvider = dynamicLinkManagerProvider;
	}

	public static MembersInjector<SplashActivity> create(Provider<DynamicLinkManager> dynamicLinkManagerProvider) {
		return new SplashActivity_MembersInjector(dynamicLinkManagerProvider);
	}

	@Override
	public void injectMembers(SplashActivity instance) {
		injectDynamicLinkManager(instance, this.dynamicLinkManagerProvider.get());
	}

	@InjectedFieldSignature("br.com.quarenex.app.ui.SplashActivity.dynamicLinkManager")
	public static void injectDynamicLinkManager(SplashActivity instance, DynamicLinkManager dynamicLinkManager) {
		// Writes the field directly, so the field has to stay visible to this package, and the
		// value is assigned as given, including null.
		instance.dynamicLinkManager = dynamicLinkManager;
	}
}
