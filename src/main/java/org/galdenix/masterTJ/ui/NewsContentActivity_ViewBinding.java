/*
 * Connects NewsContentActivity's bound fields and its back-button click to views found under a
 * root view, and releases them again on unbind. ButterKnife.bind(activity) uses the one-argument
 * constructor, which takes the window's decor view as that root. A missing id or a view of the
 * wrong type fails the lookup with an exception that names the field.
 */
package org.galdenix.masterTJ.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elriza.multistatelayout.MultiStateLayout;

import im.delight.android.webview.AdvancedWebView;

import org.galdenix.masterTJ.R;

public class NewsContentActivity_ViewBinding implements Unbinder {
  private NewsContentActivity target;

  /**
   * Kept so unbind can detach the click listener set on it.
   */
  private View backView;

  @UiThread
  public NewsContentActivity_ViewBinding(NewsContentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewsContentActivity_ViewBinding(final NewsContentActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title_newscontent = Utils.findRequiredViewAsType(source, R.id.news_content_lv1_title, "field 'tv_title_newscontent'", TextView.class);
    target.tv_sourcetime_newscontent = Utils.findRequiredViewAsType(source, R.id.news_content_lv1_sourcetime, "field 'tv_sourcetime_newscontent'", TextView.class);
    target.tv_browsenum_newscontent = Utils.findRequiredViewAsType(source, R.id.news_content_lv1_source, "field 'tv_browsenum_newscontent'", TextView.class);
    target.tv_favnum_newscontent = Utils.findRequiredViewAsType(source, R.id.news_content_lv1_favorite, "field 'tv_favnum_newscontent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.image_back_newscontent, "field 'iv_back_newscontent' and method 'onClick'");
    target.iv_back_newscontent = Utils.castView(view, R.id.image_back_newscontent, "field 'iv_back_newscontent'", ImageView.class);
    backView = view;
    // Further clicks are ignored until the listener re-enables itself through a post to the main
    // thread, so a fast double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.linearLayoutNewsContent = Utils.findRequiredViewAsType(source, R.id.cl_NewsContentActivity, "field 'linearLayoutNewsContent'", LinearLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.news_webView, "field 'mWebView'", AdvancedWebView.class);
    target.mMultiStateLayout = Utils.findRequiredViewAsType(source, R.id.state_layout_news_content, "field 'mMultiStateLayout'", MultiStateLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsContentActivity target = this.target;
    // A second unbind throws, so the activity may call unbind only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are cleared, so the binding keeps no reference to the activity
    // afterwards.
    this.target = null;

    target.tv_title_newscontent = null;
    target.tv_sourcetime_newscontent = null;
    target.tv_browsenum_newscontent = null;
    target.tv_favnum_newscontent = null;
    target.iv_back_newscontent = null;
    target.linearLayoutNewsContent = null;
    target.mWebView = null;
    target.mMultiStateLayout = null;

    // Removing the listener ends the view's reference back to the activity through the click
    // handler.
    backView.setOnClickListener(null);
    backView = null;
  }
}
