package androidx.databinding;

import android.view.View;

import com.symerix.bobaebanjum.R;
import com.symerix.bobaebanjum.databinding.ActivityMainBinding;
import com.symerix.bobaebanjum.databinding.ActivitySplashBinding;
import com.symerix.bobaebanjum.databinding.PermissionDialogFragmentBinding;

/**
 * Hands DataBindingUtil the hand-written binding of each layout by its id.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * A layout id outside these three gets null, so every layout inflated through DataBindingUtil
   * needs its case here.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Each case must match its binding class, since that constructor looks up the layout's own
    // view ids.
    switch (layoutId) {
      case R.layout.activity_splash:
        return new ActivitySplashBinding(component, view);
      case R.layout.activity_main:
        return new ActivityMainBinding(component, view);
      case R.layout.permission_dialog_fragment:
        return new PermissionDialogFragmentBinding(component, view);
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No layout here is a <merge>, so a binding always has one root.
    return views.length == 1 ? getDataBinder(component, views[0], layoutId) : null;
  }

  @Override
  public int getLayoutId(String tag) {
    // The layouts carry no "layout/..." tags; bindings are found by layout id only.
    return 0;
  }

  @Override
  public String convertBrIdToString(int id) {
    // Variables are set through their setters; there are no BR ids.
    return null;
  }
}
