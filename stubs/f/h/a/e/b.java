// Stand-in for Boxing's crop engine interface (obfuscated name kept): starts a crop, reads its result.
package f.h.a.e;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.bilibili.boxing.model.config.BoxingCropOption;

public interface b {
    void a(Context context, Fragment fragment, BoxingCropOption option, String path, int requestCode);

    Uri a(int resultCode, Intent data);
}
