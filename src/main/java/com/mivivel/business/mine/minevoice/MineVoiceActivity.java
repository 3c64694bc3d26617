package com.mivivel.business.mine.minevoice;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;
import com.mivivel.base.BaseApplication;
import com.mivivel.business.audio.AudioFileManager;
import com.mivivel.business.audio.AudioPlayer;
import com.mivivel.business.autosend.AutoSendService;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.net.NetWork;

import app.ad.AdFreeManager;
import app.base.LoadingDialog;
import app.base.SimpleListAdapter;
import app.dialog.CurrentActivityFinder;
import app.dialog.DeleteConfirmDialog;
import app.dialog.SendConfirmDialog;
import app.dialog.ShareVoiceDialog;
import app.dialog.UploadVoiceDialog;
import app.mine.favorite.AppIcon;
import app.mine.favorite.FavoriteList;
import app.mine.favorite.ShareIconAdapter;
import app.mine.favorite.VoiceFile;
import app.mine.favorite.IxriLioAdapter;
import app.resource.ResourceUtils;
import app.util.AppLauncher;
import app.util.PrefsStore;
import app.util.ToastHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.alibaba.fastjson.JSON;

/**
 * Lists saved voices with play, delete, send and upload actions. Share targets live in the applist
 * preferences as app1..appN with appsum = N; the methods here keep app{N} set to "more", so real
 * packages sit in app1..app{N-1}.
 */
