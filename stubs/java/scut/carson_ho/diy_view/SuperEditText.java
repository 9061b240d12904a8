package scut.carson_ho.diy_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Stand-in for SuperEditText: a plain EditText usable from a layout.
 */
public class SuperEditText extends EditText {

    public SuperEditText(Context context) {
        super(context);
    }

    public SuperEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
