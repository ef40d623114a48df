/*
 * Dagger factory for InterstitialAdManager. It holds only a provider of AdsConsentManager; get()
 * resolves that provider and hands the result to newInstance, so each call returns a separate
 * InterstitialAdManager built on whatever consent manager the provider supplies.
 */
package com.tortevex.ads.interstitial;

import com.tortevex.ads.consent.AdsConsentManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InterstitialAdManager_Factory implements Factory<InterstitialAdManager> {
  private final Provider<AdsConsentManager> adsConsentManagerProvider;

  public InterstitialAdManager_Factory(Provider<AdsConsentManager> adsConsentManagerProvider) {
    this.adsConsentManagerProvider = adsConsentManagerProvider;
  }

  @Override
  public InterstitialAdManager get() {
    return newInstance(adsConsentManagerProvider.get());
  }

  public static InterstitialAdManager_Factory create(
      Provider<AdsConsentManager> adsConsentManagerProvider) {
    return new InterstitialAdManager_Factory(adsConsentManagerProvider);
  }

  public static InterstitialAdManager newInstance(AdsConsentManager adsConsentManager) {
    return new InterstitialAdManager(adsConsentManager);
  }
}
