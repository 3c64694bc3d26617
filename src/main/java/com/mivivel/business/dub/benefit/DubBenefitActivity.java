/*
 * Shows the user's gold and diamond balances and totals read from AccountHelper, above a two-row
 * menu that leads to the benefit history and the cash-out rules. The balances are drawn at once
 * from the counts available locally and drawn again when the user-info request calls back. The top
 * bar's right button opens a QQ chat with the cash-out contact from AppConfig. Each menu or button
 * tap is reported through EventReporter.
 */
package com.mivivel.business.dub.benefit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;
import com.mivivel.net.NetWork;

import app.account.AccountHelper;
import app.dub.benefit.BenefitAdapter;
import app.mine.MineListItem;
import app.config.AppConfig;
import app.util.EventReporter;
import app.util.QqChatHelper;
import app.resource.ResourceUtils;

import java.util.ArrayList;

public class DubBenefitActivity extends BaseActivity {
    public RecyclerView rvBenefit;
    public BenefitAdapter adapter;
    public TextView tvDiamondBalance; // 个人明细的余额钻石
    public TextView tvDiamondTotal;   // 自制配音作品的总收益钻石
    public TextView tvGoldBalance;    // 个人明细的余额金币
    public TextView tvGoldTotal;      // 接单的总收益金币
    /**
     * Positions follow the order of getListItem: 0 opens BenefitHistoryActivity and 1 opens
     * CashOutRuleActivity. Any other position does nothing.
     */
    public BenefitAdapter.OnItemClickListener itemClickListener = new BenefitAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            switch (position) {
                case 0: // 收益记录
                    startActivity(new Intent(DubBenefitActivity.this, BenefitHistoryActivity.class));
                    EventReporter.reportEvent("2015002", "\u70b9\u51fb\u6536\u76ca\u8bb0\u5f55");
                    break;
                case 1:
                    startActivity(new Intent(DubBenefitActivity.this, CashOutRuleActivity.class));
                    EventReporter.reportEvent("2015003", "\u70b9\u51fb\u63d0\u73b0\u89c4\u5219");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dub_benefit);
        setLeftButton(R.drawable.nav_back);
        setTopTitle(R.string.dub_benefit_title);
        setRightButton(ResourceUtils.getString(R.string.dub_benefit_right_title));
        setTopBackground(R.color.colorBlack);
        tvDiamondBalance = findViewById(R.id.tv_personal_diamond_num);
        tvGoldBalance = findViewById(R.id.tv_personal_gold_num);
        tvDiamondTotal = findViewById(R.id.tv_self_made_vp_benefit);
        tvGoldTotal = findViewById(R.id.tv_accept_order_benefit);
        // setData runs once with the counts available now so the fields are not blank, then again
        // from the user-info callback to show the refreshed counts. The four text views must be
        // found before this first call.
        setData();
        NetWork.requestUserInfo(() -> setData());
        rvBenefit = findViewById(R.id.rv_benefit_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvBenefit.setLayoutManager(layoutManager);
        adapter = new BenefitAdapter(this);
        ArrayList<MineListItem> items = getListItem();
        adapter.setItems(items);
        adapter.setListener(itemClickListener);
        rvBenefit.setAdapter(adapter);
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public void onRightClick(View view) {
        // The contact is read from the AppConfig singleton at tap time, so a changed config value
        // is used without reopening the screen.
        String qq = AppConfig.getInstance().getCashOutQq();
        QqChatHelper.openQqChat(this, qq);
        EventReporter.reportEvent("2015001", "\u70b9\u51fb\u63d0\u73b0");
    }

    /**
     * Balances are shown as plain numbers, while each total is passed as the argument of a format
     * string resource, so the resource supplies the surrounding text.
     */
    private void setData() {
        tvGoldBalance.setText(String.valueOf(AccountHelper.getGbceCount()));
        tvDiamondBalance.setText(String.valueOf(AccountHelper.getDailyBceCount()));
        String str = ResourceUtils.getString(R.string.dub_accept_order_benefit);
        tvGoldTotal.setText(String.format(str, AccountHelper.getGtalCount()));
        str = ResourceUtils.getString(R.string.dub_self_made_vp_benefit);
        tvDiamondTotal.setText(String.format(str, AccountHelper.getDailyTalCount()));
    }

    /**
     * Built as an anonymous ArrayList subclass. The add order fixes the positions handled by
     * itemClickListener, and the two titles match those shown by the history and rule screens.
     */
    private ArrayList<MineListItem> getListItem() {
        return new ArrayList<MineListItem>(){
            {
                add(new MineListItem(R.string.dub_benefit_item_01, R.drawable.dub_benefit_history));
                add(new MineListItem(R.string.dub_benefit_item_02, R.drawable.dub_benefit_rule));
            }
        };
    }
}
