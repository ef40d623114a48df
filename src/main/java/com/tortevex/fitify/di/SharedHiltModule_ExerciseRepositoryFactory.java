/*
 * Exposes an ExerciseHistoryRepository from a SharedHiltModule instance; get forwards to the
 * static exerciseRepository, which calls the module method and rejects a null result.
 */
package com.tortevex.fitify.di;

import com.tortevex.fitify.domain.ExerciseHistoryRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedHiltModule_ExerciseRepositoryFactory implements Factory<ExerciseHistoryRepository> {
  private final SharedHiltModule module;

  public SharedHiltModule_ExerciseRepositoryFactory(SharedHiltModule module) {
    this.module = module;
  }

  @Override
  public ExerciseHistoryRepository get() {
    return exerciseRepository(module);
  }

  public static SharedHiltModule_ExerciseRepositoryFactory create(SharedHiltModule module) {
    return new SharedHiltModule_ExerciseRepositoryFactory(module);
  }

  public static ExerciseHistoryRepository exerciseRepository(SharedHiltModule instance) {
    // Preconditions throws a NullPointerException when the module returns null, rather than
    // passing null on to the injected consumer.
    return Preconditions.checkNotNullFromProvides(instance.exerciseRepository());
  }
}
