/*
 * Binds the confirm button of permission_dialog_fragment to SplashViewModel.onClick through a
 * numbered callback. The constructor creates an OnClickListener with id 1 that routes clicks back
 * to _internalCallbackOnClick, and sets bit 0x1 so the first executeBindings attaches it. setVm
 * sets no bit, so later passes do nothing.
 */
package com.symerix.bobaebanjum.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.symerix.bobaebanjum.R;
import com.symerix.bobaebanjum.generated.callback.OnClickListener;
import com.symerix.bobaebanjum.viewmodel.SplashViewModel;

/**
 * Binding of permission_dialog_fragment, written by hand as no data-binding compiler runs: the
 * confirm button calls vm.onClick().
 */
public class PermissionDialogFragmentBinding extends ViewDataBinding implements OnClickListener.Listener {
  public final Button btnConfirm;
  private SplashViewModel mVm;
  private final View.OnClickListener mCallback1;
  private long mDirtyFlags = 0;

  public PermissionDialogFragmentBinding(DataBindingComponent bindingComponent, View root) {
    // No observable slots, so onFieldChange is never called with a change to handle.
    super(bindingComponent, root, 0);
    btnConfirm = root.findViewById(R.id.btn_confirm);
    setRootTag(root);
    // The id 1 comes back as sourceId; with a single callback it is not checked.
    mCallback1 = new OnClickListener(this, 1);
    invalidateAll();
  }

  public static PermissionDialogFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    // DataBindingUtil finds this class for the layout id through DataBinderMapperImpl.
    return DataBindingUtil.inflate(inflater, R.layout.permission_dialog_fragment, root, attachToRoot);
  }

  public void setVm(SplashViewModel vm) {
    // No rebind is requested, since no view shows vm.
    mVm = vm;
  }

  public SplashViewModel getVm() {
    return mVm;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    if ((dirtyFlags & 0x1L) != 0) {
      btnConfirm.setOnClickListener(mCallback1);
    }
  }

  @Override
  public void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
    // vm is read at click time, so a vm set after binding still receives the click.
    SplashViewModel vm = mVm;
    // With no vm set the click is ignored.
    if (vm != null) {
      vm.onClick();
    }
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
    synchronized (this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }
}
