/*
 * Sets UtilityActivity's vmFactory field. injectMembers takes a ViewModelFactoryApp from the
 * provider and passes it to the static injectVmFactory, the same method DaggerAppComponent calls
 * with a factory it creates for each injection.
 */
package br.com.quarenex.app.ui;

import br.com.quarenex.app.view_model.ViewModelFactoryApp;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class UtilityActivity_MembersInjector implements MembersInjector<UtilityActivity> {
	public final Provider<ViewModelFactoryApp> vmFactoryProvider;

	public UtilityActivity_MembersInjector(Provider<ViewModelFactoryApp> vmFactoryProvider) {
		this.vmFactoryProvider = vmFactoryProvider;
	}

	public static MembersInjector<UtilityActivity> create(Provider<ViewModelFactoryApp> vmFactoryProvider) {
		return new UtilityActivity_MembersInjector(vmFactoryProvider);
	}

	@Override
	public void injectMembers(UtilityActivity instance) {
		injectVmFactory(instance, this.vmFactoryProvider.get());
	}

	@InjectedFieldSignature("br.com.quarenex.app.ui.UtilityActivity.vmFactory")
	public static void injectVmFactory(UtilityActivity instance, ViewModelFactoryApp vmFactory) {
		// This is a plain field write with no null check, so calling it again replaces the earlier
		// factory.
		instance.vmFactory = vmFactory;
	}
}
