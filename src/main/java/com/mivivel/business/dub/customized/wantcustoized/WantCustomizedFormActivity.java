/*
 * Collects a customized dubbing request made of a name, a cover image and a list of voice items
 * with unique names, then passes it to PublishCustomizedActivity. The cover image is picked from
 * the system gallery after a storage-permission flow and cropped with UCrop. onActivityResult
 * keeps the resulting path in smallPicPath and sets isChoosePic once a bitmap decodes. Voice items
 * are added and renamed through SaveNameDialog, and judgeRename keeps their encoded names unique.
 * confirmForm, reached from the upload text or the right title button, checks the form, packs it
 * into a DubOrderItem serialized as JSON, and takes back price and require from the publish
 * screen's result.
 */
package com.mivivel.business.dub.customized.wantcustoized;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;
import com.mivivel.business.dub.DubOrderItem;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yalantis.ucrop.UCrop;

import app.ui.orderlist.WantCustomizedAdapter;
import app.dialog.ConfirmDialog2;
import app.dialog.PermissionDialog;
import app.dialog.SaveNameDialog;
import app.util.CropOptionsUtil;
import app.util.EventReporter;
import app.util.ExpandableTextUtils;
import app.util.ImageUtil;
import app.util.PermissionHelper;
import app.util.StringUtils;
import app.util.ToastHelper;
import app.text.convert.helper.hash.HashUtils;
import app.base.json.JsonUtils;
import app.resource.ResourceUtils;
import app.common.android.util.StorageChecker;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;

