/*
 * Lets the user pick one of three list filters, stored as codes 0, 1 and 2, by tapping images that
 * behave like a radio group, and reports on exit whether the choice changed. onCreate reads the
 * stored code and marks the matching image as selected. onClick clears all three images, selects
 * the tapped one, writes its code to PrefsStore and sets isChange. onBackPressed, which is also
 * reached from the top-bar back button, returns isChange to the caller in the result intent.
 */
package com.mivivel.business.selrobex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;

import app.util.PrefsStore;

public class SelroBexSetActivity extends BaseActivity implements View.OnClickListener {

    public ImageView ivAll;
    public ImageView ivGG;
    public ImageView ivMM;

    /**
     * Once set, this stays true for the life of the screen, even if the user later taps back to
     * the originally stored option.
     */
    public boolean isChange = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_fate_set);

        setLeftButton(R.drawable.nav_back);
        setTopBackground(R.color.colorBlack);
        setTopTitle(R.string.music_fate_set);

        ivAll = (ImageView) findViewById(R.id.iv_screen_all);
        ivGG = (ImageView) findViewById(R.id.iv_screen_gg);
        ivMM = (ImageView) findViewById(R.id.iv_screen_mm);

        ivAll.setOnClickListener(this::onClick);
        ivGG.setOnClickListener(this::onClick);
        ivMM.setOnClickListener(this::onClick);

        // A stored value other than 0, 1 or 2 matches no case, so all three images start
        // unselected.
        int filters = PrefsStore.getMFSettingFilters();
        switch (filters){
            case 0:
                ivAll.setSelected(true);
                break;
            case 1:
                ivGG.setSelected(true);
                break;
            case 2:
                ivMM.setSelected(true);
                break;
        }

    }

    private void setSelectFalse(){
        ivAll.setSelected(false);
        ivMM.setSelected(false);
        ivGG.setSelected(false);
    }

    @Override
    public void onClick(View v){
        if(v == null){
            return;
        }

        switch(v.getId()){
            case R.id.iv_screen_all:
                // Tapping the option that is already selected breaks out early, so isChange is
                // left alone and the preference is not rewritten.
                if(ivAll.isSelected()){
                    break;
                }
                isChange = true;
                setSelectFalse();
                ivAll.setSelected(true);
                PrefsStore.setMFSettingFilters(0);
                break;
            case R.id.iv_screen_gg:
                if(ivGG.isSelected()){
                    break;
                }
                isChange = true;
                setSelectFalse();
                ivGG.setSelected(true);
                PrefsStore.setMFSettingFilters(1);
                break;
            case R.id.iv_screen_mm:
                if(ivMM.isSelected()){
                    break;
                }
                isChange = true;
                setSelectFalse();
                ivMM.setSelected(true);
                PrefsStore.setMFSettingFilters(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new  Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isChange", isChange);
        intent.putExtras(bundle);
        // The result code is always RESULT_CANCELED, so the caller has to read the "isChange"
        // extra to learn whether the filter changed.
        setResult(RESULT_CANCELED, intent);
        super.onBackPressed();
    }

    @Override
    public void onLeftClick(View view) {
        this.onBackPressed();
    }
}
