package com.belbevik.testsupport.start;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbevik.testsupport.Handset;
import com.belbevik.testsupport.StandIn;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command (pom.xml's exec execution "start"): starts the stand-in server and
 * runs the app in Robolectric as a handset would. Handset resolves the manifest's MAIN/LAUNCHER
 * activity (-Dstart.app=driver: the driver app's launcher), starts it with the launcher's intent
 * and plays the system's part while the app starts up. Once nothing has changed for a few seconds
 * this prints the activity shown with its visible texts and writes a PNG of the screen to
 * target/start-APP.png.
 */
public final class Start {

    private Start() {
    }

    public static void main(String[] args) {
        // Robolectric's native graphics (real pixels) ships for Linux x86_64, macOS and Windows
        // x86_64; elsewhere (Linux arm64) the views are drawn by the plain renderer below.
        String os = System.getProperty("os.name").toLowerCase(), arch = System.getProperty("os.arch");
        // Either spelling of 64-bit x86 counts. Any other architecture, such as aarch64, leaves
        // only macOS with native graphics.
        boolean x86 = arch.equals("amd64") || arch.equals("x86_64");
        // && binds tighter than ||, so this reads mac or (x86 and (linux or windows)). For
        // example, macOS on arm64 gives true and Linux on aarch64 gives false.
        boolean nativeGraphics = os.contains("mac") || x86 && (os.contains("linux") || os.contains("windows"));
        // This is set before JUnitCore runs, so the Robolectric runner built for Launch sees it.
        // report reads the same property later to choose its drawing path.
        System.setProperty("robolectric.graphicsMode", nativeGraphics ? "NATIVE" : "LEGACY");
        // Headless AWT lets BufferedImage, Graphics2D and ImageIO work without a display.
        System.setProperty("java.awt.headless", "true");
        Result result = new JUnitCore().run(Launch.class);
        for (Failure failure : result.getFailures()) {
            // A ClassNotFoundException prints only its message; any other failure prints its full
            // stack trace.
            boolean missing = failure.getException() instanceof ClassNotFoundException;
            System.out.println("start failed: " + (missing ? failure.getMessage() : failure.getTrace()));
        }
        // The exit status is 0 when the launch test passed and 1 when it failed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The qualifiers fix the screen to 360 by 640 dp, so the window and the PNG get the same size
     * on each run.
     */
    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w360dp-h640dp")
    public static class Launch {

        @ClassRule
        public static StandIn standIn = new StandIn();

        /** The start is over once nothing has changed for this long. */
        private static final long QUIET_MS = 4000;

        @Test
        public void launch() throws Exception {
            // Without -Dstart.app the fleet app is launched. The name also goes into the PNG's
            // file name, for example target/start-driver.png.
            String which = System.getProperty("start.app", "fleet");
            Handset handset = new Handset(System.out::println);
            handset.launch(which);
            report(which, handset.settle(QUIET_MS));
        }

        private static void report(String which, Activity activity) throws Exception {
            System.out.println("screen: " + activity.getClass().getName()
                    + (activity.isFinishing() ? " (finishing)" : "") + ", title \"" + activity.getTitle() + "\"");
            View screen = activity.getWindow().getDecorView();
            printTexts(screen, "  ");
            // Only the latest dialog is reported, and only while it is still showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            View dialogView = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
            if (dialogView != null) {
                System.out.println("dialog:");
                printTexts(dialogView, "  ");
            }
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("last toast: \"" + ShadowToast.getTextOfLatestToast() + "\"");
            }
            File png = new File("target/start-" + which + ".png");
            png.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(png)) {
                // This is the mode main chose, so the native branch runs only where real pixels
                // are available.
                if (System.getProperty("robolectric.graphicsMode").equals("NATIVE")) {
                    Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    screen.draw(canvas);
                    if (dialogView != null) {
                        // A translucent black (alpha 0x99) dims the screen behind the dialog. The
                        // shift then centres the dialog: a 600-pixel-wide dialog on a
                        // 720-pixel-wide screen starts at x 60.
                        canvas.drawColor(0x99000000);
                        canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f,
                                (screen.getHeight() - dialogView.getHeight()) / 2f);
                        dialogView.draw(canvas);
                    }
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } else {
                    BufferedImage image = new BufferedImage(screen.getWidth(), screen.getHeight(),
                            BufferedImage.TYPE_INT_RGB);
                    Graphics2D g = image.createGraphics();
                    // TYPE_INT_RGB starts all black, so a white ground comes first.
                    g.setColor(Color.WHITE);
                    g.fillRect(0, 0, image.getWidth(), image.getHeight());
                    sketch(g, screen);
                    if (dialogView != null) {
                        // The dialog's views are sketched after the screen's, so they paint over
                        // it.
                        sketch(g, dialogView);
                    }
                    ImageIO.write(image, "png", out);
                }
            }
            System.out.println("png: " + png.getPath() + " (" + screen.getWidth() + "x" + screen.getHeight() + ")");
        }

        private static void printTexts(View view, String indent) {
            // isShown is false when the view or any ancestor is not visible, so a hidden subtree
            // is skipped whole.
            if (!view.isShown()) {
                return;
            }
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                // An empty text falls back to the hint, printed with "(hint)". When both are
                // empty, nothing is printed for the view, but its children are still walked.
                boolean hint = text.getText().length() == 0;
                CharSequence shown = hint ? text.getHint() : text.getText();
                if (shown != null && shown.length() > 0) {
                    System.out.println(indent + view.getClass().getSimpleName() + (hint ? " (hint): " : ": ") + shown);
                }
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    printTexts(group.getChildAt(i), indent);
                }
            }
        }

        /** Without native graphics: each shown view at its place on the screen, its plain
            background colour filled (any other background outlined) and its text or hint. */
        private static void sketch(Graphics2D g, View view) {
            // The return comes before the recursion, so a zero-sized or hidden view's children are
            // skipped too.
            if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
                return;
            }
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            if (view.getBackground() instanceof ColorDrawable) {
                // The second argument keeps the alpha of the ARGB colour, so a translucent
                // background is drawn translucent.
                g.setColor(new Color(((ColorDrawable) view.getBackground()).getColor(), true));
                g.fillRect(at[0], at[1], view.getWidth(), view.getHeight());
            } else if (view.getBackground() != null) {
                g.setColor(Color.LIGHT_GRAY);
                g.drawRect(at[0], at[1], view.getWidth() - 1, view.getHeight() - 1);
            }
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                boolean hint = text.getText().length() == 0;
                CharSequence shown = hint ? text.getHint() : text.getText();
                if (shown != null && shown.length() > 0) {
                    g.setColor(new Color(hint ? text.getCurrentHintTextColor() : text.getCurrentTextColor(), true));
                    // getTextSize is in pixels, and the image's pixels match the screen's one to
                    // one.
                    g.setFont(g.getFont().deriveFont(text.getTextSize()));
                    // The baseline is measured from the view's top and the padding from its left,
                    // so the text sits about where the view draws it.
                    g.drawString(shown.toString(), at[0] + text.getTotalPaddingLeft(), at[1] + text.getBaseline());
                }
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    sketch(g, group.getChildAt(i));
                }
            }
        }
    }
}
