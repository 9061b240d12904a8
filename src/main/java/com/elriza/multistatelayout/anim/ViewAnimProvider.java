/*
 * Supplies the Animations played when a view is shown or hidden.
 */
package com.elriza.multistatelayout.anim;

import android.view.animation.Animation;

public interface ViewAnimProvider {

    Animation showViewAnimation();

    Animation hideViewAnimation();

}
