/*
 * Sets the vmFactory field of a StreamingActivity from a ViewModelFactoryTraining provider.
 * injectMembers reads the provider once per call, and the static injectVmFactory does the
 * assignment, which DaggerTrainingsComponent also calls directly.
 */
package br.com.quarenex.workout.ui;

import br.com.quarenex.workout.view_model.ViewModelFactoryTraining;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class StreamingActivity_MembersInjector implements MembersInjector<StreamingActivity> {
  public final Provider<ViewModelFactoryTraining> vmFactoryProvider;

  public StreamingActivity_MembersInjector(Provider<ViewModelFactoryTraining> vmFactoryProvider) {
    this.vmFactoryProvider = vmFactoryProvider;
  }

  public static MembersInjector<StreamingActivity> create(
      Provider<ViewModelFactoryTraining> vmFactoryProvider) {
    return new StreamingActivity_MembersInjector(vmFactoryProvider);
  }

  @Override
  public void injectMembers(StreamingActivity instance) {
    // The provider is read on every injection, so repeated calls may install different factory
    // objects.
    injectVmFactory(instance, vmFactoryProvider.get());
  }

  @InjectedFieldSignature("br.com.quarenex.workout.ui.StreamingActivity.vmFactory")
  public static void injectVmFactory(StreamingActivity instance,
      ViewModelFactoryTraining vmFactory) {
    // A plain field write with no null check; the activity's vmFactory field must be reachable
    // from this package.
    instance.vmFactory = vmFactory;
  }
}
