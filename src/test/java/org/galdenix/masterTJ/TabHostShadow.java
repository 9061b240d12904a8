package org.galdenix.masterTJ;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets the real TabHost run, so the bottom tab indicators are added to the TabWidget as on a device. */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowViewGroup {

    /** The real TabSpec too, which builds the indicator view. */
    @Implements(TabHost.TabSpec.class)
    public static class TabSpecShadow {
    }
}
