/*
 * Shows and edits the signed-in user's profile. onCreate binds the form fields, makes a tap on the
 * avatar open a content picker, makes the save button call save, and requests the user info; the
 * reply comes back to onProfile, which fills the form from the first entry. save checks the
 * nickname and sends the fields through the editor. onActivityResult copies the picked image into
 * the cache directory and uploads it. When the upload reports success, the avatar is refreshed
 * from AccountHelper.
 */
package user.profile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.FileIOUtils;
import com.brinovel.zyb.R;
import com.bumptech.glide.Glide;
import com.mivivel.base.Message;
import com.mivivel.business.selrobex.detailbean.bean.UserInfoBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import app.account.AccountHelper;
import app.resource.ResourceUtils;
import app.util.ToastHelper;

/**
 * The own profile: loads it with UserInfoFetcher, saves nickname, sex, birthday and constellation
 * with ProfileEditor and uploads a picked picture as the avatar.
 */
public class ProfileActivity extends AppCompatActivity {
    /**
     * onActivityResult matches this code to tell the avatar pick apart from any other result.
     */
    public static final int REQUEST_AVATAR = 1;

    public ImageView avatarView;
    public EditText nicknameEdit;
    public RadioGroup sexGroup;
    public EditText birthdayEdit;
    public EditText constellationEdit;
    /**
     * Holds the last URL passed to showAvatar, even a null or empty one, although an image is only
     * loaded for a non-empty URL.
     */
    public String avatarUrl;
    public ProfileEditor editor = new ProfileEditor();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);
        avatarView = findViewById(R.id.iv_profile_avatar);
        nicknameEdit = findViewById(R.id.et_profile_nickname);
        sexGroup = findViewById(R.id.rg_profile_sex);
        birthdayEdit = findViewById(R.id.et_profile_birthday);
        constellationEdit = findViewById(R.id.et_profile_constellation);
        avatarView.setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_AVATAR));
        findViewById(R.id.tv_profile_save).setOnClickListener(v -> save());
        // The reply goes to onProfile, which expects a list of UserInfoBean in message.data.
        new UserInfoFetcher().fetchUserInfo(AccountHelper.getUserId(), Message.obtain(this::onProfile));
    }

    @SuppressWarnings("unchecked")
    public void onProfile(Message message) {
        List<UserInfoBean> list = (List<UserInfoBean>) message.data;
        // An empty list leaves the form as the layout defines it.
        if (list.isEmpty()) {
            return;
        }
        UserInfoBean info = list.get(0);
        nicknameEdit.setText(info.userName);
        // A sex value of 1 checks male; any other value, 0 included, checks female. This matches
        // save, which writes 1 for male and 0 for anything else.
        sexGroup.check(info.sex == 1 ? R.id.rb_profile_male : R.id.rb_profile_female);
        birthdayEdit.setText(info.birthday);
        constellationEdit.setText(info.constellation);
        showAvatar(info.userHeader);
    }

    public void showAvatar(String url) {
        avatarUrl = url;
        // For a null or empty URL, Glide is skipped and the view keeps whatever it already shows.
        if (url != null && !url.isEmpty()) {
            Glide.with(this).load(url).placeholder(R.drawable.music_fate_default_avatar).into(avatarView);
        }
    }

    public void save() {
        // Trimming makes a name made only of spaces count as empty: "  " becomes "", the toast
        // shows, and the editor is never called.
        String name = nicknameEdit.getText().toString().trim();
        if (name.isEmpty()) {
            ToastHelper.showCustomToast(ResourceUtils.getString(R.string.profile_name_empty));
            return;
        }
        // When no button is checked, getCheckedRadioButtonId returns -1, which maps to 0.
        int sex = sexGroup.getCheckedRadioButtonId() == R.id.rb_profile_male ? 1 : 0;
        // Birthday and constellation are sent exactly as typed. The callback picks its toast from
        // the result code: 2 shows the saved text, and any other code shows the failure text.
        editor.updateUserInfo(name, sex, birthdayEdit.getText().toString(), constellationEdit.getText().toString(),
                Message.obtain(m -> ToastHelper.showCustomToast(ResourceUtils.getString(
                        m.code == 2 ? R.string.profile_saved : R.string.profile_save_failed))));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the picker is cancelled, data can be null, so the uri is read with a guard before
        // anything else.
        Uri uri = data == null ? null : data.getData();
        if (requestCode == REQUEST_AVATAR && resultCode == RESULT_OK && uri != null) {
            // A gallery hands a content:// uri: its bytes are copied to a file for the upload.
            File picked = new File(getCacheDir(), "avatar_upload");
            try {
                // If the uri cannot be opened, openInputStream throws FileNotFoundException. In
                // that case the failure toast shows and nothing is uploaded. The cache file has a
                // fixed name, so each pick overwrites the previous copy.
                FileIOUtils.writeFileFromIS(picked, getContentResolver().openInputStream(uri));
            } catch (FileNotFoundException e) {
                ToastHelper.showCustomToast(ResourceUtils.getString(R.string.profile_save_failed));
                return;
            }
            editor.uploadAvatar(picked.getPath(), Message.obtain(m -> {
                // Here success is code 1, unlike the code 2 checked after save. The new picture's
                // URL is read from AccountHelper, not from the message.
                if (m.code == 1) {
                    showAvatar(AccountHelper.getAvatar());
                } else {
                    ToastHelper.showCustomToast(ResourceUtils.getString(R.string.profile_save_failed));
                }
            }));
        }
    }
}
