/*
 * Connects a RegisterActivity to its layout: the constructor finds each required view by id,
 * stores it in the activity's fields, and gives the back image, the commit button and the
 * agreement text debounced click listeners that all forward to the activity's single onClick. The
 * three clickable views are also kept here, so that unbind, which can run only once, can detach
 * their listeners and clear every field it set.
 */
package org.galdenix.masterTJ.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.galdenix.masterTJ.R;
import org.galdenix.masterTJ.ViewUtil.LineEditText;
import org.galdenix.masterTJ.ViewUtil.StateButton;

/**
 * Binds the register screen's views to its fields and sends three of them to onClick.
 */
public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a second unbind is detected.
   */
  private RegisterActivity target;

  /**
   * Each of these three view fields is kept only so unbind can detach its click listener.
   */
  private View imageviewBackRegisterView;

  private View buttonCommitRegisterView;

  private View tvAgreeDataChangeView;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Uses the window's decor view as the root, so any view in the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field in the error raised when the id is not in the layout.
    target.linearLayoutRegister = Utils.findRequiredViewAsType(source, R.id.ll_register_layout, "field 'linearLayoutRegister'", LinearLayout.class);
    // This view is both a field and a click source, so it is fetched once as a plain View and then
    // cast.
    view = Utils.findRequiredView(source, R.id.imageview_back_register, "field 'imageViewRegisterBack' and method 'onClick'");
    target.imageViewRegisterBack = Utils.castView(view, R.id.imageview_back_register, "field 'imageViewRegisterBack'", ImageView.class);
    imageviewBackRegisterView = view;
    // The debouncing listener filters out rapid repeated clicks before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.editTextRegisterName = Utils.findRequiredViewAsType(source, R.id.edittext_name_register, "field 'editTextRegisterName'", EditText.class);
    target.editTextRegisterEmail = Utils.findRequiredViewAsType(source, R.id.edittext_email_register, "field 'editTextRegisterEmail'", LineEditText.class);
    target.editTextRegisterTel = Utils.findRequiredViewAsType(source, R.id.edittext_tel_register, "field 'editTextRegisterTel'", EditText.class);
    target.editTextRegisterPassword = Utils.findRequiredViewAsType(source, R.id.edittext_pwd_register, "field 'editTextRegisterPassword'", EditText.class);
    target.editTextRegisterReenterPassword = Utils.findRequiredViewAsType(source, R.id.edittext_re_pwd_register, "field 'editTextRegisterReenterPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.button_commit_register, "field 'imageButtonCommitRegister' and method 'onClick'");
    target.imageButtonCommitRegister = Utils.castView(view, R.id.button_commit_register, "field 'imageButtonCommitRegister'", StateButton.class);
    buttonCommitRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This text view has no field in the activity and is bound only for its click.
    view = Utils.findRequiredView(source, R.id.tv_agree_data_change, "method 'onClick'");
    tvAgreeDataChangeView = view;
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
    RegisterActivity target = this.target;
    // Clearing target before the field nulls means a second call fails here instead of touching
    // the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearLayoutRegister = null;
    target.imageViewRegisterBack = null;
    target.editTextRegisterName = null;
    target.editTextRegisterEmail = null;
    target.editTextRegisterTel = null;
    target.editTextRegisterPassword = null;
    target.editTextRegisterReenterPassword = null;
    target.imageButtonCommitRegister = null;

    // Listeners are removed because each one captures the activity and would otherwise keep it
    // reachable from the views.
    imageviewBackRegisterView.setOnClickListener(null);
    imageviewBackRegisterView = null;
    buttonCommitRegisterView.setOnClickListener(null);
    buttonCommitRegisterView = null;
    tvAgreeDataChangeView.setOnClickListener(null);
    tvAgreeDataChangeView = null;
  }
}
