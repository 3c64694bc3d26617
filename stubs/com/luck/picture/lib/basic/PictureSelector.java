// Stand-in for PictureSelector (io.github.lucksiege:pictureselector): opens the system gallery
// (ACTION_PICK, image/*) from a headless fragment; the picked image goes to the crop engine
// (request code UCrop.REQUEST_CROP, destination a new file in the cache folder) or, without one,
// to the listener.
package com.luck.picture.lib.basic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;

public final class PictureSelector {
    private final FragmentActivity activity;

    private PictureSelector(FragmentActivity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(FragmentActivity activity) {
        return new PictureSelector(activity);
    }

    public SystemModel openSystemGallery(int mimeType) {
        return new SystemModel(activity);
    }

    public static final class SystemModel {
        private final FragmentActivity activity;
        private CropFileEngine cropEngine;

        SystemModel(FragmentActivity activity) {
            this.activity = activity;
        }

        /**
         * Ignores the mode: ACTION_PICK here returns at most one image, while the library also
         * offers multiple selection.
         */
        public SystemModel setSelectionMode(int mode) {
            return this;
        }

        public SystemModel setCropEngine(CropFileEngine engine) {
            this.cropEngine = engine;
            return this;
        }

        public void forSystemResult(OnResultCallbackListener<LocalMedia> listener) {
            GalleryFragment fragment = new GalleryFragment();
            fragment.cropEngine = cropEngine;
            fragment.listener = listener;
            activity.getSupportFragmentManager().beginTransaction().add(fragment, "PictureSelector").commitNow();
            fragment.startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), GalleryFragment.PICK);
        }
    }

    public static final class GalleryFragment extends Fragment {
        static final int PICK = 1877;
        CropFileEngine cropEngine;
        OnResultCallbackListener<LocalMedia> listener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != PICK) {
                return;
            }
            Uri src = data == null ? null : data.getData();
            if (resultCode != Activity.RESULT_OK || src == null) {
                if (listener != null) {
                    listener.onCancel();
                }
            } else if (cropEngine != null) {
                ArrayList<String> source = new ArrayList<>();
                source.add(src.toString());
                File dest = new File(requireContext().getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
                cropEngine.onStartCrop(this, src, Uri.fromFile(dest), source, UCrop.REQUEST_CROP);
            } else if (listener != null) {
                ArrayList<LocalMedia> result = new ArrayList<>();
                result.add(new LocalMedia(src.toString()));
                listener.onResult(result);
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
