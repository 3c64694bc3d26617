/*
 * Runs as a single Robolectric test and walks the app's start as a user would, printing the
 * visible text of each screen and dialog. The paywall video is registered with the shadow media
 * reader and player before the splash opens. After the dialogs, the walk follows each started
 * activity: it taps start on the welcome screen, and on the paywall it taps close when the close
 * button is visible, or presses back otherwise. The backend stop sits in a finally block, so it
 * runs even when a step throws.
 */
package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinovel.zyb.R;
import com.mivivel.business.main.MainActivity;
import com.mivivel.business.payAhead.PayAheadActivity;
import com.mivivel.business.splash.SplashActivity;
import com.mivivel.business.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import testing.Wait;

/**
 * The app's start, run in its host (Robolectric) by name:
 * `mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`.
 * Starts the backend stand-in, opens the launcher screen as a new user, gives consent and follows
 * the screens the app opens, printing what each shows: splash, welcome, the paywall, then the main
 * screen once the paywall is closed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        BackendServer backend = BackendServer.start();
        // Robolectric's media reader knows no file: the bundled paywall video's size is given here.
        String video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "video.mp4").getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "180");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(1000, 0));
        try {
            Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
            print(screen);
            Dialog consent = ShadowDialog.getLatestDialog();
            print("consent dialog", consent.getWindow().getDecorView());
            consent.findViewById(R.id.tv_agreement_done).performClick();
            Dialog tutorial = ShadowDialog.getLatestDialog();
            print("tutorial dialog", tutorial.getWindow().getDecorView());
            while (tutorial.isShowing()) {
                tutorial.findViewById(R.id.tv_tutorial_next).performClick();
            }
            // At most six hops, stopping early once the main screen is reached. For example,
            // splash, welcome, paywall, main takes three hops.
            for (int i = 0; i < 6 && !(screen instanceof MainActivity); i++) {
                // The current screen is copied into a final local so the polling lambda can
                // capture it.
                Activity from = screen;
                Wait.until("the next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
                Intent next = shadowOf(from).getNextStartedActivity();
                // The class named in the intent is built with the intent itself, so any extras the
                // previous screen set reach it.
                screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
                print(screen);
                if (screen instanceof WelcomeActivity) {
                    screen.findViewById(R.id.tv_welcome_start).performClick();
                }
                if (screen instanceof PayAheadActivity) {
                    View close = screen.findViewById(R.id.iv_close_ahead_page);
                    // The close button may be absent or hidden; in that case a back press leaves
                    // the paywall instead.
                    if (close != null && close.getVisibility() == View.VISIBLE) {
                        close.performClick();
                    } else {
                        screen.onBackPressed();
                    }
                }
            }
        } finally {
            backend.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Class.forName does not check that the class is an Activity, so a wrong name fails at
            // the build step. A missing class becomes an IllegalStateException that fails the run.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity activity) {
        // The decor view is the window's root, so everything the activity shows is searched.
        print(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
    }

    private static void print(String title, View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        // The output is "== title" followed by each text on its own line, indented by three
        // spaces.
        System.out.println("== " + title);
        for (String text : texts) {
            System.out.println("   " + text);
        }
    }

    private static void collect(View view, List<String> texts) {
        // A view that is invisible or gone is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are dropped, and newlines become spaces, so each text prints on one
            // line; for example, "Start\nnow " prints as "Start now".
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
