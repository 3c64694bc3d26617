/*
 * Hosts three order tabs on one screen: position 0 shows AllOrderFragment, 1 shows
 * AlreadyOrderFragment and 2 shows FavoriteOrderFragment. onCreate sets up the title bar, creates
 * the three fragments once and builds the tabs. Each tab check swaps the matching fragment into
 * accept_container and reports an event. The right title-bar button opens PersonalResultActivity
 * and the left one closes the screen.
 */
package com.mivivel.business.dub.customized.wantaccept;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;
import com.mivivel.business.dub.customized.wantaccept.personalresult.PersonalResultActivity;
import com.mivivel.widget.CommonTabLayout;

import app.base.BaseFragment;
import app.util.EventReporter;
import app.core.widget.TabItem;
import app.resource.ResourceUtils;

public class WantAcceptActivity extends BaseActivity {

    /**
     * The titles are resolved when the activity object is built, and their order fixes tab
     * positions 0 to 2, which tabListener switches on.
     */
    public String[] tabsName = {ResourceUtils.getString(R.string.want_accept), ResourceUtils.getString(R.string.already_accept_orders),
            ResourceUtils.getString(R.string.favorite_accept_orders)};

    public CommonTabLayout tabView;

    public AllOrderFragment allOrderFragment;
    public AlreadyOrderFragment alreadyOrderFragment;
    public FavoriteOrderFragment favoriteOrderFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_want_accept);

        setLeftButton(R.drawable.nav_back);
        setTopTitle(R.string.want_accept);
        setRightButton(ResourceUtils.getString(R.string.want_accept_upload_result));
        setTopBackground(R.color.colorBlack);

        // Each fragment is created once and reused, so going back to a tab puts the same instance
        // into the container again.
        allOrderFragment = new AllOrderFragment();
        alreadyOrderFragment = new AlreadyOrderFragment();
        favoriteOrderFragment = new FavoriteOrderFragment();

        initTab();
    }

    private void initTab() {
        tabView = findViewById(R.id.ctl_want_accept);

        // Every tab gets the same styling and only the title differs; selected titles use size 14
        // and unselected ones 13.
        for (int i = 0; i < tabsName.length; i++) {
            TabItem item = new TabItem();
            item.setTitle(tabsName[i]);
            item.setTextUnselectedColor(ResourceUtils.getColor(R.color.colorListSubtitle));
            item.setTextSelectedColor(ResourceUtils.getColor(R.color.colorWhite));
            item.setTextBold(false);
            item.setIndicatorEnabled(true);
            item.setTextSelectedSize(14);
            item.setTextUnselectedSize(13);
            item.setSelectedBackground(R.drawable.bg_333333_5_radius);
            item.setUnselectedBackground(R.drawable.bg_545454_5_radius);

            tabView.addTab(item);
        }
        // The listener is attached before setCurrentItem(0), so if selecting the first tab raises
        // a check event, that event reaches tabListener and shows AllOrderFragment.
        tabView.setOnTabCheckListener(tabListener);
        tabView.setCurrentItem(0);
    }

    public CommonTabLayout.TabCheckListener tabListener = new CommonTabLayout.TabCheckListener() {
        @Override
        public void onTabCheck(View view, int position) {
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = allOrderFragment;
                    // 2024003 点击我要接单Tab
                    EventReporter.reportEvent("2024003", "\u70b9\u51fb\u6211\u8981\u63a5\u5355Tab");
                    break;
                case 1:
                    fragment = alreadyOrderFragment;
                    // 2024004 点击我已接单Tab
                    EventReporter.reportEvent("2024004", "\u70b9\u51fb\u6211\u5df2\u63a5\u5355Tab");
                    break;
                case 2:
                    fragment = favoriteOrderFragment;
                    // 2024005 点击收藏任务Tab
                    EventReporter.reportEvent("2024005", "\u70b9\u51fb\u6536\u85cf\u4efb\u52a1Tab");
                    break;
                // Any position outside 0 to 2 leaves fragment null, and the check below then skips
                // the transaction.
                default:
                    break;
            }
            if (fragment != null) {
                // replace removes whatever fragment was in the container before adding the chosen
                // one. No back-stack entry is added, so Back leaves the activity instead of going
                // to the previous tab.
                getSupportFragmentManager().beginTransaction().replace(R.id.accept_container, fragment).commit();
            }
        }
    };

    @Override
    public void onRightClick(View v) {
        // Opened with no extras, unlike the call in AlreadyOrderFragment, which passes a vpId.
        startActivity(new Intent(this, PersonalResultActivity.class));
        // 2024006 点击提交结果
        EventReporter.reportEvent("2024006", "\u70b9\u51fb\u63d0\u4ea4\u7ed3\u679c");
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }
}
