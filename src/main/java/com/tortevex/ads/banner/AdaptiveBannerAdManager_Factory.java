/*
 * Creates AdaptiveBannerAdManager instances for Dagger. The constructor stores a provider of
 * AdsConsentManager; get() pulls one consent manager from it and passes it to newInstance, which
 * constructs a fresh banner manager each time.
 */
package com.tortevex.ads.banner;

import com.tortevex.ads.consent.AdsConsentManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdaptiveBannerAdManager_Factory implements Factory<AdaptiveBannerAdManager> {
  private final Provider<AdsConsentManager> adsConsentManagerProvider;

  public AdaptiveBannerAdManager_Factory(Provider<AdsConsentManager> adsConsentManagerProvider) {
    this.adsConsentManagerProvider = adsConsentManagerProvider;
  }

  @Override
  public AdaptiveBannerAdManager get() {
    return newInstance(adsConsentManagerProvider.get());
  }

  public static AdaptiveBannerAdManager_Factory create(
      Provider<AdsConsentManager> adsConsentManagerProvider) {
    return new AdaptiveBannerAdManager_Factory(adsConsentManagerProvider);
  }

  /**
   * Static helper that can be used without a factory instance when a consent manager is already at
   * hand.
   */
  public static AdaptiveBannerAdManager newInstance(AdsConsentManager adsConsentManager) {
    return new AdaptiveBannerAdManager(adsConsentManager);
  }
}
