/*
 * Registers SplashViewModel through two modules: one binds it into a map of ViewModel entries
 * keyed by its class name, and the other adds that same name to a set of strings.
 */
package com.symerix.bobaebanjum.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class SplashViewModel_HiltModules {
  private SplashViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The map key uses exactly the same string that KeyModule adds to the set below, which ties
     * the two entries together.
     */
    @Binds
    @IntoMap
    @StringKey("com.symerix.bobaebanjum.viewmodel.SplashViewModel")
    public abstract ViewModel binds(SplashViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.symerix.bobaebanjum.viewmodel.SplashViewModel";
    }
  }
}
