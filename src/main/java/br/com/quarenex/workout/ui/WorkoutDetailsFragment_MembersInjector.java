/*
 * Populates a WorkoutDetailsFragment's factory field with a ViewModelFactoryTraining.
 * injectMembers takes the value from its provider, and the static injectFactory does the write,
 * which DaggerTrainingsComponent calls with a factory it has just built.
 */
package br.com.quarenex.workout.ui;

import br.com.quarenex.workout.view_model.ViewModelFactoryTraining;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class WorkoutDetailsFragment_MembersInjector implements MembersInjector<WorkoutDetailsFragment> {
  public final Provider<ViewModelFactoryTraining> factoryProvider;

  public WorkoutDetailsFragment_MembersInjector(
      Provider<ViewModelFactoryTraining> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  public static MembersInjector<WorkoutDetailsFragment> create(
      Provider<ViewModelFactoryTraining> factoryProvider) {
    return new WorkoutDetailsFragment_MembersInjector(factoryProvider);
  }

  @Override
  public void injectMembers(WorkoutDetailsFragment instance) {
    // A new provider read happens per call, so injecting twice replaces the first factory.
    injectFactory(instance, factoryProvider.get());
  }

  @InjectedFieldSignature("br.com.quarenex.workout.ui.WorkoutDetailsFragment.factory")
  public static void injectFactory(WorkoutDetailsFragment instance,
      ViewModelFactoryTraining factory) {
    // Writes the field without validation, and any previous value is lost.
    instance.factory = factory;
  }
}
