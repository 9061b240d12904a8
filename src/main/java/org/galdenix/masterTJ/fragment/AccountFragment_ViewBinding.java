/*
 * Binds each @BindView field of AccountFragment by finding its id in the inflated view and casting
 * it to the field's type, and unbind clears them again. ButterKnife.bind in the fragment's
 * onCreateView constructs it, and the same object is the Unbinder the fragment keeps and calls in
 * onDestroyView.
 */
package org.galdenix.masterTJ.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.galdenix.masterTJ.R;

public class AccountFragment_ViewBinding implements Unbinder {
    /**
     * The bound fragment; it is cleared on the first unbind, which is how a repeated unbind is
     * detected.
     */
    private AccountFragment target;

    @UiThread
    public AccountFragment_ViewBinding(AccountFragment target, View source) {
        this.target = target;

        target.iv_head = Utils.findRequiredViewAsType(source, R.id.account_head, "field 'iv_head'", ImageView.class);
        target.accountName = Utils.findRequiredViewAsType(source, R.id.account_username, "field 'accountName'", TextView.class);
        target.tv_username = Utils.findRequiredViewAsType(source, R.id.tv_account_username, "field 'tv_username'", TextView.class);
        target.tv_email = Utils.findRequiredViewAsType(source, R.id.tv_account_email, "field 'tv_email'", TextView.class);
        target.tv_telephone = Utils.findRequiredViewAsType(source, R.id.tv_account_tel, "field 'tv_telephone'", TextView.class);
        target.changePasswordLayout = Utils.findRequiredViewAsType(source, R.id.account_setting, "field 'changePasswordLayout'", LinearLayout.class);
        target.accountFavoriteLayout = Utils.findRequiredViewAsType(source, R.id.account_favorite, "field 'accountFavoriteLayout'", LinearLayout.class);
        target.accountLoginButton = Utils.findRequiredViewAsType(source, R.id.account_login, "field 'accountLoginButton'", Button.class);
        target.accountRegisterButton = Utils.findRequiredViewAsType(source, R.id.account_register, "field 'accountRegisterButton'", Button.class);
        target.accountWipeCacheLayout = Utils.findRequiredViewAsType(source, R.id.account_wipecache, "field 'accountWipeCacheLayout'", LinearLayout.class);
        target.accountAboutUsLayout = Utils.findRequiredViewAsType(source, R.id.account_aboutus, "field 'accountAboutUsLayout'", LinearLayout.class);
        target.accountTelephoneLayout = Utils.findRequiredViewAsType(source, R.id.account_telephone_layout, "field 'accountTelephoneLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AccountFragment target = this.target;
        // A second unbind throws here, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field drops the fragment's references to the destroyed view tree; the
        // fragment's handlers then see null fields until the next bind.
        target.iv_head = null;
        target.accountName = null;
        target.tv_username = null;
        target.tv_email = null;
        target.tv_telephone = null;
        target.changePasswordLayout = null;
        target.accountFavoriteLayout = null;
        target.accountLoginButton = null;
        target.accountRegisterButton = null;
        target.accountWipeCacheLayout = null;
        target.accountAboutUsLayout = null;
        target.accountTelephoneLayout = null;
    }
}
