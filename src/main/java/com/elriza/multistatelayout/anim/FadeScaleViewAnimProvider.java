package com.elriza.multistatelayout.anim;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

/**
 * 渐变加缩放的显示/隐藏动画
 */
public class FadeScaleViewAnimProvider implements ViewAnimProvider {

    @Override
    public Animation showViewAnimation() {
        return create(0.9f, 1f, 0f, 1f);
    }

    @Override
    public Animation hideViewAnimation() {
        return create(1f, 0.9f, 1f, 0f);
    }

    private Animation create(float fromScale, float toScale, float fromAlpha, float toAlpha) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(fromScale, toScale, fromScale, toScale,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new AlphaAnimation(fromAlpha, toAlpha));
        set.setDuration(300);
        return set;
    }
}
