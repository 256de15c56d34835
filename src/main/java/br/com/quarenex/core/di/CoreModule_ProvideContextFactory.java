/*
 * Turns CoreModule's provideContext method into a Context provider that consults the module on
 * each get() call and keeps no copy.
 */
package br.com.quarenex.core.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CoreModule_ProvideContextFactory implements Factory<Context> {
  public final CoreModule module;

  public CoreModule_ProvideContextFactory(CoreModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext(module);
  }

  public static CoreModule_ProvideContextFactory create(CoreModule module) {
    return new CoreModule_ProvideContextFactory(module);
  }

  public static Context provideContext(CoreModule instance) {
    // Null is rejected with NullPointerException, so every consumer of this provider receives a
    // non-null context.
    return Preconditions.checkNotNull(instance.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
