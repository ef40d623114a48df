/*
 * Supplies a fresh WorkoutController on each get call through one shared, stateless factory
 * instance.
 */
package com.tortevex.core.ui.workoutplayer;

import dagger.internal.Factory;

public final class WorkoutController_Factory implements Factory<WorkoutController> {
  @Override
  public WorkoutController get() {
    return newInstance();
  }

  public static WorkoutController_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static WorkoutController newInstance() {
    return new WorkoutController();
  }

  /**
   * Loaded on the first create call, so INSTANCE is built lazily and only once.
   */
  private static final class InstanceHolder {
    private static final WorkoutController_Factory INSTANCE = new WorkoutController_Factory();
  }
}
