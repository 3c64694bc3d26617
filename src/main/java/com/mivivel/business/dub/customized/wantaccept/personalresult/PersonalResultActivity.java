/*
 * Shows the result orders for the package id passed in the "vpId" extra, and reloads them through
 * CustomOrderManager.loadOrderList on every resume. When the loaded list is null, the empty-state
 * icon and text are shown and the scroll view is hidden. Otherwise the adapter gets the items and
 * the row listener and is attached to the RecyclerView. Tapping upload on a row shows a loading
 * dialog and loads that row's voices for the current user. It then opens FentaTroActivity with
 * those voices as JSON, or shows a toast when none come back.
 */
package com.mivivel.business.dub.customized.wantaccept.personalresult;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;
import com.mivivel.business.dub.MadeVoiceItem;
import com.mivivel.business.dub.benefit.DubBenefitActivity;
import com.mivivel.business.dub.fentatro.madevp.FentaTroActivity;

import app.base.FinishCallbacks;
import app.account.AccountHelper;
import app.customized.order.CustomOrderManager;
import app.ui.personalresult.PersonalResultAdapter;
import app.ui.personalresult.PersonalResultItem;
import app.dialog.LoadingDialog;
import app.util.ToastHelper;
import app.resource.ResourceUtils;
import app.base.json.JsonUtils;

import java.util.List;

public class PersonalResultActivity extends BaseActivity {

    /**
     * Package id read from the "vpId" extra; it stays 0 when the activity starts without extras,
     * and that 0 is still passed to the list load.
     */
    public int vpId = 0;
    public CustomOrderManager presenter;
    public RecyclerView rvPersonalResult;
    public PersonalResultAdapter adapter;
    public LoadingDialog loadingDialog;

    /**
     * Row callbacks, handed to the adapter again on each successful list load.
     */
    public PersonalResultAdapter.PersonalResultListener resultListener = new PersonalResultAdapter.PersonalResultListener() {

        @Override
        public void onUploadClick(int position) {

            // The loading dialog stays up until the voice load calls back, and is dismissed there
            // on both the found and the not-found branch.
            if (presenter != null && adapter != null) {
                loadingDialog = new LoadingDialog(PersonalResultActivity.this);
                loadingDialog.show();

                PersonalResultItem item = (PersonalResultItem) adapter.getItem(position);
                // The user id comes from AccountHelper as a string; Integer.valueOf throws
                // NumberFormatException if it is not a decimal number.
                presenter.loadOrderVoices(item.itemId, Integer.valueOf(AccountHelper.getUserId()), new FinishCallbacks.FinishListener() {

                    @Override
                    public void onFinish() {
                        // The voices are read back from the presenter only once the load reports
                        // it has finished.
                        List<MadeVoiceItem> items = presenter.getDetailVoices();
                        if (items != null) {
                            Intent intent = new Intent(PersonalResultActivity.this, FentaTroActivity.class);
                            Bundle bundle = new Bundle();
                            // FentaTroActivity is opened with exitType 2 and the loaded voices
                            // under "items".
                            bundle.putInt("exitType", 2);
                            bundle.putString("items", JsonUtils.toJson(items));
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            ToastHelper.showCustomToast(ResourceUtils.getString(R.string.toast_pay_item_no_select));
                        }
                        // Runs after either the navigation or the toast, so the dialog closes
                        // whichever branch ran.
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                    }
                });
            }

        }

        @Override
        public void onBenefitClick() {
            startActivity(new Intent(PersonalResultActivity.this, DubBenefitActivity.class));
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_result);

        // set top bar
        setLeftButton(R.drawable.nav_back);
        setTopTitle(R.string.personal_result);
        setTopBackground(R.color.colorBlack);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            vpId = bundle.getInt("vpId");
        }
        presenter = new CustomOrderManager();
        rvPersonalResult = findViewById(R.id.rv_personal_result);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rvPersonalResult.setLayoutManager(manager);
        // Not attached here; setData attaches it only after a non-null list arrives, so a load
        // that shows the empty state leaves the RecyclerView without an adapter.
        adapter = new PersonalResultAdapter(this);
    }

    @Override
    public void onLeftClick(View view) {
        finish();
    }

    /**
     * Loads the order list for packageId and switches between the empty state and the list; called
     * from onResume, so returning to this screen refreshes it.
     */
    private void setData(int packageId) {
        presenter.loadOrderList(packageId, new FinishCallbacks.FinishListener() {

            @Override
            public void onFinish() {
                List<PersonalResultItem> items = presenter.getOrderList();
                ImageView nullIcon = findViewById(R.id.iv_new_null);
                TextView nullText = findViewById(R.id.tv_new_null);
                ScrollView sv = findViewById(R.id.sv_record);
                // Only null counts as empty; an empty list still shows the scroll view, just with
                // no rows.
                if (items == null) {
                    nullIcon.setVisibility(View.VISIBLE);
                    nullText.setVisibility(View.VISIBLE);
                    sv.setVisibility(View.GONE);
                } else {
                    nullIcon.setVisibility(View.GONE);
                    nullText.setVisibility(View.GONE);
                    sv.setVisibility(View.VISIBLE);
                    // Items, listener and adapter are all set on every successful load, not only
                    // the first.
                    adapter.setItems(items);
                    adapter.setListener(resultListener);
                    rvPersonalResult.setAdapter(adapter);
                }
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // presenter is a public field set in onCreate; this recreates it if it is null by the time
        // the screen resumes, so setData can use it.
        if (presenter == null) {
            presenter = new CustomOrderManager();
        }
        setData(vpId);
    }
}
