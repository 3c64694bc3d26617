/*
 * Collects a category, a name and a picture for a VoiceFile and hands them to an UploadListener.
 * Tapping the category field opens a dropdown of fixed categories, and the chosen one is written
 * back into the field. Tapping the picture asks the listener to pick one, and the caller returns
 * the bitmap through setPicture. An upload is passed on only when all three values are present.
 */
package app.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brinovel.zyb.R;

import app.base.LoadingDialog;
import app.mine.favorite.VoiceFile;
import app.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class UploadVoiceDialog extends LoadingDialog implements View.OnClickListener {

    private TextView categoryView;

    private EditText nameInput;

    private ImageView pictureView;

    private ImageButton uploadButton;

    private UploadListener listener;

    private VoiceFile voice;

    /**
     * Fixed options shown, in this order, in the category dropdown.
     */
    private List<String> categories = new ArrayList<String>() {
        {
            add(new String("女声日常"));
            add(new String("男声日常"));
            add(new String("吃鸡专用"));
            add(new String("动漫卡通"));
            add(new String("王者荣耀"));
            add(new String("搞怪鬼畜"));
            add(new String("影视人物"));
            add(new String("偶像明星"));
            add(new String("其它精选"));
        }
    };

    /**
     * Set only by setPicture, so the upload check fails until a bitmap has been supplied after
     * onCreate.
     */
    private boolean hasPicture = false;

    public UploadVoiceDialog(@NonNull Activity activity, VoiceFile voice) {
        super(activity);
        this.voice = voice;
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        // With no listener set, every click is ignored, including the one that opens the category
        // dropdown.
        if (listener == null) {
            return;
        }

        if (resId == R.id.tv_category) {
            showCategoryPopup(v);
        } else if (resId == R.id.iv_add_picture) {
            listener.onPickPicture();
        } else if (resId == R.id.ib_upload) {
            // An empty category, an empty name or no picture shows a toast and stops. The name is
            // not trimmed, so a single space passes.
            if (categoryView.getText().toString().length() == 0
                    || nameInput.getText().toString().length() == 0
                    || !hasPicture) {
                ToastHelper.showToastResource(R.string.toast_input_finish);
                return;
            }
            // The voice passed to the constructor goes to the listener together with the current
            // category and name text.
            listener.onUpload(voice, categoryView.getText().toString(), nameInput.getText().toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upload_voice);

        categoryView = (TextView) findViewById(R.id.tv_category);
        nameInput = (EditText) findViewById(R.id.et_name);
        pictureView = (ImageView) findViewById(R.id.iv_add_picture);
        uploadButton = (ImageButton) findViewById(R.id.ib_upload);

        categoryView.setOnClickListener(this);
        pictureView.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
    }

    private void showCategoryPopup(View v) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.popupwindow_choose_category, null, false);
        // The dropdown matches the category field's width, and touching outside closes it.
        final PopupWindow popupWindow = new PopupWindow(contentView, categoryView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        ListView categoryList = (ListView) contentView.findViewById(R.id.lv_category);
        categoryList.setAdapter(new ArrayAdapter(getContext(),
                R.layout.popup_category_item, categories));
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Writes the chosen label into the category field, which the upload check later
                // reads.
                String category = (String) parent.getAdapter().getItem(position);
                categoryView.setText(category);
                popupWindow.dismiss();
            }
        });
        popupWindow.showAsDropDown(categoryView);
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public void setPicture(Bitmap bitmap) {
        // Before onCreate the view is null, so the bitmap is dropped and hasPicture stays false.
        if (pictureView == null) {
            return;
        }

        pictureView.setImageBitmap(bitmap);
        hasPicture = true;
    }

    /**
     * Implemented by the caller. onPickPicture should eventually lead to setPicture, and onUpload
     * receives the validated values.
     */
    public interface UploadListener {

        /**
         * 点击上传按钮
         *
         * @param voice    要处理的声音文件
         * @param category 分类
         * @param name     名称
         */
        void onUpload(VoiceFile voice, String category, String name);

        /***
         * 点击选择图片
         */
        void onPickPicture();

    }
}