public class MineVoiceActivity extends BaseActivity
    implements IxriLioAdapter.IxriLioListener, ShareIconAdapter.AdapterCallback {

  public static final String TAG = "MineVoiceActivity";

  public ListView lvMineVoice;
  public IxriLioAdapter adapter;
  public FavoriteList presenter;
  public AudioPlayer player;
  public View noDataLayout;
  public VoiceFile shareItem;
  public String filepath;
  public List<AppIcon> iconList = new ArrayList<>();
  public static final String applist="user_share_app_list";
  public static final int CHOOSE_PICTURE = 1010;

  public SimpleListAdapter.ListItemHolder detailHolder;
  public VoiceFile detailItem;

  public UploadVoiceDialog uploadDialog;

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_mine_voice);
    setLeftButton(R.drawable.nav_back);
    setTopTitle(R.string.item_mine_title_04);
    noDataLayout = findViewById(R.id.layout_no_data);
    lvMineVoice = findViewById(R.id.lv_mine_voice);

    try {
      // readAPP only appends, so the list is emptied first.
      iconList.clear();
      presenter = new FavoriteList(this);
      if (presenter.getVoices() == null || presenter.getVoices().size() == 0) {
        lvMineVoice.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        ((TextView) noDataLayout.findViewById(R.id.tv_no_data_text)).setText(
            ResourceUtils.getString(R.string.mine_voice_no_data_text));
      }

      // Fills iconList before it is handed to the adapter.
      readAPP();

      adapter = new IxriLioAdapter(presenter.getVoices(), R.layout.item_mine_voice,iconList);
      adapter.setListener(this);
      lvMineVoice.setAdapter(adapter);
      player = new AudioPlayer();

    } catch (IOException | PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }

  @Override public void onDeleteClick(final VoiceFile voiceFile, final int position) {
    // Playback stops before the dialog opens, and the row is removed only on confirm.
    player.stop();
    Log.d(TAG, "onDeleteClick: " + voiceFile.getName());
    new DeleteConfirmDialog(MineVoiceActivity.this, new DeleteConfirmDialog.DeleteConfirmListener() {
      @Override public void onClickDone() {
        presenter.deleteVoice(position);
        adapter.notifyDataSetChanged();
      }
    }).show();
  }

  @Override public void onLeftClick(View v) {
    super.onLeftClick(v);
    onBackPressed();
  }

  @Override public void onPlayClick(final SimpleListAdapter.ListItemHolder holder, final VoiceFile voiceFile) {
    if (voiceFile.isPlaying()) {
      player.stop();
    } else {
      // The listener is replaced on every play, so only the latest item gets callbacks.
      player.setPlayerListener(new AudioPlayer.OnAudioPlayerListener() {
        @Override public void onStart() {
          voiceFile.setPlaying(true);
          adapter.updatePlayButton(holder,voiceFile);
          if (detailItem != null && detailHolder != null) {
            // Rows are matched by name, so replaying the same file keeps its button; any other
            // previously playing row is reset.
            if (!voiceFile.getName().equals(detailItem.getName())) {
              detailItem.setPlaying(false);
              adapter.updatePlayButton(detailHolder,detailItem);
            }
          }
          detailItem = voiceFile;
          detailHolder = holder;
        }

        @Override public void onCompleted(boolean isFinish) {
          voiceFile.setPlaying(false);
          adapter.updatePlayButton(holder,voiceFile);

        }
      });
      player.play(presenter.getVoicePath(voiceFile));
    }
  }

  @Override public void onSendClick(VoiceFile voiceFile) {
    shareItem = voiceFile;
  }

  public void onSendClick() {
  }

  @Override public void onSendFile(final String packageName) {
    // shareItem is set by onSendClick(VoiceFile); nothing is sent before that.
    if (shareItem == null){
      return;
    }

    filepath = AudioFileManager.getFavoriteFilePath() + "/" + shareItem.getName();
    // Without prior authorization the user confirms in a dialog first, and sharing happens only on
    // confirm.
    if (!PrefsStore.isAuthorizationApplied()) {
      SendConfirmDialog dialog = new SendConfirmDialog(LoadingDialog.getCurrentActivity(), true,packageName,filepath);
      dialog.show();
      dialog.setOnClickListener(new SendConfirmDialog.SendConfirmListener() {
        @Override public void onConfirm() {
          doShare(packageName,filepath);
        }
      });
    } else {
      doShare(packageName,filepath);
    }
  }

  /**
   * Launches the target app and starts AutoSendService with the file path under the "filepath"
   * extra, through the application instance.
   */
  private void doShare(String packageName, String filepath) {
    ToastHelper.showToastResource(R.string.toast_louder_tips);
    AppLauncher.launchApp(packageName);
    Intent mIntent = new Intent(this, AutoSendService.class);
    Bundle mBundle = new Bundle();
    mBundle.putString("filepath", filepath);
    mIntent.putExtras(mBundle);
    BaseApplication.getInstance().startService(mIntent);
  }

  @RequiresApi(api = VERSION_CODES.N) public void onSendOther(VoiceFile voiceFile) {

    Activity activity = CurrentActivityFinder.getCurrentActivity();
    final ShareVoiceDialog dialog = new ShareVoiceDialog(activity);
    dialog.show();
  }

  /**
   * Same steps as doShare, but playback is stopped first and the path is built from the given
   * file.
   */
  private void sendOtherApp(VoiceFile voiceFile, String appPackage) {
    player.stop();
    ToastHelper.showToastResource(R.string.toast_louder_tips);
    System.out.println(appPackage);
    AppLauncher.launchApp(appPackage);
    Intent mIntent = new Intent(this, AutoSendService.class);
    Bundle mBundle = new Bundle();
    mBundle.putString("filepath",
        AudioFileManager.getFavoriteFilePath() + "/" + voiceFile.getName());
    mIntent.putExtras(mBundle);
    BaseApplication.getInstance().startService(mIntent);
  }

  @Override public void onUploadClick(final VoiceFile voiceFile) {
    uploadDialog = new UploadVoiceDialog(this, voiceFile);
    uploadDialog.setListener(new UploadVoiceDialog.UploadListener() {
      @Override public void onPickPicture() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, CHOOSE_PICTURE);
      }

      @Override public void onUpload(VoiceFile voiceFile, String categoryName, String voiceName) {
        Map<String, String> params = new HashMap<>();
        // Keys vn, cn and pn carry the file name, category name and voice name.
        params.put("vn", voiceFile.getName());
        params.put("cn", categoryName);
        params.put("pn", voiceName);
        NetWork.requestWithToken("https://uploads.example/voice/upload-audio", JSON.toJSONString(params),
            new TaskCallback() {
              @Override public void onSuccess(Object in) {
                uploadDialog.dismiss();
                ToastHelper.showToastResource(R.string.toast_upload_success);
              }

              // On failure the dialog stays open.
              @Override public void onFailed(Exception exception) {
                ToastHelper.showToastResource(R.string.toast_upload_error);
              }
            });
      }
    });
    uploadDialog.show();
  }

  @Override public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    if (requestCode == CHOOSE_PICTURE) {
      // A picker result with no open dialog or no data is ignored.
      if (uploadDialog == null || data == null) {
        return;
      }
      Uri uri = data.getData();
      ContentResolver cr = getContentResolver();
      try {
        Bitmap bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri));
        uploadDialog.setPicture(bitmap);
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      }
    }
    // super runs for every request code, this one included.
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    // player is assigned at the end of onCreate's try block, so it is null if an exception was
    // caught earlier.
    if (player != null) {
      player.stop();
    }
    dismiss();
  }

  public void addAPP(String APPpackName){
    // Overwrites the current "more" slot with the package and moves "more" one key up. Example:
    // appsum 3 [qq, mm, more] becomes appsum 4 [qq, mm, pkg, more].
    Integer appSum = PrefsStore.getInt2(applist, "appsum", 0);
    PrefsStore.putString(applist,"app"+appSum.toString(),APPpackName);
    appSum++;
    PrefsStore.putString(applist,"app"+appSum.toString(),"more");
    PrefsStore.putInt(applist, "appsum", appSum);
  }

  @Override
  public void deleteAPP(int appPackPos){
    // appPackPos is zero-based, keys are one-based. Later entries, "more" included, shift down
    // one; the old last key stays but lies past appsum. Example: appsum 3 [qq, mm, more], delete 0
    // gives appsum 2 [mm, more].
    Integer k = appPackPos + 1;
    Integer appSum = PrefsStore.getInt2(applist, "appsum", 0);
    // With appsum 0 or 1 at most "more" is stored, so nothing is removed.
    if(appSum>1){
      while(k<appSum){
        Integer kk = k+1;
        String APPpackName = PrefsStore.getString2(applist, "app"+kk.toString(), "");
        PrefsStore.putString(applist,"app"+k.toString(),APPpackName);
        k++;
      }
      --appSum;
      PrefsStore.putInt(applist, "appsum", appSum);
    }
  }

  public final Context getContext() {
    throw new RuntimeException("Stub!");
  }

  /**
   * appsum 1 is not above 2, so the next readAPP replaces this with the defaults.
   */
  public void init(){
    // only the "more" entry
    Integer appSum = 1;
    PrefsStore.putInt(applist, "appsum", appSum);
    PrefsStore.putString(applist,"app"+appSum.toString(),"more");
  }

  public void readAPP() throws PackageManager.NameNotFoundException{
    Drawable drawable;
    AppIcon more = new AppIcon("more",getDrawable(R.drawable.ic_voice_package_detail_send_more));
    Integer appSum = PrefsStore.getInt2(applist, "appsum", 0);
    Context context = BaseApplication.getInstance().getBaseContext();
    // Fewer than two apps before "more" (appsum 0 to 2) falls through to the defaults below.
    if(appSum > 2){
      // 限制添加数量
      if(appSum > 4 && AdFreeManager.getInstance().canShowAd()){
        // Caps at three apps plus "more" while canShowAd is true. Example: appsum 6 becomes 4 and
        // app4 is set to "more"; app5 and app6 are left unused.
        appSum = 4;
        PrefsStore.putInt(applist, "appsum", appSum);
        PrefsStore.putString(applist, "app"+appSum.toString(),"more");
      }
      int k = 1;
      while(k<appSum) {
        // 从preference获得安装包名
        String s = PrefsStore.getString2(applist, "app" + String.valueOf(k), "");
        // QQ and WeChat use bundled icons without an install check.
        if (s.equals("com.tencent.mobileqq")){
          // QQ
          drawable = getDrawable(R.drawable.share_voice_qq);
        }
        else if(s.equals("com.tencent.mm")){
          // wechat
          drawable = getDrawable(R.drawable.share_voice_weixin);
        }
        else if(!AppLauncher.isAppInstalled(context,s)) {
          // appSum is not lowered after a removal, so the loop can reach the slot "more" slid
          // into; reaching it ends the loop.
          if (s.equals("more")) {
            // more icon
            break;
          } else{
            // 已卸载应用，从preference中删除
            deleteAPP(k - 1);
            // k is not advanced because the next entry has moved into slot k.
            continue;
          }
        }
        else drawable = getPackageManager().getApplicationIcon(s);
        iconList.add(new AppIcon(s, drawable));
        k++;
      }
      // "more" is appended last whichever way the loop ended.
      drawable = getDrawable(R.drawable.ic_voice_package_detail_send_more);
      iconList.add(new AppIcon("more",drawable));
      return;
    }

    // initial.
    PrefsStore.putInt(applist, "appsum", 3);
    PrefsStore.putString(applist,"app1","com.tencent.mobileqq");
    PrefsStore.putString(applist,"app2","com.tencent.mm");
    PrefsStore.putString(applist,"app3","more");
    drawable = getDrawable(R.drawable.share_voice_qq);
    iconList.add(new AppIcon("com.tencent.mobileqq",drawable));
    drawable = getDrawable(R.drawable.share_voice_weixin);
    iconList.add(new AppIcon("com.tencent.mm",drawable));
    drawable = getDrawable(R.drawable.ic_voice_package_detail_send_more);
    iconList.add(new AppIcon("more",drawable));
  }
}
