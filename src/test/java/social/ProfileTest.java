package social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.brinovel.zyb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import backend.SocialRoutes;
import testing.Wait;
import user.profile.ProfileActivity;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends SocialTestBase {

    @Test
    public void nicknameAndAvatarAreStoredAndShownAgain() throws Exception {
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        Wait.until("own profile", () -> activity.nicknameEdit.getText().length() > 0);

        activity.nicknameEdit.setText("Nova");
        activity.findViewById(R.id.tv_profile_save).performClick();
        Wait.until("name stored", () -> "Nova".equals(SocialRoutes.profile(me).getString("userName")));

        File picture = File.createTempFile("avatar", ".png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        activity.avatarView.performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Wait.until("avatar stored", () -> !SocialRoutes.profile(me).getString("userHeader").isEmpty());
        String url = SocialRoutes.profile(me).getString("userHeader");
        Wait.until("avatar shown", () -> url.equals(activity.avatarUrl));

        ProfileActivity again = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        Wait.until("profile shown again", () -> "Nova".equals(again.nicknameEdit.getText().toString()));
        assertEquals(url, again.avatarUrl);
    }
}
