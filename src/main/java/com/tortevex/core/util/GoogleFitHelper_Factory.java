/*
 * Builds a GoogleFitHelper from a Context and FitnessOptions supplied by two providers; get asks
 * both providers again on each call, so the helper's inputs follow whatever scoping those
 * providers apply.
 */
package com.tortevex.core.util;

import android.content.Context;

import com.google.android.gms.fitness.FitnessOptions;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GoogleFitHelper_Factory implements Factory<GoogleFitHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<FitnessOptions> fitnessOptionsProvider;

  public GoogleFitHelper_Factory(Provider<Context> contextProvider,
      Provider<FitnessOptions> fitnessOptionsProvider) {
    this.contextProvider = contextProvider;
    this.fitnessOptionsProvider = fitnessOptionsProvider;
  }

  @Override
  public GoogleFitHelper get() {
    // Arguments are fetched in order, context then fitness options, and a new helper is made every
    // time, since nothing is cached here.
    return newInstance(contextProvider.get(), fitnessOptionsProvider.get());
  }

  public static GoogleFitHelper_Factory create(Provider<Context> contextProvider,
      Provider<FitnessOptions> fitnessOptionsProvider) {
    return new GoogleFitHelper_Factory(contextProvider, fitnessOptionsProvider);
  }

  public static GoogleFitHelper newInstance(Context context, FitnessOptions fitnessOptions) {
    return new GoogleFitHelper(context, fitnessOptions);
  }
}
