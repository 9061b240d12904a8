/*
 * Shows the agreement screen with an immersive bar and a back image that closes it. onCreate binds
 * the views and sets up ImmersionBar; onDestroy unbinds ButterKnife and releases the bar.
 */
package org.galdenix.masterTJ.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.gyf.barlibrary.ImmersionBar;

import org.galdenix.masterTJ.R;

public class AgreementActivity extends Activity implements View.OnClickListener{

    @BindView(R.id.imageview_back_agreement)
    ImageView imageViewAgreementBack;

    Unbinder unbinder;

    private ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);

        unbinder = ButterKnife.bind(this);

        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();

        // Set after ButterKnife.bind, so it replaces ButterKnife's click listener on this view;
        // either way, a click reaches onClick and calls finish.
        imageViewAgreementBack.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解绑butterknife
        unbinder.unbind();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    @Override
    @OnClick({R.id.imageview_back_agreement})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_back_agreement:
                finish();
                break;
            default:
                break;
        }
    }

}
