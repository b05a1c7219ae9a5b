/*
 * Builds SplashViewModel instances for injection, each created with an InitRepository taken from
 * the stored provider.
 */
package com.symerix.bobaebanjum.viewmodel;

import com.symerix.bobaebanjum.data.InitRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SplashViewModel_Factory implements Factory<SplashViewModel> {
  private final Provider<InitRepository> initRepositoryProvider;

  public SplashViewModel_Factory(Provider<InitRepository> initRepositoryProvider) {
    this.initRepositoryProvider = initRepositoryProvider;
  }

  @Override
  public SplashViewModel get() {
    // The provider is asked again on every get(), so each call creates a new view model with
    // whatever repository the provider returns then.
    return newInstance(initRepositoryProvider.get());
  }

  public static SplashViewModel_Factory create(Provider<InitRepository> initRepositoryProvider) {
    return new SplashViewModel_Factory(initRepositoryProvider);
  }

  /**
   * Callers that already hold a repository can build a view model here directly, without a
   * provider.
   */
  public static SplashViewModel newInstance(InitRepository initRepository) {
    return new SplashViewModel(initRepository);
  }
}
