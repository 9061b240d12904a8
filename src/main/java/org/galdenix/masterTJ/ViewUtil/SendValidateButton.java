package org.galdenix.masterTJ.ViewUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 获取验证码按钮
 */
public class SendValidateButton extends Button {

    public SendValidateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
