/*
 * Lists seven usage-tutorial entries and opens a detail screen for the one tapped. onCreate adds
 * the entries in display order, each pairing a title string with a detail image. onItemClick
 * serialises the tapped item to JSON and passes it under the key item to
 * UsingTutorialDetailActivity, which shows that item's image.
 */
package com.mivivel.business.usingtutorial;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;

import app.tutorial.using.UsingTutorialAdapter;
import app.tutorial.using.UsingTutorialItem;
import com.alibaba.fastjson.JSON;

public class UsingTutorialActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public ListView lvUsingTutorial;
    public UsingTutorialAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_using_tutorial);

        setLeftButton(R.drawable.nav_back);
        setTopTitle(R.string.item_mine_title_05);

        lvUsingTutorial = (ListView) findViewById(R.id.lv_using_tutorial);

        // Entries are added in display order, position 0 first.
        adapter = new UsingTutorialAdapter(R.layout.item_using_tutorial);

        // 快速说明
        UsingTutorialItem tutorialItem_1 = new UsingTutorialItem(R.string.item_using_tutorial_title_01, R.drawable.ic_using_tutorial_detail_01);
        adapter.addItem(tutorialItem_1);

        // 创建与配置
        UsingTutorialItem tutorialItem_2 = new UsingTutorialItem(R.string.item_using_tutorial_title_02, R.drawable.ic_using_tutorial_detail_02);
        adapter.addItem(tutorialItem_2);

        // 导入音频
        UsingTutorialItem tutorialItem_3 = new UsingTutorialItem(R.string.item_using_tutorial_title_03, R.drawable.ic_using_tutorial_detail_03);
        adapter.addItem(tutorialItem_3);

        // 变声说明（直接播放）
        UsingTutorialItem tutorialItem_4 = new UsingTutorialItem(R.string.item_using_tutorial_title_04, R.drawable.ic_using_tutorial_detail_07);
        adapter.addItem(tutorialItem_4);

        // 悬浮按钮变声（分享）
        UsingTutorialItem tutorialItem_5 = new UsingTutorialItem(R.string.item_using_tutorial_title_05, R.drawable.ic_using_tutorial_detail_06);
        adapter.addItem(tutorialItem_5);

        // 悬浮窗实时变声
        UsingTutorialItem tutorialItem_6 = new UsingTutorialItem(R.string.item_using_tutorial_title_06, R.drawable.ic_using_tutorial_detail_04);
        adapter.addItem(tutorialItem_6);

        // 同步发送
        UsingTutorialItem tutorialItem_7 = new UsingTutorialItem(R.string.item_using_tutorial_title_08, R.drawable.ic_using_tutorial_detail_05);
        adapter.addItem(tutorialItem_7);


        lvUsingTutorial.setAdapter(adapter);
        lvUsingTutorial.setOnItemClickListener(this);

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the parent's adapter at the tapped position.
        Intent intent = new Intent(this, UsingTutorialDetailActivity.class);
        Bundle bundle = new Bundle();

        // UsingTutorialDetailActivity reads this "item" string back with JSON.parseObject(item,
        // UsingTutorialItem.class), so the key and item type must stay in step with it.
        bundle.putString("item", JSON.toJSONString(parent.getAdapter().getItem(position)));
        intent.putExtras(bundle);
        startActivity(intent);
    }


    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        dismiss();
    }
}
