/*
 * Dagger factory for AdsInitializer, which needs no dependencies, so each get() simply constructs
 * a new instance.
 */
package com.tortevex.ads;

import dagger.internal.Factory;

public final class AdsInitializer_Factory implements Factory<AdsInitializer> {
  @Override
  public AdsInitializer get() {
    return newInstance();
  }

  public static AdsInitializer_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AdsInitializer newInstance() {
    return new AdsInitializer();
  }

  /**
   * Holder-class idiom: the shared factory is created on the first call to create(), and class
   * loading makes that initialisation thread-safe.
   */
  private static final class InstanceHolder {
    private static final AdsInitializer_Factory INSTANCE = new AdsInitializer_Factory();
  }
}
