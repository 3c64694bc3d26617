/*
 * Checks that chatting from a feed author's card first sends a user to their own profile screen.
 * There the test saves a nickname and picks a gallery picture as the avatar, checking each against
 * the backend's stored profile for me. It then taps the same card's chat button again and expects
 * the chat screen for the author. nextScreen waits for each intent that main starts.
 */
package social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.brinovel.zyb.R;
import com.mivivel.business.selrobex.SelroBexFragment;
import com.mivivel.imui.mvvm.activity.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;

import app.dialog.UserDetailDialog;
import backend.SocialRoutes;
import testing.Wait;
import user.profile.ProfileActivity;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends SocialTestBase {

    /**
     * The intent can be started after asynchronous work, so the wait uses peek, which leaves it in
     * place, and then get consumes it.
     */
    private Intent nextScreen() {
        Wait.until("next screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void chatFromTheAuthorCardAsksForAProfileWithAGalleryAvatarFirst() {
        SelroBexFragment feed = openFeed();
        // Row 1 is Kai's voice, so the card that opens shows Kai.
        feed.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_user_avatar).performClick();
        UserDetailDialog card = (UserDetailDialog) ShadowDialog.getLatestDialog();
        assertEquals("Kai", ((TextView) card.findViewById(R.id.tv_user_name)).getText().toString());
        card.findViewById(R.id.iv_chat_btn).performClick();
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, nextScreen()).setup().get();
        // Waits for the user's own profile to fill in before editing, so the loaded nickname
        // cannot overwrite the new one.
        Wait.until("own profile", () -> activity.nicknameEdit.getText().length() > 0);

        activity.nicknameEdit.setText("Nova");
        activity.findViewById(R.id.tv_profile_save).performClick();
        Wait.until("name stored", () -> "Nova".equals(SocialRoutes.profile(me).getString("userName")));

        Uri picture = Uri.parse("content://media/external/images/media/7");
        // Registers a three-byte stream for the picture URI so the app can read the picked image
        // from the content resolver.
        shadowOf(activity.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        activity.avatarView.performClick();
        // The gallery pick is started for a result, so the test captures its intent and delivers
        // RESULT_OK with the picture URI by hand.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        Wait.until("avatar stored", () -> !SocialRoutes.profile(me).getString("userHeader").isEmpty());
        // The URL is read only after it is non-empty, then the test waits for the activity to show
        // that same URL.
        String url = SocialRoutes.profile(me).getString("userHeader");
        Wait.until("avatar shown", () -> url.equals(activity.avatarUrl));

        // Clearing old intents makes nextScreen wait for the intent from this click, not a
        // leftover one.
        shadowOf(main).clearNextStartedActivities();
        card.findViewById(R.id.iv_chat_btn).performClick();
        Intent chat = nextScreen();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // With the profile now complete, the chat button opens ChatActivity directly, keyed by the
        // author's id.
        assertEquals("30000002", chat.getStringExtra("conversationId"));
    }
}
