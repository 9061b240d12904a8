package com.elriza.multistatelayout.anim;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * 平移加渐变的显示/隐藏动画
 */
public class TranslationFadeViewAnimProvider implements ViewAnimProvider {

    @Override
    public Animation showViewAnimation() {
        return create(0.1f, 0f, 0f, 1f);
    }

    @Override
    public Animation hideViewAnimation() {
        return create(0f, 0.1f, 1f, 0f);
    }

    private Animation create(float fromY, float toY, float fromAlpha, float toAlpha) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY));
        set.addAnimation(new AlphaAnimation(fromAlpha, toAlpha));
        set.setDuration(300);
        return set;
    }
}
