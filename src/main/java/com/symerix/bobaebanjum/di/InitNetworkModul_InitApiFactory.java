/*
 * Supplies an InitApi for injection by calling the module's initApi method; both get() and the
 * static initApi end in that call, so every request runs it again.
 */
package com.symerix.bobaebanjum.di;

import com.symerix.bobaebanjum.api.InitApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class InitNetworkModul_InitApiFactory implements Factory<InitApi> {
  private final InitNetworkModul module;

  public InitNetworkModul_InitApiFactory(InitNetworkModul module) {
    this.module = module;
  }

  @Override
  public InitApi get() {
    return initApi(module);
  }

  public static InitNetworkModul_InitApiFactory create(InitNetworkModul module) {
    return new InitNetworkModul_InitApiFactory(module);
  }

  public static InitApi initApi(InitNetworkModul instance) {
    // A null result from the module method triggers an exception here instead of reaching the
    // caller.
    return Preconditions.checkNotNullFromProvides(instance.initApi());
  }
}
