/*
 * Wires the meditation screens to their dependencies. A Builder collects a required CoreComponent
 * and an optional MeditationModule, then the private constructor runs initialize to chain
 * providers from the core Context through MeditationAPI and MeditationRepositoryImpl to a cached
 * MeditationRepository. Each inject call gives its screen a new ViewModelFactoryMeditation, but
 * all factories from one component share one repository instance.
 */
package br.com.quarenex.meditation.di;

import android.content.Context;

import br.com.quarenex.core.di.CoreComponent;
import br.com.quarenex.meditation.ui.MeditationDetailsFragment;
import br.com.quarenex.meditation.ui.MeditationDetailsFragment_MembersInjector;
import br.com.quarenex.meditation.ui.MeditationStreamingActivity;
import br.com.quarenex.meditation.ui.MeditationStreamingActivity_MembersInjector;
import br.com.quarenex.meditation.ui.MeditationsDiscoveryFragment;
import br.com.quarenex.meditation.ui.MeditationsDiscoveryFragment_MembersInjector;
import br.com.quarenex.meditation.view_model.ViewModelFactoryMeditation;
import br.com.quarenex.meditation_data.MeditationRepository;
import br.com.quarenex.meditation_data.MeditationRepositoryImpl;
import br.com.quarenex.meditation_data.MeditationRepositoryImpl_Factory;
import br.com.quarenex.meditation_data.api.MeditationAPI;
import br.com.quarenex.meditation_data.api.MeditationAPI_Factory;
import br.com.quarenex.meditation_data.di.MeditationModule;
import br.com.quarenex.meditation_data.di.MeditationModule_ProvideMeditationRepositoryFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerMeditationComponent implements MeditationComponent {
  /**
   * Assigned once by initialize during construction and null until then.
   */
  public Provider<Context> getContextProvider;

  public Provider<MeditationAPI> meditationAPIProvider;

  public Provider<MeditationRepositoryImpl> meditationRepositoryImplProvider;

  public Provider<MeditationRepository> provideMeditationRepositoryProvider;

  private DaggerMeditationComponent(MeditationModule meditationModuleParam,
      CoreComponent coreComponentParam) {
    initialize(meditationModuleParam, coreComponentParam);

  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final MeditationModule meditationModuleParam,
      final CoreComponent coreComponentParam) {
    // Each provider is built from the ones assigned before it, so reordering these lines would
    // pass null providers into the factories. No Context is captured here; it is fetched from the
    // CoreComponent on each get.
    this.getContextProvider = new br_com_quarenex_core_di_CoreComponent_getContext(coreComponentParam);
    this.meditationAPIProvider = MeditationAPI_Factory.create(getContextProvider);
    this.meditationRepositoryImplProvider = MeditationRepositoryImpl_Factory.create(meditationAPIProvider, getContextProvider);
    // DoubleCheck memoizes the module's result. The first get builds the repository, with a new
    // API and impl under it, and every later get returns that same object for this component's
    // lifetime.
    this.provideMeditationRepositoryProvider = DoubleCheck.provider(MeditationModule_ProvideMeditationRepositoryFactory.create(meditationModuleParam, meditationRepositoryImplProvider));

  }

  private ViewModelFactoryMeditation getViewModelFactoryMeditation(
      ) {
    // A fresh factory per call. For example, injecting a details fragment and then a discovery
    // fragment yields two distinct factories holding the one shared repository.
    return new ViewModelFactoryMeditation(provideMeditationRepositoryProvider.get());
  }

  private MeditationDetailsFragment injectMeditationDetailsFragment(
      MeditationDetailsFragment instance) {
    MeditationDetailsFragment_MembersInjector.injectFactory(instance, getViewModelFactoryMeditation());
    return instance;
  }

  private MeditationStreamingActivity injectMeditationStreamingActivity(
      MeditationStreamingActivity instance) {
    MeditationStreamingActivity_MembersInjector.injectVmFactory(instance, getViewModelFactoryMeditation());
    return instance;
  }

  private MeditationsDiscoveryFragment injectMeditationsDiscoveryFragment(
      MeditationsDiscoveryFragment instance) {
    MeditationsDiscoveryFragment_MembersInjector.injectFactory(instance, getViewModelFactoryMeditation());
    return instance;
  }

  @Override
  public void inject(MeditationDetailsFragment meditationDetailsFragment) {
    // The field is set before this returns, so a screen must call inject before reading its
    // factory.
    injectMeditationDetailsFragment(meditationDetailsFragment);
  }

  @Override
  public void inject(MeditationStreamingActivity meditationStreamingActivity) {
    injectMeditationStreamingActivity(meditationStreamingActivity);
  }

  @Override
  public void inject(MeditationsDiscoveryFragment meditationDiscoveryFragment) {
    injectMeditationsDiscoveryFragment(meditationDiscoveryFragment);
  }

  public static final class Builder {
    public MeditationModule meditationModule;

    public CoreComponent coreComponent;

    private Builder() {
    }

    public MeditationComponent build() {
      // A missing module is replaced by a default one, but a missing CoreComponent is an error:
      // checkBuilderRequirement throws IllegalStateException naming CoreComponent.
      if (meditationModule == null) {
        this.meditationModule = new MeditationModule();
      }
      Preconditions.checkBuilderRequirement(coreComponent, CoreComponent.class);
      return new DaggerMeditationComponent(meditationModule, coreComponent);
    }

    public Builder coreComponent(CoreComponent coreComponent) {
      // Null fails here with NullPointerException, not later in build.
      this.coreComponent = Preconditions.checkNotNull(coreComponent);
      return this;
    }

    public Builder meditationModule(MeditationModule meditationModule) {
      this.meditationModule = Preconditions.checkNotNull(meditationModule);
      return this;
    }
  }

  /**
   * Bridges CoreComponent.getContext into a Provider the factories can consume. It holds no
   * Context itself.
   */
  public static class br_com_quarenex_core_di_CoreComponent_getContext implements Provider<Context> {
    public final CoreComponent coreComponent;

    public br_com_quarenex_core_di_CoreComponent_getContext(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public Context get() {
      // A null Context throws NullPointerException when the repository is first built, not when
      // the component is built.
      return Preconditions.checkNotNull(coreComponent.getContext(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
