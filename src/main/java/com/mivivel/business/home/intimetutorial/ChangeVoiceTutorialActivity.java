package com.mivivel.business.home.intimetutorial;

import android.os.Bundle;
import android.view.View;

import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;

/** How to change a voice and send it in a chat app, step by step. */
public class ChangeVoiceTutorialActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_voice_tutorial);
        setTopTitle(R.string.change_voice_tutorial_title);
        setLeftButton(R.drawable.nav_back);
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }
}
