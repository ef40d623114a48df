/*
 * Dagger factory for BannerAdManager, obtained through create() or the constructor with an
 * AdsConsentManager provider. Every get() resolves that provider and returns a newly constructed
 * BannerAdManager; the factory caches nothing.
 */
package com.tortevex.ads.banner;

import com.tortevex.ads.consent.AdsConsentManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BannerAdManager_Factory implements Factory<BannerAdManager> {
  private final Provider<AdsConsentManager> adsConsentManagerProvider;

  public BannerAdManager_Factory(Provider<AdsConsentManager> adsConsentManagerProvider) {
    this.adsConsentManagerProvider = adsConsentManagerProvider;
  }

  @Override
  public BannerAdManager get() {
    return newInstance(adsConsentManagerProvider.get());
  }

  public static BannerAdManager_Factory create(
      Provider<AdsConsentManager> adsConsentManagerProvider) {
    return new BannerAdManager_Factory(adsConsentManagerProvider);
  }

  public static BannerAdManager newInstance(AdsConsentManager adsConsentManager) {
    return new BannerAdManager(adsConsentManager);
  }
}
