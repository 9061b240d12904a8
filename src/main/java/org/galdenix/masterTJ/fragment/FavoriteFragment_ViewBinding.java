/*
 * Looks up the fragment's four bound views by id in the inflated layout and nulls them again on
 * unbind. ButterKnife.bind in the fragment returns it as the Unbinder kept there.
 */
package org.galdenix.masterTJ.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.galdenix.masterTJ.R;

public class FavoriteFragment_ViewBinding implements Unbinder {
  private FavoriteFragment target;

  @UiThread
  public FavoriteFragment_ViewBinding(FavoriteFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when a view is missing or has the wrong type, and names the
    // field in the message.
    target.tv_fav_title = Utils.findRequiredViewAsType(source, R.id.tv_fav_title, "field 'tv_fav_title'", TextView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.fav_refresh, "field 'refresh'", PtrClassicFrameLayout.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.fav_lv, "field 'lv'", ListView.class);
    target.ll_fav_layout = Utils.findRequiredViewAsType(source, R.id.ll_fav_layout, "field 'll_fav_layout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoriteFragment target = this.target;
    // target is nulled on the first unbind, so a second call fails here instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_fav_title = null;
    target.refresh = null;
    target.lv = null;
    target.ll_fav_layout = null;
  }
}
