/*
 * Renders the decor view into a bitmap of a fixed size once the login page has settled. It then
 * walks the view tree once to list what a user would read.
 */
package com.ralbelio.cloudoa;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbelio.cloudoa.fragments.LoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.concurrent.Callable;

/**
 * The start command (see README): starts the OA server stand-in and MainActivity as the launcher
 * does, waits for the first page after the splash and writes it to target/start-screen.png with
 * its visible texts in target/start-screen.txt. Not a test: surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Native graphics mode makes drawing put real pixels into the bitmap.
     */
    @Test
    public void start() throws Exception {
        AppDriver.server();
        final MainActivity activity = AppDriver.launch(null);
        AppDriver.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppDriver.page(activity, R.id.main_container, LoginFragment.class) != null;
            }
        });
        // Lets work posted after the login page appeared finish before the capture.
        AppDriver.settle();
        View root = activity.getWindow().getDecorView();
        // With no display, the window is measured and laid out by hand at 1080 by 1920, the
        // bitmap's size, before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream("target/start-screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        try (PrintWriter texts = new PrintWriter("target/start-screen.txt", "UTF-8")) {
            writeTexts(root, texts);
        }
    }

    private static void writeTexts(View view, PrintWriter out) {
        // isShown is false when this view or any ancestor is not visible, so hidden subtrees print
        // nothing.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint in brackets, so an empty box with hint "User" prints
            // "(User)"; a missing hint prints "(null)".
            out.println(text.getText().length() > 0 ? text.getText() : "(" + text.getHint() + ")");
        }
        if (view instanceof ViewGroup) {
            // Children are visited in order, depth first, so the lines follow the order of the
            // view tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                writeTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
