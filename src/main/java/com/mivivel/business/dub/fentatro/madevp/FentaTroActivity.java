/*
 * Lets the user build a voice pack from recorded voices, a name and a cover picture, then keep it
 * as a local draft through the presenter or upload it. The intent's "exitType" extra is read once
 * in whereExit and picks the mode: restore a saved draft, continue a pack already on the server,
 * or rework a passed-in list of voices. The isUploaded and isConvertSM flags then steer how
 * rename, delete, back and upload behave. Voices are recorded in DubEffectActivity and return
 * through onActivityResult into the adapter, whose list every other method reads. Uploading runs
 * as a chain: confirmFormAndUpload validates, a category is picked or taken from the intent,
 * submitFentaTro creates the pack, createCallback uploads a file to the returned id, and
 * uploadPicCallback reports success and closes the screen.
 */
package com.mivivel.business.dub.fentatro.madevp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;
import com.mivivel.business.audio.AudioPlayer;
import com.mivivel.business.dub.DubEffectActivity;
import com.mivivel.business.dub.DubResourceItem;
import com.mivivel.business.dub.MadeVoiceItem;
import com.mivivel.business.dub.FentaTroItem;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yalantis.ucrop.UCrop;

import app.base.FinishCallbacks;
import app.dub.list.DubCache;
import app.dub.fentatro.FentaTroVoicePresenter;
import app.fentatro.FentaTroAdapter;
import app.ixrilio.IxmeLinCategory;
import app.ixrilio.IxriLioCategoryLoader;
import app.dialog.ChooseItemDialog;
import app.dialog.ConfirmDialog2;
import app.dialog.LoadingDialog;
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

import java.io.File;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;

/**
 * Most state lives in public fields that the anonymous listeners below read and write, so these
 * callbacks depend on the order in which onCreate and whereExit fill those fields.
 */
