/*
 * Injects a ViewModelFactoryTraining into a TrainingDetailsFragment's factory field. injectMembers
 * obtains the value from its provider, and the static injectFactory performs the write, which
 * DaggerTrainingsComponent calls directly with its own factory.
 */
package br.com.quarenex.workout.ui;

import br.com.quarenex.workout.view_model.ViewModelFactoryTraining;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class TrainingDetailsFragment_MembersInjector implements MembersInjector<TrainingDetailsFragment> {
  public final Provider<ViewModelFactoryTraining> factoryProvider;

  public TrainingDetailsFragment_MembersInjector(
      Provider<ViewModelFactoryTraining> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  public static MembersInjector<TrainingDetailsFragment> create(
      Provider<ViewModelFactoryTraining> factoryProvider) {
    return new TrainingDetailsFragment_MembersInjector(factoryProvider);
  }

  @Override
  public void injectMembers(TrainingDetailsFragment instance) {
    // Each call fetches from the provider again, so sharing between fragments depends on that
    // provider alone.
    injectFactory(instance, factoryProvider.get());
  }

  @InjectedFieldSignature("br.com.quarenex.workout.ui.TrainingDetailsFragment.factory")
  public static void injectFactory(TrainingDetailsFragment instance,
      ViewModelFactoryTraining factory) {
    // Overwrites any factory already in the field, and does not check for null.
    instance.factory = factory;
  }
}
