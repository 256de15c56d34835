/*
 * Supplies a MeditationRepository by passing a MeditationRepositoryImpl, taken from a Provider, to
 * MeditationModule.provideMeditationRepository. get() pulls a fresh implementation from the
 * provider on each call and gives it, with the module, to the static helper, which rejects a null
 * result. Whether the returned repository is the same object as the implementation depends on the
 * module method.
 */
package br.com.quarenex.meditation_data.di;

import br.com.quarenex.meditation_data.MeditationRepository;
import br.com.quarenex.meditation_data.MeditationRepositoryImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MeditationModule_ProvideMeditationRepositoryFactory implements Factory<MeditationRepository> {
  public final MeditationModule module;

  public final Provider<MeditationRepositoryImpl> repositoryProvider;

  public MeditationModule_ProvideMeditationRepositoryFactory(MeditationModule module,
      Provider<MeditationRepositoryImpl> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public MeditationRepository get() {
    return provideMeditationRepository(module, repositoryProvider.get());
  }

  public static MeditationModule_ProvideMeditationRepositoryFactory create(MeditationModule module,
      Provider<MeditationRepositoryImpl> repositoryProvider) {
    return new MeditationModule_ProvideMeditationRepositoryFactory(module, repositoryProvider);
  }

  public static MeditationRepository provideMeditationRepository(MeditationModule instance,
      MeditationRepositoryImpl repository) {
    // If the module method returns null, this throws a NullPointerException with the message
    // below, so the null never reaches code that expects a non-null repository.
    return Preconditions.checkNotNull(instance.provideMeditationRepository(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
