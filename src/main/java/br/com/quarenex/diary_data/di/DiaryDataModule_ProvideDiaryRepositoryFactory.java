/*
 * Adapts the data module's provideDiaryRepository method into a provider of DiaryRepository. get()
 * first resolves a DiaryRepositoryImpl from the stored provider, then lets the module turn it into
 * the DiaryRepository it exposes. Caching is left to the caller; DaggerDiaryComponent, for
 * example, wraps this factory in DoubleCheck.
 */
package br.com.quarenex.diary_data.di;

import br.com.quarenex.diary_data.DiaryRepository;
import br.com.quarenex.diary_data.DiaryRepositoryImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DiaryDataModule_ProvideDiaryRepositoryFactory implements Factory<DiaryRepository> {
  public final DiaryDataModule module;

  public final Provider<DiaryRepositoryImpl> repositoryProvider;

  public DiaryDataModule_ProvideDiaryRepositoryFactory(DiaryDataModule module,
      Provider<DiaryRepositoryImpl> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public DiaryRepository get() {
    return provideDiaryRepository(module, repositoryProvider.get());
  }

  public static DiaryDataModule_ProvideDiaryRepositoryFactory create(DiaryDataModule module,
      Provider<DiaryRepositoryImpl> repositoryProvider) {
    return new DiaryDataModule_ProvideDiaryRepositoryFactory(module, repositoryProvider);
  }

  public static DiaryRepository provideDiaryRepository(DiaryDataModule instance,
      DiaryRepositoryImpl repository) {
    // If the module method returns null, this throws NullPointerException with the given message
    // instead of passing the null on.
    return Preconditions.checkNotNull(instance.provideDiaryRepository(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
