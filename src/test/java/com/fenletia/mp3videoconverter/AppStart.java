/*
 * Drives the app's real launch path under Robolectric: finds the launcher through the package
 * manager instead of naming a class, runs it through its lifecycle, dismisses the first prompt,
 * checks the toolbar and tab strip, and renders the window to a file.
 */
package com.fenletia.mp3videoconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start: the manifest's launcher activity, with the stand-ins of stubs/ running, the storage
 * permission granted and the storage-access list skipped as a user would; prints what the first
 * screen shows and saves a PNG of it to target/screenshots/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * NATIVE graphics mode on the class lets draw() render real pixels into the bitmap, which the
     * PNG needs.
     */
    @Test
    public void start() throws Exception {
        AppHost.start();
        AppHost.grantStorage();
        // The query is limited to this package, so exactly one launcher activity must be declared;
        // the cast then proves it is MainActivity.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(1, launchers.size());
        Class<?> launcher = Class.forName(launchers.get(0).activityInfo.name);
        MainActivity activity = (MainActivity) Robolectric.buildActivity(launcher.asSubclass(MainActivity.class)).setup().get();
        // Idling the main looper runs posted work so the skip button exists and its click takes
        // effect before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.skipBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Toolbar toolbar = activity.findViewById(R.id.tool_bar1);
        System.out.println("toolbar: " + toolbar.getTitle());
        // The tab view holds its tab labels inside its first child, so that child's children are
        // read as the tab titles.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        StringBuilder tabs = new StringBuilder();
        for (int i = 0; i < strip.getChildCount(); i++) {
            tabs.append(i == 0 ? "" : " | ").append(((TextView) strip.getChildAt(i)).getText());
        }
        System.out.println("tabs: " + tabs);
        assertEquals(activity.getString(R.string.app_name), toolbar.getTitle());
        // Two tab labels are expected, one per page of the main screen.
        assertEquals(2, strip.getChildCount());

        // The decor view has a size after setup, which the bitmap needs, since width or height 0
        // would make createBitmap throw.
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/main.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }
}
