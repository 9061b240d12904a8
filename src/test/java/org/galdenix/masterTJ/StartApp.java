/*
 * Starts MainActivity under Robolectric with native graphics on a fixed 360×640 dp xhdpi screen,
 * waiting until the category tabs and the first feed rows are in. It then prints the names of the
 * bottom tabs and categories, the text of each visible row and any dialog still showing. Finally
 * it draws the decor view into a bitmap and saves it as target/start-screen.png. texts flattens a
 * view tree into its TextView texts joined with " | ".
 */
package org.galdenix.masterTJ;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.galdenix.masterTJ.ui.MainActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start (mvn -Pstart test): hosts the app in Robolectric against the stand-in news server, lets
 * the first screen load, prints what it shows and saves target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("stand-in news server: " + SERVER);
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TabLayout categories = activity.findViewById(R.id.news_tablayout);
        final ListView rows = activity.findViewById(R.id.newsrecommand_lv);
        // More than one category tab and more adapter entries than headers mean that both the
        // categories and the first feed page have arrived.
        waitFor(() -> categories.getTabCount() > 1 && rows.getAdapter().getCount() > rows.getHeaderViewsCount());

        // a moment more for the pictures and the refresh header to settle
        final long settle = System.currentTimeMillis() + 1500;
        // A condition that turns true only after the deadline makes waitFor pause for 1.5 seconds.
        waitFor(() -> System.currentTimeMillis() > settle);
        TabWidget tabs = activity.tabHost.getTabWidget();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) names.add(texts(tabs.getChildTabViewAt(i)));
        System.out.println("bottom tabs: " + names);
        names.clear();
        for (int i = 0; i < categories.getTabCount(); i++) names.add(texts(categories.getTabAt(i).getCustomView()));
        System.out.println("news categories: " + names);
        // getChildCount covers only the rows laid out on screen, and row 0 is the banner header
        // when the list shows it.
        for (int i = 0; i < rows.getChildCount(); i++) System.out.println("row " + i + ": " + texts(rows.getChildAt(i)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog is printed only while it is still showing; one already dismissed is left out.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + org.robolectric.Shadows.shadowOf(dialog).getTitle() + " / "
                    + org.robolectric.Shadows.shadowOf(dialog).getMessage());
        }

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which the fixed qualifiers set; the
        // native graphics mode on the class lets draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so Android ignores the quality argument of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static String texts(View v) {
        // A TextView's own text is returned and its subtree is not searched further.
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                String t = texts(g.getChildAt(i));
                // Empty texts are skipped, so no separator is doubled; children "首页" and "" give
                // just "首页".
                if (!t.isEmpty()) sb.append(sb.length() > 0 ? " | " : "").append(t);
            }
        }
        return sb.toString();
    }
}