public class FentaTroActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bound in onCreate. In continue-upload mode whereExit fills the name field and then disables
     * it.
     */
    public EditText etName;
    public ImageView ivAddPic;
    public TextView tvUpload;
    public ImageView ivRecordBtn;
    public RecyclerView rvFentaTro;

    /**
     * Request code for a picked picture. onActivityResult copies the returned Uri into a fresh
     * temp file and stores that file's path in smallPicPath.
     */
    public static final int CHOOSE_SELF_MADE_PIC = 328;
    public FentaTroAdapter adapter;
    /**
     * Set to true only when changePic gets a non-null bitmap, or by whereExit in continue mode. A
     * new pack cannot be uploaded while this is false.
     */
    public boolean isChoosePic = false;
    /**
     * Cover location as a string. It comes from a temp file, a UCrop output Uri or a restored
     * draft. It is parsed as a Uri to show the bitmap, stored as the draft's picPath, and sent as
     * the file for a type 1 upload.
     */
    public String smallPicPath;
    /**
     * Request code for recording a new voice. The result is appended as a new row.
     */
    public static final int SELF_MADE_ADD_EFFECT = 21007;
    public AudioPlayer player;
    /**
     * Request code for re-recording an existing row. The result replaces the row at the returned
     * index.
     */
    public static final int SELF_MADE_REMADE_EFFECT = 24843;
    // 保存时退出
    public static final int EXIT_SAVED = 0;
    // 上传数据完成后退出
    public static final int EXIT_UPLOADED = 1;
    // 转换自定义语音包
    public static final int EXIT_RESULT = 2;
    // 是否是转换的自定义语音包
    public boolean isConvertSM = false;
    // 修改自定义语音包
    public ArrayList<MadeVoiceItem> customizedItems;


    // 是否来自自定义语音包继续上传
    public boolean isUploaded = false;
    // 上传的语音
    public ArrayList<MadeVoiceItem> uploadedItems;

    // 提交服务器的项目
    public FentaTroItem uploadItem;
    /**
     * Draft last returned by the presenter's add or update call. onBackPressed compares the screen
     * against it, and it is removed from the presenter after a successful upload.
     */
    public FentaTroItem savedItem;
    /**
     * Kept in a field so its own listener can dismiss it. Each renameDialog call replaces it.
     */
    public SaveNameDialog saveNameDialog;
    /**
     * Created lazily and shared by every upload step. Each callback dismisses it only if it is
     * showing, and uploadPicCallback uses that showing state to decide whether to report a result.
     */
    public LoadingDialog loadingDialog;
    // 自定义语音包相关
    public int vpId;
    /**
     * Category read from the intent in continue mode. It is used in place of a choice from the
     * category dialog.
     */
    public int cId;
    // 选择语音项目
    public ChooseItemDialog chooseItemDialog;

    /**
     * Created in onCreate and passed with mErrorHandler to PermissionHelper.requestStorage. The
     * storage check in onClick uses its own RxPermissions instance.
     */
    public RxPermissions rxPermissions;
    public RxErrorHandler mErrorHandler;

    /**
     * Runs after loadPackageVoices. The presenter's preview list becomes both uploadedItems and
     * the adapter's rows. If the list is null, both stay empty, so confirmFormAndUpload shows the
     * nothing-selected tip.
     */
    public FinishCallbacks.FinishListener uploadedCallback = new FinishCallbacks.FinishListener() {
        @Override
        public void onFinish() {
            uploadedItems = (ArrayList<MadeVoiceItem>) presenter.getPreviewVoiceItems();
            if (uploadedItems != null) {
                adapter.setItems(uploadedItems);
            }
        }
    };

    /**
     * Called once DubCache finishes loading. Both lists are cached first, so the next
     * initChooseItemDialog finds them and opens the dialog without waiting.
     */
    public IxriLioCategoryLoader.CategoryListener vpListener = new IxriLioCategoryLoader.CategoryListener() {
        @Override
        public void onLoaded(List<String> cates, ArrayList<IxmeLinCategory> vps) {
            DubCache.getInstance().setCachedList(cates);
            DubCache.getInstance().setCachedPackages(vps);
            showChooseItemDialog(cates, vps);
        }
    };

    /**
     * Runs when a category is chosen in a new-pack or convert upload.
     */
    public ChooseItemDialog.ChooseCallback uploadListener = new ChooseItemDialog.ChooseCallback() {
        @Override
        public void onItemChosen(int categoryID) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(FentaTroActivity.this);
            }
            loadingDialog.show();
            handleUploadItem();
            // Must follow handleUploadItem, which replaces uploadItem with a new object; setting
            // categoryId first would lose it.
            uploadItem.categoryId = categoryID;
            // In convert mode the ids of the customizedItems still left are sent. Re-recorded
            // voices were removed from that list in onActivityResult. For example, three passed-in
            // voices with one re-recorded send two ids, and an empty list sends null.
            if (isConvertSM) {
                int size = customizedItems.size();
                if (size > 0) {
                    List<Integer> ids = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        ids.add(customizedItems.get(i).id);
                    }
                    presenter.submitFentaTro(0, uploadItem, ids, createCallback);
                } else {
                    presenter.submitFentaTro(0, uploadItem, null, createCallback);
                }
                return;
            }
            presenter.submitFentaTro(0, uploadItem, null, createCallback);
        }
    };

    /**
     * Strips spaces and punctuation from the pack name as the user types.
     */
    public TextWatcher etWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // setText below fires this method again. On that second pass nothing is left to strip,
            // the strings match, and the text is not set again.
            String str = StringUtils.removePunctuation(StringUtils.removeSpaces(s.toString()));
            if (!str.equals(s.toString())) {
                etName.setText(str);
                // Places the cursor at the start of the edit, so typing a space after "ab" gives
                // "ab" with the cursor at 2.
                etName.setSelection(start);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public FentaTroVoicePresenter presenter;
    public static int time;

    /**
     * Runs after submitFentaTro. On an error it only closes the loading dialog. On success it
     * makes a second upload to the returned resource id: type 2 with the first voice's file when
     * continuing an upload, or type 1 with the cover picture for a new pack.
     */
    public FinishCallbacks.FinishListener createCallback = new FinishCallbacks.FinishListener() {
        @Override
        public void onFinish() {
            // A non-empty error message means the submit failed. Both branches stop here without
            // moving to a second upload.
            if (!presenter.getErrorMessage().isEmpty()) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    return;
                }
                return;
            }
            DubResourceItem dubResourceItem = presenter.getDubResource();
            if (dubResourceItem != null) {
                if (isUploaded) {
                    // The first voice the presenter holds supplies the item id and file for a type
                    // 2 upload. Without it the chain stops with a toast.
                    MadeVoiceItem madeVoiceItem = presenter.getVoiceItem(0);
                    if (madeVoiceItem != null) {
                        presenter.uploadVoiceFile(madeVoiceItem.id, dubResourceItem.id, 2, madeVoiceItem.sourceUrl, uploadPicCallback);
                    } else {
                        ToastHelper.showCustomToast(ResourceUtils.getString(R.string.toast_operator_error));
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                } else {
                    // For a new pack the resource id fills both id arguments, and the file is the
                    // cover picture.
                    presenter.uploadVoiceFile(dubResourceItem.id, dubResourceItem.id, 1, smallPicPath, uploadPicCallback);
                }
            } else if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                if (chooseItemDialog != null) {
                    chooseItemDialog.dismiss();
                }
            }
        }
    };

    /**
     * Last step of the upload chain.
     */
    public FinishCallbacks.FinishListener uploadPicCallback = new FinishCallbacks.FinishListener() {
        @Override
        public void onFinish() {
            // Closes the category dialog first, whatever the outcome.
            if (chooseItemDialog != null && chooseItemDialog.isShowing()) {
                chooseItemDialog.dismiss();
            }

            // The result is reported only while the loading dialog is still showing. If it was
            // already dismissed, no toast and no success dialog appear.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                if (!presenter.getErrorMessage().isEmpty()) {
                    ToastHelper.showCustomToast(presenter.getErrorMessage());
                    return;
                }
                if (savedItem != null) {
                    // After a successful upload, the draft this screen was opened with or saved is
                    // removed from the presenter's store.
                    presenter.removeFentaTroItem(savedItem);
                }
                ConfirmDialog2 confirmDialog = new ConfirmDialog2(FentaTroActivity.this);
                confirmDialog.iconRes = R.drawable.ic_info_tips_success;
                confirmDialog.confirmText = ResourceUtils.getString(R.string.tip_dialog_know);
                confirmDialog.contentText = ResourceUtils.getString(R.string.fentatro_upload_sucess_tips_content);
                confirmDialog.setCallback(new ConfirmDialog2.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // Confirming the success dialog closes the screen.
                        finish();
                    }
                });
                confirmDialog.show();
            }

        }
    };

    /**
     * Handles the adapter's play, rename and delete actions for a row position.
     */
    public FentaTroAdapter.FentaTroListener fentaTroListener = new FentaTroAdapter.FentaTroListener() {
        @Override
        public void onPlay(int position) {
            // Stops any current playback before starting, so only one voice plays at a time.
            player.stop();
            MadeVoiceItem item = (MadeVoiceItem) adapter.getItem(position);
            player.play(item.sourceUrl);
            EventReporter.reportEvent("2016007", "点击语音项播放");
        }

        @Override
        public void onRename(int position) {
            // In convert mode, a voice still in customizedItems goes through confirmRename, which
            // re-records it through DubEffectActivity. Any other voice just gets the name dialog,
            // where cancel is allowed.
            if (isConvertSM && isConvertSMVoice(((MadeVoiceItem) adapter.getItem(position)).id)) {
                confirmRename(position);
            } else {
                renameDialog(position, false);
            }
            EventReporter.reportEvent("2016006", "点击语音项重命名");
        }

        @Override
        public void onDelete(int position) {
            // The dialog carries the position, and doubleDeleteListener receives it back in
            // onConfirm.
            ConfirmDialog2 confirm = new ConfirmDialog2(FentaTroActivity.this, position);
            confirm.showCancel = true;
            confirm.contentText = ResourceUtils.getString(R.string.delete_voice_tips);
            confirm.iconRes = R.drawable.ic_info_tips_warning;
            confirm.setListener(doubleDeleteListener);
            confirm.show();
            EventReporter.reportEvent("2016008", "点击语音项删除");
        }
    };

    /**
     * Deletes the row once the warning dialog is confirmed.
     */
    public ConfirmDialog2.ConfirmListener doubleDeleteListener = new ConfirmDialog2.ConfirmListener() {
        @Override
        public void onConfirm(final int position) {
            if (presenter != null) {
                final MadeVoiceItem item = (MadeVoiceItem) adapter.getItem(position);
                // A voice matching uploadedItems by id is deleted through the presenter first. Its
                // row is removed only in the finish callback. Local voices are removed at once.
                if (isUploadedItem(item)) {
                    presenter.deleteVoice(item.id, new FinishCallbacks.FinishListener() {
                        @Override
                        public void onFinish() {
                            adapter.removeItem(position);
                        }
                    });
                } else {
                    adapter.removeItem(position);
                }
            }
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * Confirming the unsaved-changes warning leaves without saving.
     */
    public ConfirmDialog2.ConfirmListener noSaveListener = new ConfirmDialog2.ConfirmListener() {
        @Override
        public void onConfirm(int position) {
            finish();
        }

        @Override
        public void onCancel() {
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view and the presenter must exist before whereExit runs, because it writes into
        // etName, ivAddPic and adapter and may call the presenter.
        setContentView(R.layout.activity_self_made);

        setLeftButton(R.drawable.nav_back);
        setTopBackground(R.color.colorBlack);
        setTopTitle(R.string.dub_tab_self_made);
        setRightButton(R.drawable.ic_self_made_right_btn);
        player = new AudioPlayer();
        presenter = new FentaTroVoicePresenter(this);

        etName = (EditText) findViewById(R.id.et_self_made_name);
        etName.addTextChangedListener(etWatcher);
        ivAddPic = (ImageView) findViewById(R.id.iv_self_made_add);
        ivRecordBtn = (ImageView) findViewById(R.id.ib_self_made_add_voice);
        tvUpload = (TextView) findViewById(R.id.tv_self_made_upload);
        ivAddPic.setOnClickListener(this);
        ivRecordBtn.setOnClickListener(this);
        tvUpload.setOnClickListener(this);
        rvFentaTro = (RecyclerView) findViewById(R.id.rv_self_made);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rvFentaTro.setLayoutManager(manager);
        adapter = new FentaTroAdapter(this);
        // Fills the adapter and the flags from the intent before the listener is attached and the
        // adapter is set on the list.
        whereExit();
        adapter.setFentaTroListener(fentaTroListener);
        rvFentaTro.setAdapter(adapter);
        // Built here so requestStorage in onClick receives it together with rxPermissions.
        mErrorHandler = RxErrorHandler.builder()
                .with(this)
                .responseErrorListener(new ResponseErrorListener() {
                    @Override
                    public void handleResponseError(Context context, Throwable t) {
                        boolean isUnknownHost = t instanceof UnknownHostException;
                    }
                })
                .build();
        rxPermissions = new RxPermissions(this);

    }

    /**
     * A null bitmap leaves both the image and isChoosePic unchanged, so a failed load does not
     * count as a chosen picture.
     */
    private void changePic(Bitmap bitmap) {
        if (!(ivAddPic == null || bitmap == null)) {
            ivAddPic.setImageBitmap(bitmap);
            isChoosePic = true;
        }
    }

    /**
     * Matches by id against the list loaded from the server. A null or empty list means no row
     * counts as uploaded.
     */
    private boolean isUploadedItem(MadeVoiceItem item) {
        if (!(uploadedItems == null || uploadedItems.size() <= 0)) {
            for (int i = 0; i < uploadedItems.size(); i++) {
                if (item.id == uploadedItems.get(i).id) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keeps only items whose status is 4. A null or empty input returns null, but an input with no
     * matches returns an empty list.
     */
    private List<MadeVoiceItem> getAddItems(List<MadeVoiceItem> list) {
        if (list == null || list.size() <= 0) {
            return null;
        }
        List<MadeVoiceItem> items = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).status == 4) {
                items.add(list.get(i));
            }
        }
        return items;
    }

    /**
     * Warns first. On confirm it opens DubEffectActivity with the row index and the voice id. The
     * result returns under SELF_MADE_REMADE_EFFECT, where the voice id is used to drop the item
     * from customizedItems.
     */
    private void confirmRename(int index) {
        ConfirmDialog2 infoDialog = new ConfirmDialog2(this, index);
        infoDialog.showCancel = true;
        infoDialog.contentText = ResourceUtils.getString(R.string.infodialog_rename_tips);
        infoDialog.iconRes = R.drawable.ic_info_tips_warning;
        infoDialog.setListener(new ConfirmDialog2.ConfirmListener() {
            @Override
            public void onConfirm(int position) {
                final Bundle bundle = new Bundle();
                bundle.putInt("index", position);
                bundle.putInt("voiceId", ((MadeVoiceItem) adapter.getItem(position)).id);
                bundle.putBoolean("isFentaTro", true);
                Intent intent = new Intent(FentaTroActivity.this, DubEffectActivity.class);
                intent.putExtras(bundle);
                FentaTroActivity.this.startActivityForResult(intent, SELF_MADE_REMADE_EFFECT);
            }

            @Override
            public void onCancel() {

            }
        });
        infoDialog.show();
    }

    /**
     * When must is true, as after a name clash in onActivityResult, cancel only shows a toast and
     * keeps the dialog open. The user has to pick a new name.
     */
    private void renameDialog(final int index, final boolean must) {
        saveNameDialog = new SaveNameDialog(this, ResourceUtils.getString(R.string.slefmade_savename_dialog_confirm),
                ResourceUtils.getString(R.string.slefmade_savename_dialog_cancle),
                ResourceUtils.getString(R.string.slefmade_savename_dialog_confirm), 20,
                R.string.savename_limit_count, ((MadeVoiceItem) adapter.getItem(index)).title);
        saveNameDialog.setListener(new SaveNameDialog.SaveNameListener() {
            @Override
            public void onSave(String name) {
                // Uniqueness is checked on the code name, not the raw title. The row being renamed
                // is skipped, so keeping its current name is allowed.
                String codeName = HashUtils.toCodeName(name);
                if (judgeRename(codeName, index)) {
                    ToastHelper.showCustomToast(ResourceUtils.getString(R.string.toast_rename));
                    return;
                }
                // The dialog closes only after the check passes, so a clashing name keeps it open
                // with a toast.
                saveNameDialog.dismiss();
                if (adapter != null) {
                    ((MadeVoiceItem) adapter.getItem(index)).title = name;
                    ((MadeVoiceItem) adapter.getItem(index)).codeName = codeName;
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void cancel() {
                if (must) {
                    ToastHelper.showCustomToast(ResourceUtils.getString(R.string.toast_rename_must_rename));
                } else {
                    saveNameDialog.dismiss();
                }
            }
        });
        saveNameDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Because && binds tighter than ||, the inner test reads: no draft, or (same voice count
        // and same name and same picture path). When it holds, the screen closes at once. Example:
        // a draft saved with 5 voices and a 6th recorded makes the counts 5 and 6, so the code
        // falls through to the checks below.
        if (savedItem != null || this.adapter == null || this.adapter.getItemCount() <= 0) {
            // Nothing changed since the last save: leave without asking
            if (savedItem == null
                    || (this.adapter == null || savedItem.voiceItems.size() == this.adapter.getItemCount())
                    && etName.getText().toString().equals(savedItem.title)
                    && smallPicPath.equals(savedItem.picPath)) {
                super.onBackPressed();
                return;
            }
        }
        // Only a new pack or a draft gets the unsaved-changes warning. Continue and convert modes
        // leave without asking.
        if (!isUploaded && !isConvertSM) {
            ConfirmDialog2 noSaveDialog = new ConfirmDialog2(this);
            noSaveDialog.showCancel = true;
            noSaveDialog.contentText = ResourceUtils.getString(R.string.save_self_made_tips);
            noSaveDialog.iconRes = R.drawable.ic_info_tips_warning;
            noSaveDialog.setListener(noSaveListener);
            noSaveDialog.show();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onLeftClick(View v) {
        // The toolbar back button runs the same unsaved-changes check as the system back key.
        onBackPressed();
    }

    /**
     * Builds a row from a recorded file. An empty duration from DubCache returns null, so the
     * caller adds or replaces nothing.
     */
    private MadeVoiceItem handleItem(String url, String text) {
        if (adapter == null) {
            return null;
        }
        String time = DubCache.getInstance().getDuration(this, url);
        int seconds = DubCache.getInstance().getDurationSeconds(this, url);
        if (time.equals("")) {
            return null;
        }
        MadeVoiceItem item = new MadeVoiceItem();
        item.title = text;
        item.sourceUrl = url;
        item.playTime = time;
        item.times = seconds;
        // fileSize is the file length in whole KB (as
        // WantAcceptFormActivity sends it).
        item.fileSize = (int) (new File(url).length() / 1024);
        item.codeName = HashUtils.toCodeName(text);
        return item;
    }

    /**
     * Position in customizedItems of the given voice id, or -1 when the list is null or the id is
     * absent.
     */
    private int getRemoveItemPos(int voiceID) {
        if (customizedItems == null) {
            return -1;
        }
        for (int i = 0; i < customizedItems.size(); i++) {
            if (customizedItems.get(i).id == voiceID) {
                return i;
            }
        }
        return -1;
    }

    /**
     * True only when the id is still in customizedItems, that is, a passed-in voice not yet
     * re-recorded.
     */
    private boolean isConvertSMVoice(int id) {
        if (customizedItems == null) {
            return false;
        }
        for (int i = 0; i < customizedItems.size(); i++) {
            if (customizedItems.get(i).id == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when a row other than index already has this code name. With code names [A, B, C], the
     * name B at index 1 gives false and at index 2 gives true.
     */
    private boolean judgeRename(String name, int index) {
        if (adapter != null && adapter.getItems().size() > 0) {
            List<MadeVoiceItem> list = adapter.getItems();
            for (int i = 0; i < list.size(); i++) {
                if (index != i && name.equals(list.get(i).codeName)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Dispatches on the request code. super.onActivityResult runs last, except where a branch
        // returns early.
        if (requestCode == CHOOSE_SELF_MADE_PIC && data != null) {
            smallPicPath = ImageUtil.createTempPicPath();
            ImageUtil.saveUriToFile(data.getData(), this, smallPicPath);
        } else if (requestCode == SELF_MADE_ADD_EFFECT && data != null) {
            Bundle bundle1 = data.getExtras();
            if (!(bundle1 == null || adapter == null)) {
                MadeVoiceItem item = handleItem(bundle1.getString("url"), bundle1.getString("title"));
                if (item != null) {
                    adapter.addItem(item);
                    // onClick sent the row count as the index, which after addItem is the new
                    // row's position. The clash check therefore skips the new row itself, and a
                    // clash forces a rename.
                    if (judgeRename(item.codeName, bundle1.getInt("index"))) {
                        ToastHelper.showCustomToast(ResourceUtils.getString(R.string.toast_rename));
                        renameDialog(bundle1.getInt("index"), true);
                    }
                }
            }
        } else if (requestCode == SELF_MADE_REMADE_EFFECT && data != null) {
            Bundle bundle1 = data.getExtras();
            if (!(bundle1 == null || adapter == null)) {
                MadeVoiceItem item = handleItem(bundle1.getString("url"), bundle1.getString("title"));
                if (item != null) {
                    adapter.updateItem(bundle1.getInt("index"), item);
                    // Removing the re-recorded voice means isConvertSMVoice no longer matches it,
                    // so later renames use the plain dialog, and uploadListener does not send its
                    // id.
                    int pos = getRemoveItemPos(bundle1.getInt("voiceId"));
                    if (pos != -1) {
                        customizedItems.remove(pos);
                    }
                    if (judgeRename(item.codeName, bundle1.getInt("index"))) {
                        ToastHelper.showCustomToast(ResourceUtils.getString(R.string.toast_rename));
                        renameDialog(bundle1.getInt("index"), true);
                    }
                }
            }
        } else if (requestCode == 1514) {
            if (data != null || StorageChecker.isStorageReady()) {
                changePic(ImageUtil.loadBitmap(FentaTroActivity.this, Uri.parse(smallPicPath)));
            } else {
                return;
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            if (data == null) {
                return;
            }
            Uri drr = UCrop.getOutput(data);
            smallPicPath = drr.toString();
            changePic(ImageUtil.loadBitmap(FentaTroActivity.this, Uri.parse(smallPicPath)));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // Releases the player when the screen is destroyed, since rows may have started
            // playback.
            player.release();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // Taps that come too close together are ignored, which avoids opening the recorder or the
        // upload checks twice.
        if (ExpandableTextUtils.isRapidClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ib_self_made_add_voice:
                Bundle bundle = new Bundle();
                // Both branches give the current row count. With 3 rows the index is 3, the
                // position the new voice will take.
                bundle.putInt("index", adapter.getItemCount() == 0 ? 0 : adapter.getItemCount());
                bundle.putBoolean("isFentaTro", true);
                Intent intent = new Intent(this, DubEffectActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, SELF_MADE_ADD_EFFECT);
                EventReporter.reportEvent("2016002", "点击录制语音");
                break;
            case R.id.iv_self_made_add:
                RxPermissions rxPermission = new RxPermissions(this);
                // Without storage permission an explanation dialog comes first. Only onAgree
                // requests the permission, and onRefuse does nothing.
                if (!PermissionHelper.hasStorage(rxPermission)) {
                    final PermissionDialog permissionDialog = new PermissionDialog(this, 100);
                    permissionDialog.show();
                    permissionDialog.setListener(new PermissionDialog.PermissionListener() {
                        @Override
                        public void onAgree() {
                            PermissionHelper.requestStorage(new PermissionHelper.PermissionCallback() {
                                public void onGranted() {
                                    // Opens the system gallery for one image. The crop engine
                                    // starts UCrop on this activity with the request code the
                                    // selector supplies, so the crop result arrives in
                                    // onActivityResult.
                                    PictureSelector
                                            .create(FentaTroActivity.this)
                                            .openSystemGallery(SelectMimeType.ofImage())
                                            .setSelectionMode(SelectModeConfig.SINGLE)
                                            .setCropEngine(new CropFileEngine() {
                                        @Override
                                        public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
                                            UCrop.Options options = CropOptionsUtil.createCropOptions();
                                            UCrop crop = UCrop.of(srcUri, destinationUri);
                                            crop.withOptions(options);
                                            crop.start(FentaTroActivity.this, requestCode);
                                        }
                                    })
                                            .forSystemResult(new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onResult(ArrayList<LocalMedia> result) {
                                        }

                                        @Override
                                        public void onCancel() {
                                        }
                                    });
                                }

                                public void onRationale(List<String> permissions) {
                                    ToastHelper.showCustomToast(ResourceUtils.getString(R.string.toast_get_external_permission_fail));
                                }

                                public void onNeverAskAgain(List<String> permissions) {
                                    ToastHelper.showCustomToast(ResourceUtils.getString(R.string.toast_get_external_permission_fail));
                                }
                            }, rxPermissions, mErrorHandler);
                        }

                        @Override
                        public void onRefuse() {

                        }
                    });
                    // Ends the case here, so the direct request below runs only when storage is
                    // already granted.
                    break;
                }
                PermissionHelper.requestStorage(new PermissionHelper.PermissionCallback() {
                    public void onGranted() {
                        PictureSelector
                                .create(FentaTroActivity.this)
                                .openSystemGallery(SelectMimeType.ofImage())
                                .setSelectionMode(SelectModeConfig.SINGLE)
                                .setCropEngine(new CropFileEngine() {
                            @Override
                            public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
                                UCrop.Options options = CropOptionsUtil.createCropOptions();
                                UCrop crop = UCrop.of(srcUri, destinationUri);
                                crop.withOptions(options);
                                crop.start(FentaTroActivity.this, requestCode);
                            }
                        })
                                .forSystemResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    }

                    public void onRationale(List<String> permissions) {
                        ToastHelper.showCustomToast(ResourceUtils.getString(R.string.toast_get_external_permission_fail));
                    }

                    public void onNeverAskAgain(List<String> permissions) {
                        ToastHelper.showCustomToast(ResourceUtils.getString(R.string.toast_get_external_permission_fail));
                    }
                }, rxPermissions, mErrorHandler);
                break;
            case R.id.tv_self_made_upload:
                confirmFormAndUpload();
                EventReporter.reportEvent("2016003", "点击立即上传");
                break;
        }
    }

    private void confirmFormAndUpload() {
        ConfirmDialog2 noFormDialog = new ConfirmDialog2(this);
        // Continue mode needs the server list loaded and more rows than that list holds. Eight
        // uploaded and eight rows shows a tip, while ten rows submits with vpId and cId and skips
        // the category dialog.
        if (isUploaded) {
            if (uploadedItems == null || uploadedItems.size() <= 0) {
                noFormDialog.iconRes = R.drawable.ic_info_tips_warning;
                noFormDialog.confirmText = ResourceUtils.getString(R.string.tip_dialog_know);
                noFormDialog.contentText = ResourceUtils.getString(R.string.toast_pay_item_no_select);
                noFormDialog.show();
                return;
            } else if (adapter.getItems().size() == uploadedItems.size()) {
                noFormDialog.iconRes = R.drawable.ic_info_tips_warning;
                noFormDialog.confirmText = ResourceUtils.getString(R.string.tip_dialog_know);
                noFormDialog.contentText = ResourceUtils.getString(R.string.fentatro_more_add_data_null);
                noFormDialog.show();
                return;
            }
            handleUploadItem();
            uploadItem.categoryId = cId;
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.show();
            presenter.submitFentaTro(vpId, uploadItem, null, createCallback);
        } else if (etName.getText().toString().equals("") || !isChoosePic) {
            noFormDialog.iconRes = R.drawable.ic_info_tips_warning;
            noFormDialog.confirmText = ResourceUtils.getString(R.string.tip_dialog_know);
            noFormDialog.contentText = ResourceUtils.getString(R.string.fentatro_name_info_null);
            noFormDialog.show();
            EventReporter.reportEvent("2016005", "提示信息不完善");
        } else if (adapter.getItemCount() < 5) {
            noFormDialog.iconRes = R.drawable.ic_info_tips_warning;
            noFormDialog.confirmText = ResourceUtils.getString(R.string.tip_dialog_know);
            noFormDialog.contentText = ResourceUtils.getString(R.string.tips_dialog_must_5);
            noFormDialog.show();
            EventReporter.reportEvent("2016004", "提示不满5条语音");
        } else if (!adapter.hasAllSourceUrls()) {
            noFormDialog.iconRes = R.drawable.ic_info_tips_warning;
            noFormDialog.confirmText = ResourceUtils.getString(R.string.tip_dialog_know);
            // The message is formatted with the number of the first row that has no source file.
            noFormDialog.contentText = String.format(ResourceUtils.getString(R.string.infodialog_no_voice_tips), adapter.getFirstIncompleteNumber());
            noFormDialog.show();
        } else {
            initChooseItemDialog();
        }
    }

    /**
     * Cached categories are shown immediately. If either list is missing, nothing is shown here
     * and vpListener opens the dialog once loading finishes (one load, so one dialog).
     */
    private void initChooseItemDialog() {
        List<String> categories = DubCache.getInstance().loadNames(this, vpListener);
        ArrayList<IxmeLinCategory> vps = categories == null ? null : DubCache.getInstance().loadPackages(this, vpListener);
        if (!(categories == null || vps == null)) {
            showChooseItemDialog(categories, vps);
        }
    }

    /**
     * A new dialog each time. It is kept in the field so createCallback and uploadPicCallback can
     * dismiss it.
     */
    private void showChooseItemDialog(List<String> categories, ArrayList<IxmeLinCategory> vps) {
        chooseItemDialog = new ChooseItemDialog(this, categories, vps);
        chooseItemDialog.setListener(uploadListener);
        chooseItemDialog.show();
    }

    /**
     * Builds a new request from the current name. Continue and convert modes send only the
     * getAddItems subset, and a new pack sends every row. No picture is set here; the cover goes
     * separately through uploadVoiceFile in createCallback.
     */
    private void handleUploadItem() {
        uploadItem = new FentaTroItem();
        uploadItem.title = etName.getText().toString();
        if (isUploaded || isConvertSM) {
            uploadItem.voiceItems = getAddItems(adapter.getItems());
        } else {
            uploadItem.voiceItems = adapter.getItems();
        }
    }

    private void whereExit() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt returns 0 when the key is missing, so a bundle without "exitType" takes the
            // draft-restore branch. A null bundle leaves a blank new pack.
            int whereExit = bundle.getInt("exitType");
            // Continue mode locks the name and picture and counts the picture as chosen. It shows
            // the picture through Glide without setting smallPicPath, then loads the server voices
            // asynchronously into uploadedCallback.
            if (whereExit == 1) {
                isUploaded = true;
                setRightVisible(false);
                vpId = bundle.getInt("vpid");
                String name = bundle.getString("vpName");
                etName.setText(name);
                cId = bundle.getInt("categoryId");
                etName.setEnabled(false);
                ivAddPic.setClickable(false);
                isChoosePic = true;
                Glide
                        .with(this)
                        .load(bundle.getString("picPath"))
                        .into(ivAddPic);
                presenter.loadPackageVoices(vpId, uploadedCallback);
            } else if (whereExit == 0) {
                // Restores a draft from JSON. If parsing yields null, the screen stays blank and
                // savedItem stays null.
                this.savedItem = JsonUtils.fromJson(bundle.getString("item"), FentaTroItem.class);
                if (this.savedItem != null) {
                    etName.setText(this.savedItem.title);
                    String pic = this.savedItem.picPath;
                    if (pic != null) {
                        this.smallPicPath = pic;
                        this.changePic(ImageUtil.loadBitmap(this, Uri.parse(pic)));
                    }
                    this.adapter.setItems((ArrayList) this.savedItem.voiceItems);
                }
            } else if (whereExit == 2) {
                setRightVisible(false);
                // If the list cannot be parsed, the mode stays a plain new pack and a network
                // toast is shown.
                customizedItems = (ArrayList) JsonUtils.parseList(bundle.getString("items"), MadeVoiceItem.class);
                if (customizedItems != null) {
                    isConvertSM = true;
                    adapter.setEditing(true);
                    adapter.setItems(customizedItems);
                } else {
                    ToastHelper.showCustomToast(ResourceUtils.getString(R.string.toast_net_not_good));
                }
            }
        }
    }

    @Override
    public void onRightClick(View v) {
        FentaTroItem item = new FentaTroItem();
        if (!(etName == null || adapter == null || presenter == null)) {
            // A draft needs a non-empty name and a picture path. Otherwise it only shows a toast,
            // and the event below is still reported.
            if (etName.getText().toString().length() <= 0 || smallPicPath == null) {
                ToastHelper.showCustomToast(ResourceUtils.getString(R.string.toast_data_no_full));
            } else {
                item.title = etName.getText().toString();
                item.picPath = smallPicPath;
                item.voiceItems = adapter.getItems();
                if (savedItem != null) {
                    // Carrying over the serial lets the presenter update the same stored draft
                    // instead of adding another one.
                    item.serial = savedItem.serial;
                    // savedItem takes the presenter's returned value, which onBackPressed then
                    // compares against.
                    savedItem = presenter.updateFentaTroItem(item);
                } else {
                    savedItem = presenter.addFentaTroItem(item);
                }
            }
        }
        EventReporter.reportEvent("2016001", "点击保存自制语音包");
    }
}
