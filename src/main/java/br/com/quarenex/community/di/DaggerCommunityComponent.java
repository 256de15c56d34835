/*
 * Builds the community object graph on top of a core component and uses it to fill the
 * dependencies of GroupActivity and ProfileFragment. Construction wires a chain of providers once.
 * The core context feeds the API provider, and both feed the repository implementation provider.
 * That provider is wrapped by the module's repository provider inside DoubleCheck, so injections
 * from one component share a single repository. Each inject call builds a fresh view-model
 * factory, and for the fragment a fresh adapter, reading the context from the core component each
 * time.
 */
package br.com.quarenex.community.di;

import android.content.Context;

import br.com.quarenex.community.GroupActivity;
import br.com.quarenex.community.GroupActivity_MembersInjector;
import br.com.quarenex.community.ProfileAdapter;
import br.com.quarenex.community.ProfileFragment;
import br.com.quarenex.community.ProfileFragment_MembersInjector;
import br.com.quarenex.community.view_model.CommunityViewModelFactory;
import br.com.quarenex.community_data.CommunityRepository;
import br.com.quarenex.community_data.CommunityRepositoryImpl;
import br.com.quarenex.community_data.CommunityRepositoryImpl_Factory;
import br.com.quarenex.community_data.api.CommunityAPI;
import br.com.quarenex.community_data.api.CommunityAPI_Factory;
import br.com.quarenex.community_data.di.CommunityDataModule;
import br.com.quarenex.community_data.di.CommunityDataModule_ProvideCommunityRepositoryFactory;
import br.com.quarenex.core.di.CoreComponent;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unused")
public final class DaggerCommunityComponent implements CommunityComponent {
  /**
   * Lets the private helpers read the context directly, apart from the context provider built in
   * initialize.
   */
  public final CoreComponent coreComponent;

  /**
   * Forwards to coreComponent.getContext(). The API and repository factories read the context
   * through it.
   */
  public Provider<Context> getContextProvider;

  public Provider<CommunityAPI> communityAPIProvider;

  public Provider<CommunityRepositoryImpl> communityRepositoryImplProvider;

  /**
   * After its first successful get() this provider keeps returning the same repository, so every
   * view-model factory built later shares it.
   */
  public Provider<CommunityRepository> provideCommunityRepositoryProvider;

  /**
   * Reached through Builder.build, which has already supplied a default module if none was set and
   * rejected a missing core component.
   */
  private DaggerCommunityComponent(CommunityDataModule communityDataModuleParam,
      CoreComponent coreComponentParam) {
    this.coreComponent = coreComponentParam;
    initialize(communityDataModuleParam, coreComponentParam);

  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * A new factory is built on every call. Only the repository behind it is shared. A null context
   * from the core component raises NullPointerException here, not inside the factory.
   */
  private CommunityViewModelFactory getCommunityViewModelFactory(
      ) {
    return new CommunityViewModelFactory(Preconditions.checkNotNull(coreComponent.getContext(), "Cannot return null from a non-@Nullable component method"), provideCommunityRepositoryProvider.get());
  }

  /**
   * Each call creates a new adapter, so each injected ProfileFragment gets its own.
   */
  private ProfileAdapter getProfileAdapter() {
    return new ProfileAdapter(Preconditions.checkNotNull(coreComponent.getContext(), "Cannot return null from a non-@Nullable component method"));
  }

  @SuppressWarnings("unchecked")
  private void initialize(final CommunityDataModule communityDataModuleParam,
      final CoreComponent coreComponentParam) {
    // Each provider is created from ones assigned on earlier lines, so reordering would pass null
    // providers into the factories. No object is built yet; instances appear only when a
    // provider's get() runs.
    this.getContextProvider = new br_com_quarenex_core_di_CoreComponent_getContext(coreComponentParam);
    this.communityAPIProvider = CommunityAPI_Factory.create(getContextProvider);
    this.communityRepositoryImplProvider = CommunityRepositoryImpl_Factory.create(getContextProvider, communityAPIProvider);
    // DoubleCheck caches the first repository. Within this class, the API and implementation
    // providers are reached only through this wrapper, so each is built once here.
    this.provideCommunityRepositoryProvider = DoubleCheck.provider(CommunityDataModule_ProvideCommunityRepositoryFactory.create(communityDataModuleParam, communityRepositoryImplProvider));
  }

  private GroupActivity injectGroupActivity(GroupActivity instance) {
    GroupActivity_MembersInjector.injectViewModelFactory(instance, getCommunityViewModelFactory());
    return instance;
  }

  /**
   * Sets two members on the fragment: a new adapter and a new view-model factory backed by the
   * component's shared repository.
   */
  private ProfileFragment injectProfileFragment(ProfileFragment instance) {
    ProfileFragment_MembersInjector.injectAdapter(instance, getProfileAdapter());
    ProfileFragment_MembersInjector.injectVmFactory(instance, getCommunityViewModelFactory());
    return instance;
  }

  @Override
  public void inject(GroupActivity groupActivity) {
    injectGroupActivity(groupActivity);
  }

  @Override
  public void inject(ProfileFragment profileFragment) {
    injectProfileFragment(profileFragment);
  }

  /**
   * Collects the data module, which is optional, and the core component, which is required.
   */
  public static final class Builder {
    public CommunityDataModule communityDataModule;

    public CoreComponent coreComponent;

    private Builder() {
    }

    public Builder communityDataModule(CommunityDataModule communityDataModule) {
      // Null fails at once with NullPointerException rather than falling back to the default
      // module in build.
      this.communityDataModule = Preconditions.checkNotNull(communityDataModule);
      return this;
    }

    public Builder coreComponent(CoreComponent coreComponent) {
      this.coreComponent = Preconditions.checkNotNull(coreComponent);
      return this;
    }

    /**
     * A missing module is replaced by a new CommunityDataModule. A missing core component makes
     * checkBuilderRequirement throw IllegalStateException, since the whole graph takes its context
     * from it.
     */
    public CommunityComponent build() {
      if(communityDataModule == null) {
        this.communityDataModule = new CommunityDataModule();
      }
      Preconditions.checkBuilderRequirement(coreComponent, CoreComponent.class);
      return new DaggerCommunityComponent(communityDataModule, coreComponent);
    }
  }

  // Supplies the core component's context as a provider.
  public static class br_com_quarenex_core_di_CoreComponent_getContext implements Provider<Context> {
    /**
     * Asked on every get(). Nothing is cached here, so repeated calls return whatever the core
     * component returns at that moment.
     */
    public final CoreComponent coreComponent;

    public br_com_quarenex_core_di_CoreComponent_getContext(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public Context get() {
      return Preconditions.checkNotNull(coreComponent.getContext(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
