/*
 * Shows a fixed list of four tutorial entries that expand and collapse when tapped. onCreate fills
 * the adapter in display order. onItemClick flips the tapped item's selected flag, shows or hides
 * its content block, and turns the arrow icon to 180 degrees when open or 0 when closed.
 */
package com.mivivel.business.tutorial;

import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;

import app.tutorial.item.TutorialAdapter;
import app.tutorial.item.TutorialItem;

/**
 * 教程
 */
public class TutorialActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public ListView tutorialList;
    public TutorialAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        setLeftButton(R.drawable.nav_back);
        setTopTitle(R.string.mine_tutorial);

        adapter = new TutorialAdapter(R.layout.item_tutorial);

        // 权限请求说明
        TutorialItem floatItem = new TutorialItem(R.string.mine_tutorial_float_permission, R.drawable.mine_tutorial_float_permission, false);
        adapter.addItem(floatItem);

        // 录制说明
        TutorialItem recodeItem = new TutorialItem(R.string.mine_tutorial_recode, R.drawable.mine_tutorial_recode, false);
        adapter.addItem(recodeItem);

        // 录制按钮说明
        TutorialItem recodeFloatView = new TutorialItem(R.string.mine_tutorial_float_recode, R.drawable.mine_tutorial_float_recode, false);
        adapter.addItem(recodeFloatView);

        // 同步发送说明
        TutorialItem recodeSend = new TutorialItem(R.string.mine_tutorial_recode_send, R.drawable.mine_tutorila_recode_send, false);
        adapter.addItem(recodeSend);

        tutorialList = (ListView) findViewById(R.id.lv_tutorial_list);

        // 不显示分割线
        tutorialList.setDividerHeight(0);
        tutorialList.setAdapter(adapter);
        tutorialList.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        TutorialItem item = adapter.getItem(position);

        // Starts at the open angle; the closing branch lowers it to 0.
        float toDegree = 180;

        if (item.isSelected()) {
            item.setSelected(false);
            view.findViewById(R.id.ll_item_tutorial_content).setVisibility(View.GONE);
            toDegree = 0;
        } else {
            item.setSelected(true);
            view.findViewById(R.id.ll_item_tutorial_content).setVisibility(View.VISIBLE);
        }

        // A new matrix on each tap makes the rotation absolute rather than added to the last
        // angle: opening gives 180 and closing gives 0.
        Matrix matrix = new Matrix();

        ImageView imageView = (ImageView) view.findViewById(R.id.ib_item_tutorial_open);
        // An ImageView applies setImageMatrix only with the MATRIX scale type.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        // Rotates about the view's pivot point.
        matrix.postRotate(toDegree, imageView.getPivotX(), imageView.getPivotY());

        imageView.setImageMatrix(matrix);

    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        dismiss();
    }
}
