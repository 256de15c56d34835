/*
 * Produces DiaryViewModelFactory objects from a diary repository supplier and a health repository
 * supplier. get() draws one value from each provider, diary first, and passes both to newInstance,
 * which constructs a new factory on each call. Whether the repositories are shared depends only on
 * the providers given to create or to the constructor.
 */
package br.com.quarenex.diary.view_model;

import br.com.quarenex.br.health_data.repository.HealthRepository;
import br.com.quarenex.diary_data.DiaryRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DiaryViewModelFactory_Factory implements Factory<DiaryViewModelFactory> {
  public final Provider<DiaryRepository> diaryRepositoryProvider;

  public final Provider<HealthRepository> healthRepositoryProvider;

  public DiaryViewModelFactory_Factory(Provider<DiaryRepository> diaryRepositoryProvider,
      Provider<HealthRepository> healthRepositoryProvider) {
    this.diaryRepositoryProvider = diaryRepositoryProvider;
    this.healthRepositoryProvider = healthRepositoryProvider;
  }

  @Override
  public DiaryViewModelFactory get() {
    return newInstance(diaryRepositoryProvider.get(), healthRepositoryProvider.get());
  }

  public static DiaryViewModelFactory_Factory create(
      Provider<DiaryRepository> diaryRepositoryProvider,
      Provider<HealthRepository> healthRepositoryProvider) {
    return new DiaryViewModelFactory_Factory(diaryRepositoryProvider, healthRepositoryProvider);
  }

  // newInstance bypasses the providers, so a caller that already holds both repositories can build
  // a factory directly.
  public static DiaryViewModelFactory newInstance(DiaryRepository diaryRepository,
      HealthRepository healthRepository) {
    return new DiaryViewModelFactory(diaryRepository, healthRepository);
  }
}
