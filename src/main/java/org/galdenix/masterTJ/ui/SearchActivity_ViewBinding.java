/*
 * Looks up seven views of a search screen by id and assigns them to SearchActivity fields, and
 * unbind sets those fields back to null. No click listeners are attached, so the activity is the
 * only reference this binding keeps.
 */
package org.galdenix.masterTJ.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.galdenix.masterTJ.R;

public class SearchActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null on unbind, which is how a repeated unbind is detected.
   */
  private SearchActivity target;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    // Defaults the source to the decor view so every id is searched within the activity's full
    // window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    // A missing id or a view of another type fails here, naming the field in the error text.
    target.linearLayoutSearch = Utils.findRequiredViewAsType(source, R.id.ll_SearchActivity, "field 'linearLayoutSearch'", LinearLayout.class);
    target.et_search = Utils.findRequiredViewAsType(source, R.id.search_edittext, "field 'et_search'", EditText.class);
    target.iv_clear = Utils.findRequiredViewAsType(source, R.id.search_clear_iv, "field 'iv_clear'", ImageView.class);
    target.iv_loading = Utils.findRequiredViewAsType(source, R.id.search_loading_iv, "field 'iv_loading'", ImageView.class);
    target.iv_loadingmore = Utils.findRequiredViewAsType(source, R.id.search_loadingmore_iv, "field 'iv_loadingmore'", ImageView.class);
    target.tv_search = Utils.findRequiredViewAsType(source, R.id.search_tv_cancel_search, "field 'tv_search'", TextView.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.search_lv, "field 'lv'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // A second unbind throws instead of repeating the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearLayoutSearch = null;
    target.et_search = null;
    target.iv_clear = null;
    target.iv_loading = null;
    target.iv_loadingmore = null;
    target.tv_search = null;
    target.lv = null;
  }
}
