/*
 * Builds the core object graph from a required CoreModule and exposes its context and application.
 * Both come from the module through providers wrapped in DoubleCheck. The first value each module
 * method returns is kept and handed back on later getter calls. DaggerCommunityComponent reads its
 * context through getContext.
 */
package br.com.quarenex.core.di;

import android.app.Application;
import android.content.Context;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unused")
public final class DaggerCoreComponent implements CoreComponent {
  public Provider<Context> provideContextProvider;

  public Provider<Application> provideApplicationProvider;

  private DaggerCoreComponent(CoreModule coreModuleParam) {

    initialize(coreModuleParam);

  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final CoreModule coreModuleParam) {
    // Caching is per component: two DaggerCoreComponent instances built from the same module each
    // call the module separately.
    this.provideContextProvider = DoubleCheck.provider(CoreModule_ProvideContextFactory.create(coreModuleParam));
    this.provideApplicationProvider = DoubleCheck.provider(CoreModule_ProvideApplicationFactory.create(coreModuleParam));
  }

  @Override
  public Application getApplication() {
    return provideApplicationProvider.get();
  }

  @Override
  public Context getContext() {
    return provideContextProvider.get();
  }

  public static final class Builder {
    public CoreModule coreModule;

    private Builder() {
    }

    public Builder coreModule(CoreModule coreModule) {
      this.coreModule = Preconditions.checkNotNull(coreModule);
      return this;
    }

    public CoreComponent build() {
      // CoreModule has no default, unlike the community builder's module. Build throws
      // IllegalStateException when coreModule was never set.
      Preconditions.checkBuilderRequirement(coreModule, CoreModule.class);
      return new DaggerCoreComponent(coreModule);
    }
  }
}
