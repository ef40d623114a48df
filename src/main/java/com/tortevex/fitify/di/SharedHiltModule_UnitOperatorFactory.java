/*
 * Supplies a UnitOperator by calling unitOperator on the stored SharedHiltModule each time get
 * runs; the module instance is fixed at construction.
 */
package com.tortevex.fitify.di;

import com.tortevex.fitify.domain.formatter.UnitOperator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedHiltModule_UnitOperatorFactory implements Factory<UnitOperator> {
  private final SharedHiltModule module;

  public SharedHiltModule_UnitOperatorFactory(SharedHiltModule module) {
    this.module = module;
  }

  @Override
  public UnitOperator get() {
    return unitOperator(module);
  }

  public static SharedHiltModule_UnitOperatorFactory create(SharedHiltModule module) {
    return new SharedHiltModule_UnitOperatorFactory(module);
  }

  public static UnitOperator unitOperator(SharedHiltModule instance) {
    // A null from the module method causes a NullPointerException here, instead of a null
    // UnitOperator reaching injection sites.
    return Preconditions.checkNotNullFromProvides(instance.unitOperator());
  }
}
