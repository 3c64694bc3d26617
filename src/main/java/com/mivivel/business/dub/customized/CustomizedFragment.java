/*
 * Entry screen for the customizing feature. Four views share one click handler: the two option
 * rows, the banner and the benefit link. After dropping null views and rapid repeat taps, the
 * handler opens the matching activity and reports a tap event through EventReporter.
 */
package com.mivivel.business.dub.customized;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brinovel.zyb.R;
import com.mivivel.business.dub.benefit.DubBenefitActivity;
import com.mivivel.business.dub.customized.wantaccept.WantAcceptActivity;
import com.mivivel.business.dub.customized.wantcustoized.WantCustomizedActivity;
import com.mivivel.business.usingtutorial.UsingTutorialDetailActivity;

import app.base.BaseFragment;
import app.tutorial.using.UsingTutorialItem;
import app.util.EventReporter;
import app.util.ExpandableTextUtils;
import com.alibaba.fastjson.JSON;

public class CustomizedFragment extends BaseFragment implements View.OnClickListener {
    public RelativeLayout rlCustomized, rlAccept;
    public ImageView ivBanner;
    public TextView tvBenefit;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_customized);
        rlCustomized = findViewById(R.id.rl_want_customized);
        rlAccept = findViewById(R.id.rl_want_accept);
        ivBanner = findViewById(R.id.iv_customized_banner);
        tvBenefit = findViewById(R.id.tv_look_benefit);
        // this::onClick is the fragment's own listener method, so every view goes through the same
        // checks and switch.
        rlAccept.setOnClickListener(this::onClick);
        rlCustomized.setOnClickListener(this::onClick);
        ivBanner.setOnClickListener(this::onClick);
        tvBenefit.setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View view) {
        // A null view returns at once, before the rapid-click check is reached.
        if (view == null) {
            return;
        }
        // Ignore repeated taps in quick succession
        if (ExpandableTextUtils.isRapidClick()) {
            return;
        }
        // Views are told apart by resource id. An id not listed falls through to default and does
        // nothing.
        switch (view.getId()) {
            case R.id.rl_want_customized:
                // The customizing and order-taking rows each open their own activity with no
                // extras.
                startActivity(new Intent(getContext(), WantCustomizedActivity.class));
                EventReporter.reportEvent("2014003",
                        "\u70b9\u51fb\u6211\u8981\u5b9a\u5236");
                break;
            case R.id.rl_want_accept:
                startActivity(new Intent(getContext(), WantAcceptActivity.class));
                EventReporter.reportEvent("2014004",
                        "\u70b9\u51fb\u6211\u8981\u63a5\u5355");
                break;
            case R.id.iv_customized_banner:
                // The tutorial screen receives the item as a JSON string under the key item,
                // holding only the customizing tutorial image, plus the isDub flag set to true.
                UsingTutorialItem item = new UsingTutorialItem();
                item.setImageRes(R.drawable.ic_using_tutorial_customized);
                Intent intent = new Intent(getContext(), UsingTutorialDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("item", JSON.toJSONString(item));
                bundle.putBoolean("isDub", true);
                intent.putExtras(bundle);
                startActivity(intent);
                EventReporter.reportEvent("2014001",
                        "\u70b9\u51fb\u5b9a\u5236\u8bed\u97f3\u5305\u6559\u7a0b");
                break;
            case R.id.tv_look_benefit:
                // Opens the same DubBenefitActivity summary screen, whose menu leads on to the
                // history and cash-out rules.
                startActivity(new Intent(getContext(), DubBenefitActivity.class));
                EventReporter.reportEvent("2014002",
                        "\u70b9\u51fb\u5b9a\u5236\u8bed\u97f3\u5305\u67e5\u770b\u6536\u76ca");
                break;
            default:
                break;
        }
    }
}
