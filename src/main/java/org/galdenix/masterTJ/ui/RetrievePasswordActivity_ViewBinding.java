/*
 * Connects the retrieve-password screen's views to the fields of a RetrievePasswordActivity and
 * sends clicks on three of them to its onClick. The constructor looks up each required view by id
 * in a source view, casts it to the field's type and assigns it. It also keeps the three clickable
 * views in its own fields so unbind can remove their listeners later. unbind clears every field it
 * set and releases the activity, and it may run only once per binding.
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
import org.galdenix.masterTJ.ViewUtil.SendValidateButton;
import org.galdenix.masterTJ.ViewUtil.StateButton;

public class RetrievePasswordActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null value also marks this binding as already released.
   */
  private RetrievePasswordActivity target;

  /**
   * The same view as the activity's back-image field, kept here only so unbind can detach its
   * click listener after the activity's field is cleared.
   */
  private View imageBackRetrievePwdView;

  private View buttonRetrievePwdView;

  private View getCodeButtonView;

  @UiThread
  public RetrievePasswordActivity_ViewBinding(RetrievePasswordActivity target) {
    // Uses the window's decor view as the source, so ids are searched across the whole activity
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RetrievePasswordActivity_ViewBinding(final RetrievePasswordActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string names the field and method and appears in the error raised when this
    // id is absent from source.
    view = Utils.findRequiredView(source, R.id.image_back_retrieve_password, "field 'imageViewRetrievePwdBack' and method 'onClick'");
    target.imageViewRetrievePwdBack = Utils.castView(view, R.id.image_back_retrieve_password, "field 'imageViewRetrievePwdBack'", ImageView.class);
    imageBackRetrievePwdView = view;
    // The debouncing listener ignores clicks that arrive in rapid succession, and all three
    // listeners call the same onClick, passing the clicked view p0 so the activity can tell them
    // apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_retrieve_password, "field 'imageButtonRetrievePwd' and method 'onClick'");
    target.imageButtonRetrievePwd = Utils.castView(view, R.id.button_retrieve_password, "field 'imageButtonRetrievePwd'", StateButton.class);
    buttonRetrievePwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These edit texts and the layout get no listeners, so setting the activity's fields is enough
    // and no extra reference is kept.
    target.editTextPhone = Utils.findRequiredViewAsType(source, R.id.edittext_password_retrieve_phone, "field 'editTextPhone'", EditText.class);
    target.editTextNewPwd = Utils.findRequiredViewAsType(source, R.id.edittext_password_retrieve_new_password, "field 'editTextNewPwd'", EditText.class);
    target.editTextReenterNewPwd = Utils.findRequiredViewAsType(source, R.id.edittext_password_retrieve_reenter_password, "field 'editTextReenterNewPwd'", EditText.class);
    target.editTextSMSCode = Utils.findRequiredViewAsType(source, R.id.edittext_smscode_register, "field 'editTextSMSCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.getcode_button_register, "field 'sendValidateButton' and method 'onClick'");
    target.sendValidateButton = Utils.castView(view, R.id.getcode_button_register, "field 'sendValidateButton'", SendValidateButton.class);
    getCodeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.linearLayoutRetrievePassword = Utils.findRequiredViewAsType(source, R.id.ll_retrievepassword_layout, "field 'linearLayoutRetrievePassword'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RetrievePasswordActivity target = this.target;
    // Calling unbind a second time fails here rather than clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewRetrievePwdBack = null;
    target.imageButtonRetrievePwd = null;
    target.editTextPhone = null;
    target.editTextNewPwd = null;
    target.editTextReenterNewPwd = null;
    target.editTextSMSCode = null;
    target.sendValidateButton = null;
    target.linearLayoutRetrievePassword = null;

    // Each anonymous listener captures target, so removing it stops the view from holding a
    // reference to the activity.
    imageBackRetrievePwdView.setOnClickListener(null);
    imageBackRetrievePwdView = null;
    buttonRetrievePwdView.setOnClickListener(null);
    buttonRetrievePwdView = null;
    getCodeButtonView.setOnClickListener(null);
    getCodeButtonView = null;
  }
}
