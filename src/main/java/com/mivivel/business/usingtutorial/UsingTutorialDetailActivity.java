/*
 * Shows one usage-tutorial image, rebuilt from the JSON string passed under the key item. An
 * optional isDub flag switches the layout background to the tutorial colour. The top bar and
 * status bar are styled only when the intent carries extras.
 */
package com.mivivel.business.usingtutorial;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;

import app.tutorial.using.UsingTutorialItem;
import com.alibaba.fastjson.JSON;

/**
 * 使用教程
 */
public class UsingTutorialDetailActivity extends BaseActivity {


    public UsingTutorialItem tutorialItem;
    public ImageView ivUsingTutorialDetail;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_using_tutorial_detail);

        ivUsingTutorialDetail = (ImageView) findViewById(R.id.iv_using_tutorial_detail);

        Bundle bundle = getIntent().getExtras();
        // Without any extras, no item is shown and no back button, title or status-bar styling is
        // applied.
        if (bundle != null) {
            String item = bundle.getString("item");
            if (item != null) {
                tutorialItem = JSON.parseObject(item, UsingTutorialItem.class);
                // The image shown is the resource id carried inside the parsed item.
                ivUsingTutorialDetail.setImageResource(tutorialItem.getImageRes());
            }


            // getBoolean returns false when the extra is missing, and the launch from
            // UsingTutorialActivity does not set it.
            boolean isDub = bundle.getBoolean("isDub");
            if (isDub){
                LinearLayout llUsingTutorial = findViewById(R.id.ll_using_tutorial);
                llUsingTutorial.setBackgroundColor(getResources().getColor(R.color.bgTutorial));
            }

            updateStatusBarWithTransparent();

            setLeftButton(R.drawable.nav_back);

            setTopBackground(R.color.bgTutorial);

            setTopTitleTextColor(R.color.colorWhite);
            setTopTitle(R.string.use_tutorial);
        }

    }


    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        dismiss();
    }
}