public class WantCustomizedFormActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Request code for a picked picture: when it returns with data, the picture's Uri is copied
     * into a fresh temporary path.
     */
    public static final int CHOOSE_SELF_MADE_PIC = 1830;
    /**
     * Request code for PublishCustomizedActivity; the extras it returns either fill price and
     * require or, if there are none, close this screen with RESULT_CANCELED.
     */
    public static final int NOW_PUBLISH_CUSTOMIZED = 1652;
    public ImageView ivAddPic;
    public ImageButton ibAddItem;
    public RecyclerView rvWantCustomized;
    public WantCustomizedAdapter adapter;
    public TextView tvUpload;
    /**
     * Replaced on each pick or crop; confirmForm sends whatever it holds as orderImgUrl.
     */
    public String smallPicPath; // 图片路径
    public SaveNameDialog saveNameDialog;
    public EditText etName;
    /**
     * Becomes true only after a picked or cropped image decodes into a bitmap, and confirmForm
     * will not go on while it is false.
     */
    public boolean isChoosePic = false;
    /**
     * Built once in onCreate and passed, with rxPermissions, to every
     * PermissionHelper.requestStorage call.
     */
    public RxErrorHandler mErrorHandler;
    public RxPermissions rxPermissions;
    /**
     * Stays null until the publish screen returns extras, so confirmForm copies null price and
     * require into the first item it sends.
     */
    public String price; // 价格
    public String require; // 需求

    public WantCustomizedAdapter.WantCustomizedListener listener = new WantCustomizedAdapter.WantCustomizedListener() {
        @Override
        public void onNameClick(final int position) {
            // The dialog is pre-filled with the clicked item's current title.
            saveNameDialog = new SaveNameDialog(WantCustomizedFormActivity.this, ResourceUtils.getString(R.string.slefmade_savename_dialog_confirm), ResourceUtils.getString(R.string.slefmade_savename_dialog_cancle), ResourceUtils.getString(R.string.slefmade_savename_dialog_confirm), 20, R.string.savename_limit_count, adapter.getItem(position).title);
            saveNameDialog.setListener(new SaveNameDialog.SaveNameListener() {
                @Override
                public void onSave(String name) {
                    if (adapter == null) {
                        return;
                    }
                    // Uniqueness is checked on the encoded name, not the typed text. Passing
                    // position leaves the item itself out, so saving its unchanged name is
                    // accepted.
                    String codeName = HashUtils.toCodeName(name); // 编码后的title
                    // On a clash, the dialog stays open with a toast so the user can type another
                    // name; only an accepted name closes it.
                    if (judgeRename(codeName, position)) {
                        ToastHelper.showCustomToast(ResourceUtils.getString(R.string.toast_rename));
                    } else {
                        saveNameDialog.dismiss();
                        adapter.getItem(position).title = name;
                        adapter.getItem(position).codeName = codeName;
                        adapter.notifyDataSetChanged();
                    }
                    // The keyboard is hidden whether the name was accepted or rejected.
                    KeyboardUtils.hideSoftInput(WantCustomizedFormActivity.this);
                }

                @Override
                public void cancel() {
                    saveNameDialog.dismiss();
                }
            });

            saveNameDialog.show();
        }
    };

    public TextWatcher etWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Spaces and then punctuation are stripped from the whole text on every change. For
            // example, typing a space after "a" gives s = "a " and textEdit = "a". They differ, so
            // "a" is written back and the cursor is put at start = 1. Writing it back fires this
            // watcher again, but then the text is unchanged, so the loop stops.
            String textEdit = StringUtils.removePunctuation(StringUtils.removeSpaces(s.toString()));
            if (!textEdit.equals(s.toString())) {
                etName.setText(textEdit);
                etName.setSelection(start);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_want_customized_form);

        setLeftButton(R.drawable.nav_back);
        setTopBackground(R.color.colorBlack);

        setTopTitle(R.string.want_customized);

        setRightButton(ResourceUtils.getString(R.string.want_customized_publish));

        ivAddPic = (ImageView) findViewById(R.id.iv_want_customized_add);
        ibAddItem = (ImageButton) findViewById(R.id.ib_want_customized_add_voice);
        tvUpload = (TextView) findViewById(R.id.tv_want_customized_upload);
        etName = (EditText) findViewById(R.id.et_want_customized_name);
        etName.addTextChangedListener(etWatcher);

        ibAddItem.setOnClickListener(this::onClick);
        tvUpload.setOnClickListener(this::onClick);
        ivAddPic.setOnClickListener(this::onClick);

        rvWantCustomized = (RecyclerView) findViewById(R.id.rv_want_customized);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvWantCustomized.setLayoutManager(layoutManager);
        adapter = new WantCustomizedAdapter(this);
        adapter.setListener(listener);
        rvWantCustomized.setAdapter(adapter);

        // Built before any permission request, since both storage branches in onClick pass it to
        // PermissionHelper.
        mErrorHandler = RxErrorHandler
                .builder()
                .with(this)
                .responseErrorListener(new ResponseErrorListener() {
                    @Override
                    public void handleResponseError(Context context, Throwable t) {
                        if (t instanceof UnknownHostException) {
                        }
                    }
                })
                .build();
        rxPermissions = new RxPermissions(this);
    }

    @Override
    public void onLeftClick(View v) {
        // 关闭本页
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        Bitmap bitmap = null;
        // Each branch handles one request code; data is checked for null before use in every
        // branch except the one with code 1514.
        if (requestCode == CHOOSE_SELF_MADE_PIC && data != null) {
            // A new path is created for each pick, and saveUriToFile writes there. The bitmap is
            // decoded later, in another result branch.
            smallPicPath = ImageUtil.createTempPicPath();
            ImageUtil.saveUriToFile(data.getData(), this, smallPicPath);
        } else if (requestCode == NOW_PUBLISH_CUSTOMIZED && data != null) {
            Bundle bundle = data.getExtras();
            // With no extras, this screen closes with an empty, non-null Intent. Because
            // WantCustomizedActivity started the form with NOW_CREATE_CUSTOMIZED, its
            // non-null-data check passes and it reloads its list.
            if (bundle == null) {
                this.setResult(RESULT_CANCELED, new Intent());
                finish();
            } else {
                price = bundle.getString("price");
                require = bundle.getString("require");
            }
        } else if (requestCode == 1514) {
            // Returns early only when both data is null and storage is not ready; otherwise it
            // decodes the path saved earlier in smallPicPath.
            if (data == null && !StorageChecker.isStorageReady()) {
                return;
            }
            bitmap = ImageUtil.loadBitmap(this, Uri.parse(smallPicPath));
            if (bitmap != null) {
                ivAddPic.setImageBitmap(bitmap);
                isChoosePic = true;
            }
        } else if (resultCode == RESULT_OK && requestCode == 69) { // 裁切
            if (data == null) {
                return;
            }
            // The crop output replaces smallPicPath, so confirmForm sends the cropped image rather
            // than the one first picked.
            smallPicPath = UCrop.getOutput(data).toString();
            bitmap = ImageUtil.loadBitmap(this, Uri.parse(smallPicPath));
            if (bitmap != null) {
                ivAddPic.setImageBitmap(bitmap);
                isChoosePic = true;
            }
        }

        // Called after this screen's own handling of every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (ExpandableTextUtils.isRapidClick()) {
            // 避免重复点击
            return;
        }

        switch (v.getId()) {
            case R.id.ib_want_customized_add_voice:
                // 新增item
                addItem();
                EventReporter.reportEvent("2022001", "点击添加内容");
                break;
            case R.id.tv_want_customized_upload:
                //跳转输入要求页
                confirmForm();
                EventReporter.reportEvent("2022004", "点击跳转输入要求页");
                break;
            case R.id.iv_want_customized_add:
                // Without storage access, a PermissionDialog is shown first, and only onAgree goes
                // on to the request; onRefuse does nothing. With access, the else branch requests
                // directly, and both branches open the same gallery and crop flow.
                if (!PermissionHelper.hasStorage(new RxPermissions(WantCustomizedFormActivity.this))) {
                    PermissionDialog permissionDialog = new PermissionDialog(WantCustomizedFormActivity.this, 100);
                    permissionDialog.setListener(new PermissionDialog.PermissionListener() {
                        @Override
                        public void onAgree() {
                            PermissionHelper.requestStorage(new PermissionHelper.PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    // 获取授权后打开系统相册
                                    PictureSelector.create(WantCustomizedFormActivity.this)
                                            .openSystemGallery(SelectMimeType.ofImage())
                                            .setSelectionMode(SelectModeConfig.SINGLE)
                                            .setCropEngine(new CropFileEngine() {
                                                @Override
                                                public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
                                                    UCrop.Options options = CropOptionsUtil.createCropOptions();
                                                    UCrop uCrop = UCrop.of(srcUri, destinationUri);
                                                    uCrop.withOptions(options);
                                                    uCrop.start(WantCustomizedFormActivity.this, requestCode);
                                                }
                                            })
                                            // 结果回调onActivityResult code
                                            .forSystemResult(new OnResultCallbackListener<LocalMedia>() {
                                                @Override
                                                public void onResult(ArrayList<LocalMedia> result) {

                                                }

                                                @Override
                                                public void onCancel() {

                                                }
                                            });
                                }

                                @Override
                                public void onRationale(List<String> permissions) {
                                    // Both a denial with rationale and a permanent denial show the
                                    // same toast and open no gallery.
                                    ToastHelper.showCustomToast(ResourceUtils.getString(R.string.toast_get_external_permission_fail));
                                }

                                @Override
                                public void onNeverAskAgain(List<String> permissions) {
                                    ToastHelper.showCustomToast(ResourceUtils.getString(R.string.toast_get_external_permission_fail));
                                }
                            }, rxPermissions, mErrorHandler);
                        }

                        @Override
                        public void onRefuse() {
                        }
                    });
                    permissionDialog.show();
                } else {
                    PermissionHelper.requestStorage(new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            // 获取授权后打开系统相册
                            PictureSelector.create(WantCustomizedFormActivity.this)
                                    .openSystemGallery(SelectMimeType.ofImage())
                                    .setSelectionMode(SelectModeConfig.SINGLE)
                                    .setCropEngine(new CropFileEngine() {
                                        @Override
                                        public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
                                            UCrop.Options options = CropOptionsUtil.createCropOptions();
                                            UCrop uCrop = UCrop.of(srcUri, destinationUri);
                                            uCrop.withOptions(options);
                                            uCrop.start(WantCustomizedFormActivity.this, requestCode);
                                        }
                                    })
                                    // 结果回调onActivityResult code
                                    .forSystemResult(new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onResult(ArrayList<LocalMedia> result) {

                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        }

                        @Override
                        public void onRationale(List<String> permissions) {
                            ToastHelper.showCustomToast(ResourceUtils.getString(R.string.toast_get_external_permission_fail));
                        }

                        @Override
                        public void onNeverAskAgain(List<String> permissions) {
                            ToastHelper.showCustomToast(ResourceUtils.getString(R.string.toast_get_external_permission_fail));
                        }
                    }, rxPermissions, mErrorHandler);
                }
                break;
            default:
                break;
        }
    }

    private void addItem() {
        saveNameDialog = new SaveNameDialog(this, ResourceUtils.getString(R.string.slefmade_savename_dialog_confirm), ResourceUtils.getString(R.string.slefmade_savename_dialog_cancle), ResourceUtils.getString(R.string.slefmade_savename_dialog_confirm), 20, R.string.savename_limit_count);
        saveNameDialog.setListener(new SaveNameDialog.SaveNameListener() {
            @Override
            public void onSave(String name) {
                if (adapter != null) {
                    // The item is built before the check, and position -1 matches no index, so
                    // every existing item is compared with the new name.
                    WantCustomizedVoiceItem item = new WantCustomizedVoiceItem();
                    String codeName = HashUtils.toCodeName(name); // 编码后的title
                    item.title = name;
                    item.codeName = codeName;
                    if (judgeRename(codeName, -1)) {
                        ToastHelper.showCustomToast(ResourceUtils.getString(R.string.toast_rename));
                    } else {
                        saveNameDialog.dismiss();
                        adapter.addItem(item);
                        adapter.notifyDataSetChanged();
                    }
                    KeyboardUtils.hideSoftInput(WantCustomizedFormActivity.this);
                }
                // Reported on every save tap, whether or not the name was accepted.
                EventReporter.reportEvent("2022002", "点击添加内容弹窗确定");
            }

            @Override
            public void cancel() {
                saveNameDialog.dismiss();
                EventReporter.reportEvent("2022003", "点击添加内容弹窗取消");
            }
        });

        saveNameDialog.show();
    }

    private void confirmForm() {
        ConfirmDialog2 confirmDialog = new ConfirmDialog2(WantCustomizedFormActivity.this);
        // Name and picture are checked first, then the item count, so a form missing both gets
        // only the first warning.
        if (etName.getText().toString().length() == 0 || !isChoosePic) {
            confirmDialog.iconRes = R.drawable.ic_info_tips_warning;
            confirmDialog.confirmText = ResourceUtils.getString(R.string.tip_dialog_know);
            confirmDialog.message = ResourceUtils.getString(R.string.fentatro_name_info_null);
            confirmDialog.show();
            EventReporter.reportEvent("2022005", "弹出信息不完善弹窗");
        } else if(adapter.getItemCount()<1){
            confirmDialog.iconRes = R.drawable.ic_info_tips_warning;
            confirmDialog.confirmText = ResourceUtils.getString(R.string.tip_dialog_know);
            confirmDialog.message = ResourceUtils.getString(R.string.tip_dialog_customized_must_1);
            confirmDialog.show();
            EventReporter.reportEvent("2022006", "弹出最少一条语音弹窗");
        }else {
            // 跳转输入要求订单页
            List<WantCustomizedVoiceItem> wantCustomizedVoiceItems = adapter.getItems();
            // Shows a toast and stays on the form if the adapter returns no list.
            if (wantCustomizedVoiceItems == null) {
                ToastHelper.showCustomToast("未检查到有需配音的内容，请稍后再试");
                return;
            }

            Intent intent = new Intent(WantCustomizedFormActivity.this, PublishCustomizedActivity.class);
            Bundle bundle = new Bundle();
            DubOrderItem item = new DubOrderItem();
            // The typed name goes into orderIxriLio, and the list of voice items goes in as it
            // stands.
            item.orderIxriLio = etName.getText().toString();
            item.orderImgUrl = smallPicPath;
            item.voiceTitleItems = wantCustomizedVoiceItems;
            item.orderRequire = require;
            item.orderPrice = price;
            // The whole item travels as one JSON string under the key "item".
            bundle.putString("item", JsonUtils.toJson(item));
            intent.putExtras(bundle);
            // The publish screen's result comes back under NOW_PUBLISH_CUSTOMIZED and fills price
            // and require.
            startActivityForResult(intent, NOW_PUBLISH_CUSTOMIZED);
        }
    }

    /**
     * 返回true说明有重名
     *
     * @param codeName 编码后的名字
     * @param position 点击修改名字的位置,新增时为-1
     * @return 是否与其他item重名
     */
    private boolean judgeRename(String codeName, int position) {
        // 是否重名判断
        if (adapter != null && adapter.getItems().size() > 0) {
            // Example with codeNames [A, B]: renaming position 1 to A matches at j = 0 and returns
            // true, while renaming position 0 to A skips j = 0, finds no match at B and returns
            // false.
            List<WantCustomizedVoiceItem> wantCustomizedVoiceItems = adapter.getItems();
            for (int j = 0; j < wantCustomizedVoiceItems.size(); j++) {
                if (position != j && codeName.equals(wantCustomizedVoiceItems.get(j).codeName)) {
                    // 说明有重名的
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onRightClick(View v) {
        // Runs the same checks and hand-off as the upload text, but reports no event.
        confirmForm();
    }
}
