/*
 * Produces a RemoteConfigFetcher by passing five dependencies (context, Firebase Remote Config,
 * defaults, tracer and analytics) to the provider method on the RemoteConfigModule singleton. The
 * constructor only stores providers, and nothing is resolved until get runs. get pulls one value
 * from each provider and hands them to the static provideRemoteConfigFetcher. That static method
 * can also be called directly when the caller already holds the dependencies.
 */
package com.tortevex.core.util.remoteconfig.di;

import android.content.Context;

import com.tortevex.core.analytics.AnalyticsTracker;
import com.tortevex.core.util.remoteconfig.RemoteConfigDefaultsProvider;
import com.tortevex.core.util.remoteconfig.RemoteConfigFetcher;
import com.tortevex.core.util.remoteconfig.RemoteConfigTracer;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RemoteConfigModule_ProvideRemoteConfigFetcherFactory implements Factory<RemoteConfigFetcher> {
  /**
   * Providers are held unresolved, so each dependency is fetched lazily when get runs.
   */
  private final Provider<Context> contextProvider;

  private final Provider<FirebaseRemoteConfig> remoteConfigProvider;

  private final Provider<RemoteConfigDefaultsProvider> remoteConfigDefaultsProvider;

  private final Provider<RemoteConfigTracer> remoteConfigTracerProvider;

  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  public RemoteConfigModule_ProvideRemoteConfigFetcherFactory(Provider<Context> contextProvider,
      Provider<FirebaseRemoteConfig> remoteConfigProvider,
      Provider<RemoteConfigDefaultsProvider> remoteConfigDefaultsProvider,
      Provider<RemoteConfigTracer> remoteConfigTracerProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider) {
    this.contextProvider = contextProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.remoteConfigDefaultsProvider = remoteConfigDefaultsProvider;
    this.remoteConfigTracerProvider = remoteConfigTracerProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  /**
   * Each call resolves all five providers again and builds a new fetcher, so any single-instance
   * behaviour must come from scoping outside this factory.
   */
  @Override
  public RemoteConfigFetcher get() {
    return provideRemoteConfigFetcher(contextProvider.get(), remoteConfigProvider.get(), remoteConfigDefaultsProvider.get(), remoteConfigTracerProvider.get(), analyticsTrackerProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor; it takes the providers in the same order
   * that get uses them.
   */
  public static RemoteConfigModule_ProvideRemoteConfigFetcherFactory create(
      Provider<Context> contextProvider, Provider<FirebaseRemoteConfig> remoteConfigProvider,
      Provider<RemoteConfigDefaultsProvider> remoteConfigDefaultsProvider,
      Provider<RemoteConfigTracer> remoteConfigTracerProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider) {
    return new RemoteConfigModule_ProvideRemoteConfigFetcherFactory(contextProvider, remoteConfigProvider, remoteConfigDefaultsProvider, remoteConfigTracerProvider, analyticsTrackerProvider);
  }

  public static RemoteConfigFetcher provideRemoteConfigFetcher(Context context,
      FirebaseRemoteConfig remoteConfig, RemoteConfigDefaultsProvider remoteConfigDefaultsProvider,
      RemoteConfigTracer remoteConfigTracer, AnalyticsTracker analyticsTracker) {
    // The module's return value is checked, and a NullPointerException is thrown if it is null, so
    // callers never receive a null fetcher.
    return Preconditions.checkNotNullFromProvides(RemoteConfigModule.INSTANCE.provideRemoteConfigFetcher(context, remoteConfig, remoteConfigDefaultsProvider, remoteConfigTracer, analyticsTracker));
  }
}
