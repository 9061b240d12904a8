package org.galdenix.masterTJ.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.galdenix.masterTJ.R;

/**
 * Binds the agreement screen's back image to its field and to onClick.
 */
public class AgreementActivity_ViewBinding implements Unbinder {
  private AgreementActivity target;

  private View imageviewBackAgreementView;

  @UiThread
  public AgreementActivity_ViewBinding(AgreementActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AgreementActivity_ViewBinding(final AgreementActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.imageview_back_agreement, "field 'imageViewAgreementBack' and method 'onClick'");
    target.imageViewAgreementBack = Utils.castView(view, R.id.imageview_back_agreement, "field 'imageViewAgreementBack'", ImageView.class);
    imageviewBackAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AgreementActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewAgreementBack = null;

    imageviewBackAgreementView.setOnClickListener(null);
    imageviewBackAgreementView = null;
  }
}
