/*
 * Renders home tab grid cells from TabGridItem entries: bindItem sets the title and icon, shows a
 * bouncing badge for two module types and sends clicks to the public listener as a module type.
 * Each badge's running animation is kept in a view tag keyed by R.id.iv_new_sign.
 * playNewSignAnimation sets that tag and cancelNewSignAnimation clears it. The looping end
 * listener checks the tag, so clearing it is what stops a loop on a recycled view.
 */
package app.home.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.brinovel.zyb.R;

import app.ui.base.adapter.BaseRecyclerAdapter;
import app.ui.base.adapter.BaseViewHolder;

public class HomeTabAdapter extends BaseRecyclerAdapter<TabGridItem> {

    public HomeTabAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_home_tab;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        final TabGridItem item = getItem(position);
        holder.setText(R.id.tv_home_tab_title,item.getTitle());
        // module types 9 and 8 show the badge; 9 gets the hot icon
        boolean hot = item.getModuleType() == 9;
        boolean isVisible = hot || item.getModuleType() == 8;
        holder.setVisibility(R.id.iv_new_sign,isVisible? View.VISIBLE : View.GONE);
        // The drawable is set even when the badge is hidden, so other module types leave the
        // new-module image on a GONE view.
        holder.setImageOrBackground(R.id.iv_new_sign,hot? R.drawable.ic_hot_icon : R.drawable.ic_new_module);
        if (isVisible)
        {
            // Every bind of a badged row replaces the looping set on the badge view.
            playNewSignAnimation(holder.findView(R.id.iv_new_sign));
        }
        else
        {
            // Rows without a badge must still cancel, because a recycled view may carry a looping
            // set from an earlier badged item.
            cancelNewSignAnimation(holder.findView(R.id.iv_new_sign));
        }
        holder.setImageOrBackground(R.id.iv_home_tab_icon,item.getIconRes());
        // A new listener is attached on each bind and captures this item, so a click reports the
        // module type of the item last bound. With no listener set, clicks do nothing.
        holder.setOnClickListener(R.id.rl_home_tab, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null)
                {
                    listener.clickItem(item.getModuleType());
                }
            }
        });
    }

    private void cancelNewSignAnimation(View target)
    {
        // The tag is cleared before cancel. AnimatorSet.cancel also fires onAnimationEnd, and the
        // identity check there would otherwise still find this set tagged and restart it.
        Object previous = target.getTag(R.id.iv_new_sign);
        target.setTag(R.id.iv_new_sign, null);
        if (previous instanceof AnimatorSet)
        {
            ((AnimatorSet) previous).cancel();
        }
        // Cancelling leaves the view wherever the bounce had reached, so the offset is put back to
        // rest.
        target.setTranslationY(0f);
    }

    public final void playNewSignAnimation(View target)
    {
        // Keeps at most one set per view, since every call builds a new one.
        cancelNewSignAnimation(target);
        // Keyframes are pixel offsets: up 8 or 10, down 18, then back to 0.
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(target, "translationY", 0f,-8,18,0f);
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(target, "translationY", 0f,-10,18,0f);
        ObjectAnimator oa3 = ObjectAnimator.ofFloat(target, "translationY", 0f,-10,18,0f);

        AnimatorSet set = new AnimatorSet();
        // Tagged before start, so the identity check in onAnimationEnd matches this set.
        target.setTag(R.id.iv_new_sign, set);
        set.playSequentially(oa1,oa2,oa3);
        set.setInterpolator(new AccelerateInterpolator());
        // On an AnimatorSet this sets each child's duration, so one pass of three bounces takes
        // 3600 ms.
        set.setDuration(1200);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restarting here loops the set until a later bind replaces or cancels it. The 2500
                // ms delay applies from the second pass on; the first pass starts at once.
                if (target.getTag(R.id.iv_new_sign) == set)
                {
                    set.setStartDelay(2500);
                    set.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();

    }

    public interface OnTabClickListener
    {
        void clickItem(int moduleType);
    }

    /**
     * Public and may be null; clicks are reported only after setListener has been called.
     */
    public OnTabClickListener listener;

    public void setListener(OnTabClickListener listener) {
        this.listener = listener;
    }
}
