/*
 * Robolectric tests for the body-editing screen, reached the way a user reaches it. Setup writes a
 * 120-pixel gradient PNG to the cache, clicks the home's body-tools entry and answers the picker
 * with that file. It then builds the screen from the intent the home starts. Each tool test picks
 * a menu entry, drags through bitmap points mapped into view coordinates and applies. It then
 * compares every pixel of currentBitmap with source: a change is required inside a rectangle and
 * forbidden outside it. The static controller keeps the last opened screen for the recreation
 * tests, and waitFor pumps the main looper until background work shows its result.
 */
package art.luxury.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import art.luxury.mainHome.StartHomeActivity;
import effect.app.tool.body.color.HairColorTool;

import luxury.art.effect.snapchat.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlimBodyActivityTest {
    /**
     * Side in pixels of the square test photo; every rectangle passed to assertActsOnlyIn is in
     * these bitmap coordinates.
     */
    private static final int SIZE = 120;
    /**
     * The unedited photo kept in memory, the reference for the pixel comparisons and the undo
     * test.
     */
    private Bitmap source;
    private SlimBodyActivity activity;
    /** The controller of the body screen openFromHome opened last. */
    private static ActivityController<SlimBodyActivity> controller;

    @Before
    public void openPhoto() throws Exception {
        // Each pixel's colour comes from its coordinates (red 2x, green 2y, blue x*y mod 256), so
        // a warp or recolour almost surely changes some value; for example, (10,20) is
        // rgb(20,40,200), and 2*119 = 238 stays below 256.
        source = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < SIZE; y++)
            for (int x = 0; x < SIZE; x++) source.setPixel(x, y, Color.rgb(2 * x, 2 * y, x * y % 256));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG at quality 100 is lossless, so the screen starts from the same pixels that
            // source holds in memory.
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The body-tools entry must ask the picker with request code 107, and the screen it opens
        // must show the tool menu.
        activity = openFromHome(R.id.btnBodyTools, 107, file);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.containerMenuHome).getVisibility());
    }

    /** The body screen as the home's entry opens it on the picked photo. */
    static SlimBodyActivity openFromHome(int button, int requestCode, File photo) {
        StartHomeActivity home = Robolectric.buildActivity(StartHomeActivity.class).setup().get();
        // Granting the permission before the click lets the click start the picker at once instead
        // of a permission request.
        shadowOf(home.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        home.findViewById(button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(requestCode, pick.requestCode);
        // Answers the picker with the photo's file Uri; the home reacts by starting the body
        // screen, which is the next started activity.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent intent = shadowOf(home).getNextStartedActivity();
        shadowOf(home).clearNextStartedActivities(); // the picker
        // Kept in the static field so the recreation tests can recreate this same screen.
        controller = Robolectric.buildActivity(SlimBodyActivity.class, intent).setup();
        SlimBodyActivity body = controller.get();
        // The tools and the touch mapping in useTool need scaleImageView, so this pumps the looper
        // until it is set.
        waitFor(() -> body.scaleImageView != null);
        assertEquals(null, body.getSupportActionBar()); // its own header only
        return body;
    }

    @Test
    public void hairColourEntryOpensHairColourWithoutTheMenu() {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // Reuses the photo written by setup; the hair-colour entry must use request code 104 and
        // open straight on HairColorTool with the menu hidden.
        SlimBodyActivity hair = openFromHome(R.id.btnBody, 104, file);
        assertEquals(View.GONE, hair.findViewById(R.id.containerMenuHome).getVisibility());
        assertTrue(hair.activeTool instanceof HairColorTool);
    }

    @Test
    public void refineActsOnlyUnderTheBrush() {
        // Menu position 0, dragged from (60,60) to (70,60); changes must stay in x and y 35 to 85,
        // since a Rect's right and bottom are exclusive.
        useTool(0, 60, 60, 70, 60);
        assertActsOnlyIn(new Rect(35, 35, 86, 86));
    }

    @Test
    public void enhanceActsOnlyAroundTheTouch() {
        // A single down at the centre with no move.
        useTool(1, 60, 60);
        assertActsOnlyIn(new Rect(35, 35, 86, 86));
    }

    @Test
    public void heightActsOnlyFromTheBandDown() {
        // A drag down from row 40 to row 80: rows above 40 must stay untouched, while anything
        // from row 40 to the bottom may change.
        useTool(2, 60, 40, 60, 80);
        assertActsOnlyIn(new Rect(0, 40, SIZE, SIZE));
    }

    @Test
    public void waistActsOnlyAroundTheTouch() {
        useTool(3, 60, 60);
        // The allowed area is wider than tall around the touch at (60,60): x 19 to 101, y 44 to
        // 76.
        assertActsOnlyIn(new Rect(19, 44, 102, 77));
    }

    @Test
    public void hipsActOnlyAroundTheTouch() {
        useTool(4, 60, 60);
        assertActsOnlyIn(new Rect(19, 44, 102, 77));
    }

    @Test
    public void colorActsOnlyOnTheStroke() {
        // A stroke along row 60 from x 30 to x 90; changes may reach 11 pixels past either end and
        // rows 49 to 71.
        useTool(5, 30, 60, 90, 60);
        assertActsOnlyIn(new Rect(19, 49, 102, 72));
    }

    @Test
    public void undoRestoresTheSource() {
        useTool(1, 60, 60);
        assertTrue(activity.undoButton.isEnabled());
        activity.undoButton.performClick();
        // sameAs compares pixel by pixel, so undo must bring back every pixel of the unedited
        // photo.
        assertTrue(activity.currentBitmap.sameAs(source));
    }

    @Test
    public void saveWritesTheFileAndOpensTheShareScreen() {
        activity.findViewById(R.id.mShare).performClick();
        Intent[] started = new Intent[1];
        // Saving finishes asynchronously; the one-element array lets the lambda hand out the
        // intent it found. Polling takes that intent from the queue as it checks.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(SaveAndShareActivity.class.getName(), started[0].getComponent().getClassName());
        // KEY_CHOOSE carries the path of the written file; decoding it and checking the width
        // shows that a full-size image was stored.
        Bitmap saved = BitmapFactory.decodeFile(started[0].getStringExtra("KEY_CHOOSE"));
        assertEquals(SIZE, saved.getWidth());
    }

    @Test
    public void recreationReloadsTheSavedStep() {
        useTool(1, 60, 60);
        // The edit is expected to be written as main_1.png in the files directory; waiting until
        // it decodes ensures the write has finished before recreating.
        File step = new File(activity.getFilesDir(), "main_1.png");
        waitFor(() -> BitmapFactory.decodeFile(step.getPath()) != null);
        // A snapshot of the edited pixels, compared with what the recreated screen loads.
        Bitmap edited = activity.currentBitmap.copy(Bitmap.Config.ARGB_8888, false);

        SlimBodyActivity recreated = controller.recreate().get();

        waitFor(() -> recreated.scaleImageView != null);
        assertTrue(recreated.currentBitmap.sameAs(edited));
    }

    @Test
    public void recreationWithoutTheOriginalClosesTheScreen() {
        // Waits until original.png exists so the delete below removes a written file; the
        // recreated screen must then finish instead of showing a photo.
        File original = new File(activity.getFilesDir(), "original.png");
        waitFor(() -> BitmapFactory.decodeFile(original.getPath()) != null);
        assertTrue(original.delete());

        SlimBodyActivity recreated = controller.recreate().get();

        waitFor(recreated::isFinishing);
    }

    /** Opens menu item, drags through the given bitmap points and applies the tool. */
    private void useTool(int item, float... points) {
        // Needs the menu list to have bound a holder at that position; otherwise
        // findViewHolderForAdapterPosition returns null and the click throws.
        activity.menuList.findViewHolderForAdapterPosition(item).itemView.performClick();
        for (int i = 0; i < points.length; i += 2) {
            float[] p = {points[i], points[i + 1]};
            // Points are given in bitmap pixels; the image matrix turns them into the view
            // coordinates where the touch must land.
            activity.scaleImageView.getImageMatrix().mapPoints(p);
            // The first point is a down and the rest are moves; no up is sent, and the apply
            // button ends the action.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            activity.scaleImageView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, p[0], p[1], 0));
        }
        activity.findViewById(R.id.toolApply).performClick();
    }

    private void assertActsOnlyIn(Rect area) {
        // Fails at the first pixel outside the area that differs from source, and at the end
        // unless some pixel inside differs, so a tool that does nothing fails too.
        boolean changed = false;
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                boolean same = activity.currentBitmap.getPixel(x, y) == source.getPixel(x, y);
                if (area.contains(x, y)) changed |= !same;
                else assertTrue("changed at " + x + "," + y, same);
            }
        }
        assertTrue(changed);
    }

    private static void waitFor(BooleanSupplier condition) {
        boolean done = condition.getAsBoolean();
        // Checks once, then runs up to 500 rounds of idling the main looper and sleeping 10 ms,
        // giving background threads about 5 s of real time before the final assertion fails.
        for (int i = 0; i < 500 && !done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Turns an interrupt into a test failure, since BooleanSupplier callers declare no
                // checked exception.
                throw new AssertionError(e);
            }
            done = condition.getAsBoolean();
        }
        assertTrue(done);
    }
}
