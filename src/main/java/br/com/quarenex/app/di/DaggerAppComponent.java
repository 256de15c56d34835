/*
 * Wires the app's object graph from a CoreComponent. initialize chains providers so that the
 * Context from CoreComponent feeds the UtilityAPI and DynamicLinkAPI factories, which feed
 * UtilityRepositoryImpl. UtilityModule then turns that into a UtilityRepository, wrapped in
 * DoubleCheck so one instance is shared across the component. The two inject methods fill
 * SplashActivity with a fresh DynamicLinkManager and UtilityActivity with a fresh
 * ViewModelFactoryApp, both built from that shared repository and the core Context. Builder is the
 * only way to create the component, and it requires a CoreComponent.
 */
package br.com.quarenex.app.di;

import android.content.Context;

import br.com.quarenex.app.ui.DynamicLinkManager;
import br.com.quarenex.app.ui.SplashActivity;
import br.com.quarenex.app.ui.SplashActivity_MembersInjector;
import br.com.quarenex.app.ui.UtilityActivity;
import br.com.quarenex.app.ui.UtilityActivity_MembersInjector;
import br.com.quarenex.app.view_model.ViewModelFactoryApp;
import br.com.quarenex.base_data.UtilityRepository;
import br.com.quarenex.base_data.UtilityRepositoryImpl;
import br.com.quarenex.base_data.UtilityRepositoryImpl_Factory;
import br.com.quarenex.base_data.api.DynamicLinkAPI;
import br.com.quarenex.base_data.api.DynamicLinkAPI_Factory;
import br.com.quarenex.base_data.api.UtilityAPI;
import br.com.quarenex.base_data.api.UtilityAPI_Factory;
import br.com.quarenex.base_data.di.UtilityModule;
import br.com.quarenex.base_data.di.UtilityModule_ProvideUtilityRepositoryFactory;
import br.com.quarenex.core.di.CoreComponent;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
	public final CoreComponent coreComponent;
	public Provider<Context> getContextProvider;
	public Provider<UtilityAPI> utilityAPIProvider;
	public Provider<DynamicLinkAPI> dynamicLinkAPIProvider;
	public Provider<UtilityRepositoryImpl> utilityRepositoryImplProvider;
	public Provider<UtilityRepository> provideUtilityRepositoryProvider;

	public static Builder builder() {
		return new Builder();
	}

	/**
	 * coreComponent is kept because getDynamicLinkManager and getViewModelFactoryApp read the
	 * Context from it directly rather than through getContextProvider.
	 */
	private DaggerAppComponent(UtilityModule utilityModuleParam, CoreComponent coreComponentParam) {
		this.coreComponent = coreComponentParam;
		initialize(utilityModuleParam, coreComponentParam);
	}

	private void initialize(UtilityModule utilityModuleParam, CoreComponent coreComponentParam) {
		// Order matters here: each provider is created from ones assigned above it, so reordering
		// these lines would pass null providers into the factories.
		this.getContextProvider = new br_com_quarenex_core_di_CoreComponent_getContext(coreComponentParam);
		this.utilityAPIProvider = UtilityAPI_Factory.create(this.getContextProvider);
		this.dynamicLinkAPIProvider = DynamicLinkAPI_Factory.create(this.getContextProvider);
		this.utilityRepositoryImplProvider = UtilityRepositoryImpl_Factory.create(this.getContextProvider, this.utilityAPIProvider, this.dynamicLinkAPIProvider);
		// DoubleCheck caches the first repository the module produces, so every DynamicLinkManager
		// and ViewModelFactoryApp from this component shares it, while the underlying
		// UtilityRepositoryImpl provider stays uncached.
		this.provideUtilityRepositoryProvider = DoubleCheck.provider(UtilityModule_ProvideUtilityRepositoryFactory.create(utilityModuleParam, this.utilityRepositoryImplProvider));
	}

	@Override
	public void inject(SplashActivity activity) {
		injectSplashActivity(activity);
	}

	@Override
	public void inject(UtilityActivity activity) {
		injectUtilityActivity(activity);
	}

	private DynamicLinkManager getDynamicLinkManager() {
		// A new manager is built on every call, and a null Context from coreComponent throws
		// NullPointerException with this message instead of being passed on.
		return new DynamicLinkManager(this.provideUtilityRepositoryProvider.get(), Preconditions.checkNotNull(this.coreComponent.getContext(), "Cannot return null from a non-@Nullable component method"));
	}

	private SplashActivity injectSplashActivity(SplashActivity instance) {
		SplashActivity_MembersInjector.injectDynamicLinkManager(instance, getDynamicLinkManager());
		return instance;
	}

	private ViewModelFactoryApp getViewModelFactoryApp() {
		return new ViewModelFactoryApp(Preconditions.checkNotNull(this.coreComponent.getContext(), "Cannot return null from a non-@Nullable component method"), this.provideUtilityRepositoryProvider.get());
	}

	private UtilityActivity injectUtilityActivity(UtilityActivity instance) {
		UtilityActivity_MembersInjector.injectVmFactory(instance, getViewModelFactoryApp());
		return instance;
	}

	public static final class Builder {
		public UtilityModule utilityModule;
		public CoreComponent coreComponent;

		private Builder() {
		}

		public Builder utilityModule(UtilityModule utilityModule) {
			this.utilityModule = Preconditions.checkNotNull(utilityModule);
			return this;
		}

		public Builder coreComponent(CoreComponent coreComponent) {
			this.coreComponent = Preconditions.checkNotNull(coreComponent);
			return this;
		}

		/**
		 * utilityModule may be omitted and defaults to a new UtilityModule, but a missing
		 * coreComponent makes checkBuilderRequirement throw IllegalStateException.
		 */
		public AppComponent build() {
			if (this.utilityModule == null) {
				this.utilityModule = new UtilityModule();
			}
			Preconditions.checkBuilderRequirement(this.coreComponent, CoreComponent.class);
			return new DaggerAppComponent(this.utilityModule, this.coreComponent);
		}
	}

	/**
	 * Adapts CoreComponent.getContext to a Provider so the factories in initialize can take it;
	 * each get asks the component again and rejects null.
	 */
	public static class br_com_quarenex_core_di_CoreComponent_getContext implements Provider<Context> {
		public final CoreComponent coreComponent;

		public br_com_quarenex_core_di_CoreComponent_getContext(CoreComponent coreComponent) {
			this.coreComponent = coreComponent;
		}

		@Override
		public Context get() {
			return Preconditions.checkNotNull(this.coreComponent.getContext(), "Cannot return null from a non-@Nullable component method");
		}
	}
}
