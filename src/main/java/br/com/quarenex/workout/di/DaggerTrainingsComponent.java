/*
 * Wires the training feature's object graph on top of a CoreComponent. Builder collects the core
 * component and an optional TrainingModule, then the constructor calls initialize to link
 * providers in dependency order: Context from the core component, then TrainingAPI, then
 * TrainingRepositoryImpl, then the module's TrainingRepository. Each inject method fills one
 * screen's ViewModelFactoryTraining field. Every injection builds a new factory, but all of them
 * share one repository.
 */
package br.com.quarenex.workout.di;

import android.content.Context;

import br.com.quarenex.core.di.CoreComponent;
import br.com.quarenex.workout.ui.StreamingActivity;
import br.com.quarenex.workout.ui.StreamingActivity_MembersInjector;
import br.com.quarenex.workout.ui.TrainingDetailsFragment;
import br.com.quarenex.workout.ui.TrainingDetailsFragment_MembersInjector;
import br.com.quarenex.workout.ui.TrainingDiscoveryFragment;
import br.com.quarenex.workout.ui.TrainingDiscoveryFragment_MembersInjector;
import br.com.quarenex.workout.ui.WorkoutDetailsFragment;
import br.com.quarenex.workout.ui.WorkoutDetailsFragment_MembersInjector;
import br.com.quarenex.workout.view_model.ViewModelFactoryTraining;
import br.com.quarenex.workoutdata.TrainingRepository;
import br.com.quarenex.workoutdata.TrainingRepositoryImpl;
import br.com.quarenex.workoutdata.TrainingRepositoryImpl_Factory;
import br.com.quarenex.workoutdata.api.TrainingAPI;
import br.com.quarenex.workoutdata.api.TrainingAPI_Factory;
import br.com.quarenex.workoutdata.di.TrainingModule;
import br.com.quarenex.workoutdata.di.TrainingModule_ProvideTrainingRepositoryFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerTrainingsComponent implements TrainingsComponent {
  public Provider<Context> getContextProvider;

  public Provider<TrainingAPI> trainingAPIProvider;

  public Provider<TrainingRepositoryImpl> trainingRepositoryImplProvider;

  /**
   * Wrapped in DoubleCheck, so every factory this component builds receives the same repository
   * object.
   */
  public Provider<TrainingRepository> provideTrainingRepositoryProvider;

  /**
   * Private, so instances come only from Builder.build, which guarantees a non-null module and
   * core component.
   */
  private DaggerTrainingsComponent(TrainingModule trainingModuleParam,
      CoreComponent coreComponentParam) {
    initialize(trainingModuleParam, coreComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Returns a new factory on each call, with only the repository beneath it shared. It relies on
   * initialize having already set provideTrainingRepositoryProvider.
   */
  private ViewModelFactoryTraining getViewModelFactoryTraining() {
    return new ViewModelFactoryTraining(provideTrainingRepositoryProvider.get());
  }

  @SuppressWarnings("unchecked")
  private void initialize(final TrainingModule trainingModuleParam,
      final CoreComponent coreComponentParam) {
    // The adapter asks the core component for its Context each time the provider is read, instead
    // of storing one Context now.
    getContextProvider = new br_com_quarenex_core_di_CoreComponent_getContext(coreComponentParam);
    this.trainingAPIProvider = TrainingAPI_Factory.create(getContextProvider);
    // The API provider is passed before the Context provider, and this order must match
    // TrainingRepositoryImpl_Factory.create's parameters.
    this.trainingRepositoryImplProvider = TrainingRepositoryImpl_Factory.create(trainingAPIProvider, getContextProvider);
    // DoubleCheck.provider caches the first result thread-safely, so the module's provide method
    // runs at most once per component instance. Without it, each factory would get its own
    // repository.
    this.provideTrainingRepositoryProvider = DoubleCheck.provider(TrainingModule_ProvideTrainingRepositoryFactory.create(trainingModuleParam, trainingRepositoryImplProvider));
  }

  @Override
  public void inject(StreamingActivity activity) {
    injectStreamingActivity(activity);
  }

  @Override
  public void inject(TrainingDiscoveryFragment fragment) {
    injectTrainingDiscoveryFragment(fragment);
  }

  @Override
  public void inject(TrainingDetailsFragment trainingDetailsFragment) {
    injectTrainingDetailsFragment(trainingDetailsFragment);
  }

  @Override
  public void inject(WorkoutDetailsFragment fragment) {
    injectWorkoutDetailsFragment(fragment);
  }

  private StreamingActivity injectStreamingActivity(StreamingActivity instance) {
    // The four inject methods follow the same pattern, each handing its target a freshly built
    // ViewModelFactoryTraining.
    StreamingActivity_MembersInjector.injectVmFactory(instance, getViewModelFactoryTraining());
    return instance;
  }

  private TrainingDiscoveryFragment injectTrainingDiscoveryFragment(
      TrainingDiscoveryFragment instance) {
    TrainingDiscoveryFragment_MembersInjector.injectFactory(instance, getViewModelFactoryTraining());
    return instance;
  }

  private TrainingDetailsFragment injectTrainingDetailsFragment(
      TrainingDetailsFragment instance) {
    TrainingDetailsFragment_MembersInjector.injectFactory(instance, getViewModelFactoryTraining());
    return instance;
  }

  private WorkoutDetailsFragment injectWorkoutDetailsFragment(WorkoutDetailsFragment instance) {
    WorkoutDetailsFragment_MembersInjector.injectFactory(instance, getViewModelFactoryTraining());
    return instance;
  }

  /**
   * Exposes the core component's getContext as a Provider so the training factories can depend on
   * it like any other binding.
   */
  public static class br_com_quarenex_core_di_CoreComponent_getContext implements Provider<Context> {
    public final CoreComponent coreComponent;

    public br_com_quarenex_core_di_CoreComponent_getContext(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public Context get() {
      // A null Context from the core component fails here with a NullPointerException rather than
      // reaching TrainingAPI or the repository.
      return Preconditions.checkNotNull(coreComponent.getContext(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Both setters reject null immediately through checkNotNull, and each returns the builder for
   * chaining.
   */
  public static final class Builder {
    public TrainingModule trainingModule;

    public CoreComponent coreComponent;

    private Builder() {
    }

    public Builder trainingModule(TrainingModule trainingModule) {
      this.trainingModule = Preconditions.checkNotNull(trainingModule);
      return this;
    }

    public Builder coreComponent(CoreComponent coreComponent) {
      this.coreComponent = Preconditions.checkNotNull(coreComponent);
      return this;
    }

    public TrainingsComponent build() {
      // The TrainingModule is optional: when none was set, a default instance is created with its
      // no-argument constructor.
      if (trainingModule == null) {
        this.trainingModule = new TrainingModule();
      }
      // The CoreComponent is required, and build throws an IllegalStateException naming
      // CoreComponent if it was never set.
      Preconditions.checkBuilderRequirement(coreComponent, CoreComponent.class);
      return new DaggerTrainingsComponent(trainingModule, coreComponent);
    }
  }
}
