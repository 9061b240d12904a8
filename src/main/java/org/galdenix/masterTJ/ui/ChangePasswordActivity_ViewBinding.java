package org.galdenix.masterTJ.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.galdenix.masterTJ.R;
import org.galdenix.masterTJ.ViewUtil.StateButton;

/**
 * Binds the change-password screen's views to its fields and sends two of them to onClick.
 */
public class ChangePasswordActivity_ViewBinding implements Unbinder {
  private ChangePasswordActivity target;

  private View imageBackChangePwView;

  private View btnChangePwdView;

  @UiThread
  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.image_back_change_pw, "field 'imageViewchangepwdBack' and method 'onClick'");
    target.imageViewchangepwdBack = Utils.castView(view, R.id.image_back_change_pw, "field 'imageViewchangepwdBack'", ImageView.class);
    imageBackChangePwView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_change_pwd, "field 'imageButtonChangepwd' and method 'onClick'");
    target.imageButtonChangepwd = Utils.castView(view, R.id.btn_change_pwd, "field 'imageButtonChangepwd'", StateButton.class);
    btnChangePwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.editTextOldPwd = Utils.findRequiredViewAsType(source, R.id.ed_pwd_change_old_pwd, "field 'editTextOldPwd'", EditText.class);
    target.editTextNewPwd = Utils.findRequiredViewAsType(source, R.id.ed_pwd_change_new_pwd, "field 'editTextNewPwd'", EditText.class);
    target.editTextReenterNewPwd = Utils.findRequiredViewAsType(source, R.id.ed_pwd_reenter_pwd, "field 'editTextReenterNewPwd'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewchangepwdBack = null;
    target.imageButtonChangepwd = null;
    target.editTextOldPwd = null;
    target.editTextNewPwd = null;
    target.editTextReenterNewPwd = null;

    imageBackChangePwView.setOnClickListener(null);
    imageBackChangePwView = null;
    btnChangePwdView.setOnClickListener(null);
    btnChangePwdView = null;
  }
}
