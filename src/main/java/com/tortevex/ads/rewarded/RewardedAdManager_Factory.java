/*
 * Supplies RewardedAdManager objects for Dagger from a stored AdsConsentManager provider.
 */
package com.tortevex.ads.rewarded;

import com.tortevex.ads.consent.AdsConsentManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RewardedAdManager_Factory implements Factory<RewardedAdManager> {
  private final Provider<AdsConsentManager> adsConsentManagerProvider;

  public RewardedAdManager_Factory(Provider<AdsConsentManager> adsConsentManagerProvider) {
    this.adsConsentManagerProvider = adsConsentManagerProvider;
  }

  @Override
  public RewardedAdManager get() {
    // The provider is resolved on every call rather than once, so the factory holds no manager of
    // its own and returns a new one per request.
    return newInstance(adsConsentManagerProvider.get());
  }

  public static RewardedAdManager_Factory create(
      Provider<AdsConsentManager> adsConsentManagerProvider) {
    return new RewardedAdManager_Factory(adsConsentManagerProvider);
  }

  public static RewardedAdManager newInstance(AdsConsentManager adsConsentManager) {
    return new RewardedAdManager(adsConsentManager);
  }
}
