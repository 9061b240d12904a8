package org.galdenix.masterTJ.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.galdenix.masterTJ.R;
import org.galdenix.masterTJ.ViewUtil.StateButton;

import scut.carson_ho.diy_view.SuperEditText;

/**
 * Binds the login screen's views to its fields and sends four of them to onClick.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View imageBackLoginView;

  private View btnRegisterView;

  private View btnForgetPasswordView;

  private View btnLoginView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.image_back_login, "field 'ButtonLoginBack' and method 'onClick'");
    target.ButtonLoginBack = Utils.castView(view, R.id.image_back_login, "field 'ButtonLoginBack'", ImageView.class);
    imageBackLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register, "field 'TextViewjumptoRegister' and method 'onClick'");
    target.TextViewjumptoRegister = Utils.castView(view, R.id.btn_register, "field 'TextViewjumptoRegister'", TextView.class);
    btnRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.EditTextTelNum = Utils.findRequiredViewAsType(source, R.id.ed_telephone, "field 'EditTextTelNum'", SuperEditText.class);
    target.EditTextPassword = Utils.findRequiredViewAsType(source, R.id.ed_password, "field 'EditTextPassword'", SuperEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_forget_password, "field 'tv_forget_pwd' and method 'onClick'");
    target.tv_forget_pwd = Utils.castView(view, R.id.btn_forget_password, "field 'tv_forget_pwd'", TextView.class);
    btnForgetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'ButtonLogin' and method 'onClick'");
    target.ButtonLogin = Utils.castView(view, R.id.btn_login, "field 'ButtonLogin'", StateButton.class);
    btnLoginView = view;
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
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ButtonLoginBack = null;
    target.TextViewjumptoRegister = null;
    target.EditTextTelNum = null;
    target.EditTextPassword = null;
    target.tv_forget_pwd = null;
    target.ButtonLogin = null;

    imageBackLoginView.setOnClickListener(null);
    imageBackLoginView = null;
    btnRegisterView.setOnClickListener(null);
    btnRegisterView = null;
    btnForgetPasswordView.setOnClickListener(null);
    btnForgetPasswordView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
  }
}
