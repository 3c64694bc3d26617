/*
 * Favorites screen with a collapsible list of favorite anchors and a row that shows the number of
 * favorite voice packages and opens them. onCreate builds the list adapter and the count text;
 * onResume rebuilds the adapter from IxmeLinFavorites so that changes made in the opened screens
 * show on return. Tapping a list item passes that item as a JSON string to the detail screen, and
 * tapping the header row toggles the list's visibility through a shared static flag.
 */
package com.mivivel.business.favorite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;
import com.mivivel.business.favorite.packagevoice.PackageVoiceActivity;
import com.mivivel.business.ixrilio.detail.IxmeLinDetailActivity;

import ixrilio.IxmeLinFavorites;
import ixrilio.IxmeLinAnchorAdapter;
import app.resource.ResourceUtils;
import com.alibaba.fastjson.JSON;

/**
 * @desc : 收藏夹
 */
public class FavoriteActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * 收藏Voice的Rl
     */
    public RelativeLayout rlFavoriteVoice;
    /**
     * The header row that collapses and expands the anchor list, with its arrow icon and the
     * divider shown above the list.
     */
    public RelativeLayout rlExpandable;
    public ImageView ivExpand;
    public View viewDivider;
    /**
     * 记录当前收藏夹是否是展开的
     */
    public static boolean isExpandable = true;
    /**
     * Lists the favorite anchors, and on each resume it is given a freshly built adapter.
     */
    public ListView lvFavoritePackage;
    /**
     * Shows the count of favorite voice packages.
     */
    public TextView tvFavoriteDetailSize;
    public IxmeLinAnchorAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        // The flag is static and so outlives this instance; it is reset here so each new screen
        // starts with the list expanded, as the layout shows it.
        isExpandable = true;
        setLeftButton(R.drawable.nav_back);
        setTopTitle(R.string.home_tab_title_04);
        viewDivider = (View) this.findViewById(R.id.view_divider);
        lvFavoritePackage = (ListView) this.findViewById(R.id.lv_favorite_package);
        adapter = new IxmeLinAnchorAdapter(IxmeLinFavorites.getFavoriteAnchors(), R.layout.item_favorite_package);
        lvFavoritePackage.setAdapter(adapter);
        lvFavoritePackage.setOnItemClickListener(this);
        // With no favorite anchors the divider is hidden at start.
        if (adapter.getCount() == 0) {
            viewDivider.setVisibility(View.GONE);
        }
        tvFavoriteDetailSize = (TextView) findViewById(R.id.tv_favorite_detail_size);
        // Needs tvFavoriteDetailSize, found on the line before.
        setFavoriteVoiceCount();
        ivExpand = (ImageView) findViewById(R.id.iv_package_expand);
        rlExpandable = (RelativeLayout) this.findViewById(R.id.rl_expandable);
        rlExpandable.setOnClickListener(this);
        rlFavoriteVoice = (RelativeLayout) findViewById(R.id.rl_favorite_voice);
        rlFavoriteVoice.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        setFavoriteVoiceCount();
        // The field is replaced, so onItemClick reads items from this newest adapter.
        adapter = new IxmeLinAnchorAdapter(IxmeLinFavorites.getFavoriteAnchors(), R.layout.item_favorite_package);
        adapter.notifyDataSetChanged();
        lvFavoritePackage.setAdapter(adapter);
    }


    /**
     * 设置收藏的声音条数，每次resume的时候重新赋值
     */
    private void setFavoriteVoiceCount() {
        int favoriteVoicesSize = 0;
        // A null collection counts as zero; e.g. five packages format the count string with 5.
        if (IxmeLinFavorites.getFavoriteVoicePackages() != null) {
            favoriteVoicesSize = IxmeLinFavorites.getFavoriteVoicePackages().size();
        }
        tvFavoriteDetailSize.setText(String.format(ResourceUtils.getString(R.string.favorite_voice_count), favoriteVoicesSize));
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(FavoriteActivity.this, IxmeLinDetailActivity.class);
        Bundle bundle = new Bundle();
        // The chosen anchor is sent as a JSON string under the "item" key, which the detail screen
        // has to parse back.
        bundle.putString("item", JSON.toJSONString(adapter.getItem(position)));
        intent.putExtras(bundle);
        FavoriteActivity.this.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.rl_expandable:
                // Collapsing hides the list and divider, expanding shows both; the arrow icon
                // changes to match, and the flag flips after either branch.
                if (isExpandable == true) {
                    lvFavoritePackage.setVisibility(View.GONE);
                    viewDivider.setVisibility(View.GONE);
                    ivExpand.setBackgroundResource(R.drawable.favorite_package_no_expand);
                } else {
                    lvFavoritePackage.setVisibility(View.VISIBLE);
                    viewDivider.setVisibility(View.VISIBLE);
                    ivExpand.setBackgroundResource(R.drawable.favorite_package_expand);
                }
                isExpandable = !isExpandable;
                break;
            case R.id.rl_favorite_voice:
                // The voice package screen is opened with no extras.
                Intent intent = new Intent(FavoriteActivity.this, PackageVoiceActivity.class);
                FavoriteActivity.this.startActivity(intent);
                break;
            default:
                break;
        }

    }
}
