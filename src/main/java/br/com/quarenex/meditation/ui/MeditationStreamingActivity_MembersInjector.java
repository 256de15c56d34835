/*
 * Sets the vmFactory field of a MeditationStreamingActivity. injectMembers pulls one
 * ViewModelFactoryMeditation from the stored provider and passes it to the static injectVmFactory,
 * which the meditation component also calls directly with a factory it builds itself.
 */
package br.com.quarenex.meditation.ui;

import br.com.quarenex.meditation.view_model.ViewModelFactoryMeditation;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class MeditationStreamingActivity_MembersInjector implements MembersInjector<MeditationStreamingActivity> {
  public final Provider<ViewModelFactoryMeditation> vmFactoryProvider;

  public MeditationStreamingActivity_MembersInjector(
      Provider<ViewModelFactoryMeditation> vmFactoryProvider) {
    this.vmFactoryProvider = vmFactoryProvider;
  }

  public static MembersInjector<MeditationStreamingActivity> create(
      Provider<ViewModelFactoryMeditation> vmFactoryProvider) {
    return new MeditationStreamingActivity_MembersInjector(vmFactoryProvider);
  }

  @Override
  public void injectMembers(MeditationStreamingActivity instance) {
    injectVmFactory(instance, vmFactoryProvider.get());
  }

  @InjectedFieldSignature("br.com.quarenex.meditation.ui.MeditationStreamingActivity.vmFactory")
  public static void injectVmFactory(MeditationStreamingActivity instance,
      ViewModelFactoryMeditation vmFactory) {
    // A plain field write, so vmFactory cannot be private. A null argument is stored as given, and
    // calling again replaces the earlier factory.
    instance.vmFactory = vmFactory;
  }
}
