/*
 * Binds activity_main's three views to MainViewModel and the splash image URL, using dirty bits so
 * only the adapters whose inputs changed run again. Setters and LiveData changes set bits and
 * request a rebind; executeBindings takes and clears the bits under the lock, re-registers the two
 * LiveData observers and calls DataBindingAdapter for each affected view. The constructor marks
 * all bits dirty so the first pass binds everything.
 */
package com.symerix.bobaebanjum.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.symerix.bobaebanjum.R;
import com.symerix.bobaebanjum.adapter.DataBindingAdapter;
import com.symerix.bobaebanjum.viewmodel.MainViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Binding of activity_main, written by hand as no data-binding compiler runs: swipe_refresh gets
 * refresh = vm.isSwipeEnabled and a listener that reloads the page, web_view gets
 * loadUrl = vm.landingUrl, and iv_splash gets imageUrl = splashImageUrl.
 */
public class ActivityMainBinding extends ViewDataBinding {
  public final SwipeRefreshLayout swipeRefresh;
  public final WebView webView;
  public final ImageView ivSplash;
  private MainViewModel mVm;
  private String mSplashImageUrl;
  /**
   * Created once and passed on every swipe pass; it reloads the WebView's current page, not
   * landingUrl.
   */
  private final Function0<Unit> mReload;
  // 0x1 vm.isSwipeEnabled, 0x2 vm.landingUrl, 0x4 vm, 0x8 splashImageUrl
  private long mDirtyFlags = 0;

  public ActivityMainBinding(DataBindingComponent bindingComponent, View root) {
    // Two observable slots: 0 for isSwipeEnabled and 1 for landingUrl, matching the ids given to
    // updateLiveDataRegistration and read in onFieldChange.
    super(bindingComponent, root, 2);
    swipeRefresh = root.findViewById(R.id.swipe_refresh);
    webView = root.findViewById(R.id.web_view);
    ivSplash = root.findViewById(R.id.iv_splash);
    setRootTag(root);
    mReload = () -> {
      webView.reload();
      return Unit.INSTANCE;
    };
    invalidateAll();
  }

  public void setVm(MainViewModel vm) {
    mVm = vm;
    // executeBindings reads and clears the flags under the same lock, so a bit set here is taken
    // either by the running pass or by the next one.
    synchronized (this) {
      mDirtyFlags |= 0x4L;
    }
    requestRebind();
  }

  public MainViewModel getVm() {
    return mVm;
  }

  public void setSplashImageUrl(String splashImageUrl) {
    mSplashImageUrl = splashImageUrl;
    synchronized (this) {
      mDirtyFlags |= 0x8L;
    }
    requestRebind();
  }

  public String getSplashImageUrl() {
    return mSplashImageUrl;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    MainViewModel vm = mVm;
    // Each adapter runs only for its own changes, so a swipe change does not load the page again.
    if ((dirtyFlags & 0x5L) != 0) {
      // The mask 0x5 covers the swipe bit and the vm bit: setting vm (0x4) runs both this block
      // and the URL block. A null vm drops any observer in slot 0 and safeUnbox turns the missing
      // value into false.
      MutableLiveData<Boolean> isSwipeEnabled = vm == null ? null : vm.isSwipeEnabled();
      updateLiveDataRegistration(0, isSwipeEnabled);
      DataBindingAdapter.swipeRefresh(swipeRefresh,
          safeUnbox(isSwipeEnabled == null ? null : isSwipeEnabled.getValue()), mReload);
    }
    // The mask 0x6 covers the URL bit and the vm bit; a swipe change alone sets 0x1, and 0x1 & 0x6
    // is 0, so no new loadUrl happens.
    if ((dirtyFlags & 0x6L) != 0) {
      LiveData<String> landingUrl = vm == null ? null : vm.getLandingUrl();
      updateLiveDataRegistration(1, landingUrl);
      DataBindingAdapter.loadUrl(webView, landingUrl == null ? null : landingUrl.getValue());
    }
    if ((dirtyFlags & 0x8L) != 0) {
      DataBindingAdapter.createBitmap(ivSplash, mSplashImageUrl);
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    synchronized (this) {
      // Slot 0 maps to 0x1 and any other slot to 0x2; returning true asks for a rebind.
      mDirtyFlags |= localFieldId == 0 ? 0x1L : 0x2L;
    }
    return true;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // No variable id is recognised, so values reach this binding only through setVm and
    // setSplashImageUrl.
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0xF sets all four bits, so the next pass runs every adapter.
      mDirtyFlags = 0xFL;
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
