/*
 * Dagger factory for AppOpenAdManager. It keeps the AdsConsentManager provider it is given at
 * construction, and on each get() it asks that provider for a consent manager and builds a new
 * AppOpenAdManager around it.
 */
package com.tortevex.ads.appopen;

import com.tortevex.ads.consent.AdsConsentManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppOpenAdManager_Factory implements Factory<AppOpenAdManager> {
  private final Provider<AdsConsentManager> adsConsentManagerProvider;

  public AppOpenAdManager_Factory(Provider<AdsConsentManager> adsConsentManagerProvider) {
    this.adsConsentManagerProvider = adsConsentManagerProvider;
  }

  @Override
  public AppOpenAdManager get() {
    // The provider is consulted on every call, so the provider's own scoping decides whether
    // managers share one consent manager.
    return newInstance(adsConsentManagerProvider.get());
  }

  public static AppOpenAdManager_Factory create(
      Provider<AdsConsentManager> adsConsentManagerProvider) {
    return new AppOpenAdManager_Factory(adsConsentManagerProvider);
  }

  public static AppOpenAdManager newInstance(AdsConsentManager adsConsentManager) {
    return new AppOpenAdManager(adsConsentManager);
  }
}
