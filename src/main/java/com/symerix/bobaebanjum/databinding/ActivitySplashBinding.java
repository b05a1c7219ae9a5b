package com.symerix.bobaebanjum.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.symerix.bobaebanjum.R;
import com.symerix.bobaebanjum.viewmodel.SplashViewModel;

/**
 * Binding of activity_splash, written by hand as no data-binding compiler runs. The layout binds
 * no expression: vm is only held.
 */
public class ActivitySplashBinding extends ViewDataBinding {
  public final ImageView ivSplash;
  private SplashViewModel mVm;

  public ActivitySplashBinding(DataBindingComponent bindingComponent, View root) {
    // 0 observed fields: this binding registers no LiveData.
    super(bindingComponent, root, 0);
    ivSplash = root.findViewById(R.id.iv_splash);
    setRootTag(root);
  }

  public void setVm(SplashViewModel vm) {
    // No rebind is requested, as no view reads vm.
    mVm = vm;
  }

  public SplashViewModel getVm() {
    return mVm;
  }

  @Override
  protected void executeBindings() {
    // Nothing in the layout reads vm.
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }

  @Override
  public void invalidateAll() {
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Always false, since executeBindings has nothing to do.
    return false;
  }
}
