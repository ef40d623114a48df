/*
 * Builds AdsConsentManager objects for Dagger. Each one receives the AdsInitializer that the
 * stored provider returns at the moment get() is called. create() and the public constructor are
 * two equivalent ways to obtain the factory.
 */
package com.tortevex.ads.consent;

import com.tortevex.ads.AdsInitializer;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdsConsentManager_Factory implements Factory<AdsConsentManager> {
  private final Provider<AdsInitializer> adsInitializerProvider;

  public AdsConsentManager_Factory(Provider<AdsInitializer> adsInitializerProvider) {
    this.adsInitializerProvider = adsInitializerProvider;
  }

  @Override
  public AdsConsentManager get() {
    return newInstance(adsInitializerProvider.get());
  }

  public static AdsConsentManager_Factory create(
      Provider<AdsInitializer> adsInitializerProvider) {
    return new AdsConsentManager_Factory(adsInitializerProvider);
  }

  public static AdsConsentManager newInstance(AdsInitializer adsInitializer) {
    return new AdsConsentManager(adsInitializer);
  }
}
