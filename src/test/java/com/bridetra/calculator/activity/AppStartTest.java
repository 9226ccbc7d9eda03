/*
 * Robolectric tests of app start: they resolve the launcher activity from the package manager,
 * answer the consent dialog, and check MainUI's tabs and fragment switching, the stored consent
 * value and the splash screen's other paths. freshProcess swaps the RepositoryProvider singleton
 * for a newly constructed one, so repository state cannot carry over between tests. launch always
 * calls it first, and startToMain builds on launch, so the other test classes use startToMain to
 * reach MainUI from a clean state. After clicks and activity creation the main looper is idled
 * explicitly, so posted work runs before the assertions.
 */
package com.bridetra.calculator.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bridetra.calculator.R;
import com.bridetra.calculator.common.PreferenceUtils;
import com.bridetra.calculator.db.helper.RepositoryProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the manifest's launcher, the consent dialog, then MainUI with its four tabs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /** As in a new process: Robolectric keeps static state between tests, the app's repositories among it. */
    public static void freshProcess() {
        // Reflection writes the private static field "instance" with an object made through the
        // constructor, so the field name here has to match the one in RepositoryProvider.
        ReflectionHelpers.setStaticField(RepositoryProvider.class, "instance",
                ReflectionHelpers.callConstructor(RepositoryProvider.class));
    }

    /** Starts the activity that the manifest names as launcher. */
    static Activity launch() throws Exception {
        freshProcess();
        // The launch intent is resolved from the merged manifest, so the test follows whichever
        // activity is marked as launcher rather than naming SplashUI itself.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass turns the component's class name into an Activity type; a launcher that is
        // not an Activity fails here with ClassCastException.
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start and resume and makes it visible before
        // the activity is returned.
        return Robolectric.buildActivity(type, launcher).setup().get();
    }

    /** As a user would: confirms the first-run consent dialog and follows on to MainUI. */
    public static MainUI startToMain() throws Exception {
        Activity splash = launch();
        assertTrue(splash instanceof SplashUI);
        // The latest dialog is taken to be the consent dialog; when consent is already stored no
        // dialog exists and this is null.
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.btn_sure).performClick();
        // Confirming stores 1 under the consent key, which is read here with a default of 0.
        assertEquals((Object) 1, PreferenceUtils.get("key_show_personal_information_dialog", 0));
        assertTrue(splash.isFinishing());
        // The splash screen only requests the start; the shadow records the intent, and a new
        // controller builds MainUI from it the way the system would.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainUI.class.getName(), next.getComponent().getClassName());
        ActivityController<MainUI> main = Robolectric.buildActivity(MainUI.class, next).setup();
        // Runs any messages posted during MainUI's setup before the caller inspects the activity.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main.get();
    }

    @Test
    public void launcherReachesMainUiWithFourTabs() throws Exception {
        MainUI main = startToMain();
        for (int id : new int[]{R.id.rb_base, R.id.rb_sci, R.id.rb_change, R.id.rb_set}) {
            assertNotNull(main.findViewById(id));
        }
        View root = main.getWindow().getDecorView();
        // Measures and lays out the decor view at a fixed 1080x1920, so the drawing does not
        // depend on the emulated display; NATIVE graphics mode produces real pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The PNG is written under target, relative to the working directory; the test asserts
        // only that the file is not empty, not what it shows.
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(png.length() > 0);
    }

    /** The simple names of the fragments MainUI shows, of all it holds. */
    private static String shownOf(MainUI main) {
        // Builds text such as "SciCalcuFragment of 2": the class name of each fragment that is not
        // hidden, each followed by a space, then "of" and the total number of fragments.
        String shown = "";
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            shown += fragment.isHidden() ? "" : fragment.getClass().getSimpleName() + " ";
        }
        return shown + "of " + main.getSupportFragmentManager().getFragments().size();
    }

    @Test
    public void recreatedMainShowsOnlyTheChosenTab() throws Exception {
        freshProcess();
        ActivityController<MainUI> controller = Robolectric.buildActivity(MainUI.class).setup();
        controller.get().findViewById(R.id.rb_sci).performClick();
        // recreate() destroys the activity and rebuilds it from saved state, so the assertion
        // checks that the restored tab is the only one visible and that no duplicate fragments
        // were added.
        MainUI main = controller.recreate().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("SciCalcuFragment of 2", shownOf(main));
        main.findViewById(R.id.rb_base).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("BaseCalcuFragment of 2", shownOf(main));
    }

    @Test
    public void startWithConsentStoredShowsNoUmengInitFailure() throws Exception {
        PreferenceUtils.put("key_show_personal_information_dialog", 1);
        // Re-runs the application's onCreate with consent stored, then waits about two seconds (20
        // × 100 ms), idling the main looper each round so a toast posted from another thread gets
        // delivered.
        RuntimeEnvironment.getApplication().onCreate();
        // Umeng reports a missing companion library from a background thread within a fraction of a second.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // Passes only if no toast at all was shown during the wait, not just when the failure text
        // is absent.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancellingConsentClosesTheApp() throws Exception {
        Activity splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(splash.isFinishing());
        // Cancelling finishes the splash without starting anything and leaves the consent key at
        // its default of 0.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals((Object) 0, PreferenceUtils.get("key_show_personal_information_dialog", 0));
    }

    @Test
    public void consentGivenGoesStraightToMainAndNoJumpFinishes() throws Exception {
        PreferenceUtils.put("key_show_personal_information_dialog", 1);
        Activity splash = launch();
        // With 1 already stored, no dialog appears and MainUI is started directly.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainUI.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // A SplashUI started with the noJump extra finishes at once without starting MainUI again.
        Intent back = new Intent(RuntimeEnvironment.getApplication(), SplashUI.class).putExtra("noJump", true);
        SplashUI again = Robolectric.buildActivity(SplashUI.class, back).setup().get();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
