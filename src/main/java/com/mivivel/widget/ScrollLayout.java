/*
 * Lays out its children in a vertical stack and lets a vertical drag scroll them between 0 and
 * contentHeight, the measured height of the first child when there are two or more children.
 * onInterceptTouchEvent decides per gesture whether to take the drag from the children: it gives
 * way when the content is already at the edge in the drag direction or when a child under the
 * finger can scroll. onTouchEvent then applies each move delta through consumeScrollDelta, which
 * clamps it to the range. On release, fling or smoothScrollTo starts the Scroller toward one end,
 * and computeScroll steps it frame by frame. Every scroll change is passed to the optional
 * OnScrollChangeListener.
 */
package com.mivivel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Scroller;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;

public class ScrollLayout extends ViewGroup  {
    public interface OnScrollChangeListener{
        void onScrollChanged(ScrollLayout scrollLayout, int l, int t, int oldl, int oldt);
    }
    /**
     * Drives the settle animations; computeScroll reads it on each frame, and the touch handlers
     * abort it when a new gesture starts.
     */
    public Scroller scroller;
    /**
     * Created on the first event that reaches onTouchEvent and recycled on up or cancel, so each
     * gesture gets a fresh tracker.
     */
    public VelocityTracker velocityTracker;// 　滑动速度控制类
    public int touchSlop;// 滑动距离
    public int maxFlingVelocity;// 最大fling速度
    /**
     * Minimum release speed, in pixels per second, for a fling to go to an end; 400 dp/s, e.g. 800
     * px/s at density 2.
     */
    public int flingThreshold;

    private static final int INVALID_POINTER = -1;

    /**
     * Pointer id, not index; it is converted to an index on each event by findActivePointerIndex.
     */
    public int activePointerId = INVALID_POINTER;// 　记录手指Index,当有多手指操作屏幕时，只取第一个手指对应的MotionEvent

    public boolean isDragging;// scrollLayout是否拦截down之后的所有事件
    public boolean isUnableToDrag;// 是否放弃拖动

    public float lastMotionX;// 　上一次记录的x
    public float lastMotionY;// 　上一次记录的y
    public float initialY;// 初始相对y

    /**
     * Upper bound of scrollY; 0 disables scrolling and makes isAtEdgeInDirection report no edge.
     */
    public int contentHeight;// ScrollLayout的子内容可以滑动的总高度，等于第一个子item的高度
    public OnScrollChangeListener scrollChangeListener;
    public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScrollLayout(Context context) {
        super(context);
        init(context);
    }
    // 初始化参数
    public final void init(Context context) {
        scroller = new Scroller(context);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // 400 density-independent pixels per second turned into device pixels, to compare with
        // VelocityTracker output.
        flingThreshold = (int) (metrics.density * 400);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // 依次布局子View并计算滑动范围
        final int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();
        // With a single child there is nothing below it to reveal, so the range stays 0.
        if (getChildCount() > 1) {
            // 假设只有第一个item可以滚动，获取第一个childHeight,如果有第2个，设置滚动的范围
            final View child = getChildAt(0);
            final int childHeight = child.getMeasuredHeight();
            contentHeight = childHeight;
        } else
            contentHeight = 0;

        for (int childIndex = 0; childIndex < getChildCount(); childIndex++) {
            final View child = getChildAt(childIndex);
            final int childMeasuredHeight = child.getMeasuredHeight();
            final int childMeasuredWidth = child.getMeasuredWidth();
            // Children keep their measured sizes and are placed one under another starting at the
            // top padding, so the second child begins right below the first.
            child.layout(childLeft, childTop, childLeft + childMeasuredWidth, childTop
                    + childMeasuredHeight);
            childTop = childTop + childMeasuredHeight ;
        }
        // After a real size change, a view that was scrolled at all jumps to the bottom end of the
        // new range.
        if (changed)
            snapToBottom();
    }


    public int getScrollHeight(){
        return contentHeight;
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are measured with the parent's own specs, so each may be as tall as the layout
        // itself.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    // 判断当前的触摸事件是否交给ScrollLayout处理
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        final int actionIndex = MotionEventCompat.getActionIndex(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                lastMotionX = ev.getX();
                // initialY keeps the down position so the slop offset can be applied once dragging
                // starts.
                lastMotionY = initialY = ev.getY();
                isUnableToDrag = false;

                // A touch landing during a settle animation stops it and takes over at once,
                // without waiting for the slop.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    isDragging = true;
                } else {
                    isDragging = false;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                activePointerId = MotionEventCompat.getPointerId(ev, actionIndex);
                lastMotionX = MotionEventCompat.getX(ev, actionIndex);
                lastMotionY = MotionEventCompat.getY(ev, actionIndex);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (isDragging) {
                    // 已经在拖动
                    return true;
                } else if (isUnableToDrag) {
                    // 不能拖动
                    return false;
                } else {
                    // Falls back to index 0 if the active pointer is absent from this event.
                    final int pointerIndex = findActivePointerIndex(ev, activePointerId);
                    //　查找到手指的index
                    final float x = MotionEventCompat.getX(ev, pointerIndex);
                    final float ax = Math.abs(x - lastMotionX);
                    final float y = MotionEventCompat.getY(ev, pointerIndex);
                    final float dy = y - lastMotionY;
                    final float ay = Math.abs(dy);
                    final int dyi = (int) dy;
                    //　已到边缘或子View可以滚动时不拦截
                    if (dy != 0 &&
                            (isAtEdgeInDirection(dyi) ||canChildScroll(this, false, dyi, (int)x, (int)y))
                    ) {
                        lastMotionX = x;
                        lastMotionY = y;
                        isUnableToDrag = true;
                        return false;
                    }
                    // A move counts as horizontal only if its x distance passes the slop and is
                    // more than twice the y distance; the gesture is then given up.
                    if (ax > touchSlop && ax * 0.5f > ay) {
                        isUnableToDrag = true;
                    } else if (ay > touchSlop) {
                        isDragging = true;
                        requestDisallowParentIntercept(true);
                        // Starting from the slop boundary instead of the current y means the first
                        // scroll step leaves out the slop; e.g. slop 16, down at 100, finger at
                        // 130: lastMotionY becomes 116.
                        lastMotionY = dy > 0 ? initialY + touchSlop :
                                initialY - touchSlop;
                        lastMotionX = x;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                activePointerId = INVALID_POINTER;
                recycleVelocityTracker();
                // Ends a gesture that was not intercepted by settling a partial scroll to the
                // nearest end.
                smoothScrollTo(getScrollY());
                break;
            }
        }
        // Returning true from here on makes the remaining events of the gesture come to
        // onTouchEvent.
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event is added before it is handled, so the tracker exists when up or cancel reads
        // it.
        trackVelocity(ev);
        final int actionIndex = MotionEventCompat.getActionIndex(ev);
        final int action = MotionEventCompat.getActionMasked(ev);
        float dy;
        float y;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                scroller.abortAnimation();

                activePointerId = MotionEventCompat.getPointerId(ev, 0);

                lastMotionX = ev.getX();
                lastMotionY = initialY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                y = MotionEventCompat.getY(ev, actionIndex);
                lastMotionY = y;
                activePointerId = MotionEventCompat.getPointerId(ev, actionIndex);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final int pointerIndex = findActivePointerIndex(ev, activePointerId);
                float x = MotionEventCompat.getX(ev, pointerIndex);

                y = MotionEventCompat.getY(ev, pointerIndex);
                dy = y - lastMotionY;
                final float ay = Math.abs(dy);

                if (!isDragging) {
                    if (ay > touchSlop) {
                        isDragging = true;
                        requestDisallowParentIntercept(true);
                        // Same slop offset as in onInterceptTouchEvent, for gestures that reach
                        // here without being intercepted first.
                        lastMotionY = dy > 0 ? initialY + touchSlop :
                                initialY - touchSlop;
                        lastMotionX = x;
                    }
                    // While not yet dragging, the parent is still asked to keep out of the
                    // gesture.
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (isDragging) {
                    // A positive dy, the finger moving down, lowers scrollY toward 0, hence the
                    // negated delta.
                    int sdy=(int) dy;
                    boolean can = consumeScrollDelta(sdy);
                    // When the delta would cross a bound, consumeScrollDelta has already pinned
                    // the scroll to that bound, so no extra scroll is applied.
                    if (can)
                        scrollBy(0, -sdy);
                    lastMotionY = y;
                    lastMotionX = x;
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                final VelocityTracker velocityTracker = this.velocityTracker;
                // Velocity in pixels per second, capped by the system's maximum fling speed.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                fling(velocityTracker.getYVelocity());
                recycleVelocityTracker();
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                // Rereads y from whichever pointer is active after the switch, so the next move
                // delta starts from that finger.
                y = MotionEventCompat.getY(ev, findActivePointerIndex(ev, activePointerId));
                lastMotionY = y;
                break;
        }
        return true;
    }


    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    /**
     * Returns the index of the pointer id in this event, or 0 when the id is not found.
     */
    public final int findActivePointerIndex(MotionEvent ev, int pointerId) {
        int activePointerIndex = MotionEventCompat.findPointerIndex(ev, pointerId);
        if (activePointerIndex == INVALID_POINTER) {
            activePointerIndex = 0;
        }
        return activePointerIndex;
    }
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(scrollChangeListener!=null)
            scrollChangeListener.onScrollChanged(this,l, t, oldl, oldt);
    }

    public final void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
        if (pointerId == activePointerId) {
            // Hands tracking to the other of the first two pointers, taking its position so the
            // next delta does not jump.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
            lastMotionX = MotionEventCompat.getX(ev, newPointerIndex);
            lastMotionY = MotionEventCompat.getY(ev, newPointerIndex);
        }
    }

    /**
     * Settles a scroll offset to the nearer end: e.g. contentHeight 800, start 500 is at least 400
     * and animates +300 to 800, while start 300 animates -300 to 0; at either end nothing happens.
     */
    public final void smoothScrollTo(int start) {
        if (start == 0)
            return;
        if (start == contentHeight)
            return;

        if (start >= contentHeight / 2)
            scroller.startScroll(0, start, 0, contentHeight - start,
                    computeScrollDuration(contentHeight - start, 0));
        else
            scroller.startScroll(0, start, 0, -start
                    , computeScrollDuration(start, 0));
        // Triggers a redraw, which calls computeScroll and starts the animation frames.
        invalidate();
    }


    @Override
    public void computeScroll() {
        // Keeps posting redraws until the Scroller reports it has finished, moving to its current
        // position each frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * A fast downward release (positive velocity) goes to 0 and a fast upward one to
     * contentHeight; below the threshold the nearer end is chosen by smoothScrollTo.
     */
    public final void fling(float velocityY) {
        final int scrollY = getScrollY();
        if (Math.abs(velocityY) > flingThreshold) {
            if (velocityY > 0) {
                if (scrollY > 0) {
                    scroller.startScroll(0, scrollY, 0, -scrollY,
                            computeScrollDuration(scrollY, velocityY));
                    invalidate();
                }
            } else {
                if (scrollY < contentHeight) {
                    scroller.startScroll(0, scrollY, 0, contentHeight - scrollY,
                            computeScrollDuration(contentHeight - scrollY, velocityY));
                    invalidate();
                }
            }
        } else {
            smoothScrollTo(scrollY);
        }

    }

    public final void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Duration in ms, capped at 600. Without velocity it is 200 ms scaled by distance over view
     * height, e.g. 300 of 1000 px gives 260 ms. With velocity in px/s it is four times the time to
     * cover the distorted distance, e.g. ratio 0.5 gives distortion 0 and distance 500 px for
     * height 1000, so 5000 px/s yields 4 * 100 = 400 ms.
     */
    public final int computeScrollDuration(int distance, float velocity) {
        final int DISTANCE_THRESHOLD = 1, SCROLL_DURATION = 200;
        final int height = getHeight();
        // The integer division happens before the conversion, so an odd height loses half a pixel.
        final float halfHeight = height / 2;
        final float ratio = Math.abs(distance) * DISTANCE_THRESHOLD / (float) height;
        final float influence = ratio > 1 ? 1 : ratio;
        final float distortion = distortInterpolation(influence);// 根据ratio微调距离。
        final float distortedDistance = halfHeight + distortion * halfHeight;
        final float speedInPerMs = Math.abs(velocity);
        final int duration;

        if (speedInPerMs > 0) {
            duration = 4 * Math.round(
                    Math.abs(distortedDistance / speedInPerMs) * 1000f);
        } else
            duration = (int) (SCROLL_DURATION * (1 + ratio));
        return Math.min(duration, 600);
    }

    public final float distortInterpolation(float ratio) {
        // The sine is zero at ratio 0.5, negative below it and positive above it, so short
        // distances get a shorter distorted distance.
        return (float) Math.sin((float) ((ratio - 0.5f) * 0.4712389167638204));
    }

    /**
     * Depth-first search through the hit child views, topmost first, for any view that can scroll
     * against the drag; the top-level call passes checkSelf false so this layout is not tested
     * itself.
     */
    public boolean canChildScroll(View v, boolean checkSelf, int dy, int x, int y) {
        // / 如果内部子view可以滚动，我们就不能滚动
        if (v instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) v;
            final int scrollX = v.getScrollX();
            final int scrollY = v.getScrollY();
            final int count = group.getChildCount();
            // 　按照Z轴顺序检查子View,后面的子View在上面，应该先检查
            for (int i = count - 1; i >= 0; i--) {
                final View child = group.getChildAt(i);
                //这里需要确定点在子View上面
                if (x + scrollX >= child.getLeft()
                        && x + scrollX < child.getRight() &&
                        y + scrollY >= child.getTop() &&
                        y + scrollY < child.getBottom()) {
                    // Converts the point into the child's coordinates, adding this group's scroll,
                    // before going one level down.
                    final int l = x + scrollX - child.getLeft();
                    final int t = y + scrollY - child.getTop();
                    // 如果子View可以滚动，返回true表示可以滚动
                    if (canChildScroll(child, true, dy, l, t)) {
                        return true;
                    }
                }
            }
        }
        // checkSelf为true时检查该View自身能否垂直滚动
        return checkSelf && ViewCompat.canScrollVertically(v, -dy);
    }

    public final void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    public boolean isScrolledFromTop(){
        return getScrollY()>0;
    }
    public void setOnScrollChangeListener(OnScrollChangeListener scrollChangeListener){
        this.scrollChangeListener=scrollChangeListener;
    }

    /**
     * Called on layout changes, so a view that was scrolled at all ends up fully at contentHeight.
     */
    public final void snapToBottom() {
        if (isScrolledFromTop())
            scrollTo(0, contentHeight);
    }

    /**
     * Returns true only when scrollBy(0, -delta) stays within 0..contentHeight. E.g. scrollY 10
     * and delta 25 would pass 0, so the scroll is pinned at 0 and false is returned; scrollY 790,
     * delta -25 and contentHeight 800 pin it at 800.
     */
    public final boolean consumeScrollDelta(int delta) {
        int scrollY = getScrollY();
        if (delta > 0) { //上滑
            if (scrollY <= 0) {
                return false;
            } else {
                final int newScrollY = delta - scrollY;
                if (newScrollY > 0) { //越界
                    scrollTo(0,0);
                    return false;
                }
            }
        } else {  // delta < 0时下滑
            // A zero delta also ends up here and is allowed unless the view is already at the
            // bottom.
            if (scrollY >= contentHeight) {
                return false;
            } else {
                final int newScrollY = scrollY - delta;
                if (newScrollY > contentHeight) {
                    scrollTo(0, contentHeight);
                    return false;
                }
            }
        }
        return true;
    }

    // 平滑滚动回顶部
    public void smoothScrollToTop() {
        final int scrollY = getScrollY();
        if (scrollY == 0) {
            return;
        }
        scroller.startScroll(0, scrollY, 0, -scrollY, computeScrollDuration(scrollY, 0));
        invalidate();
    }


    /**
     * At the top, a downward finger move (dy > 0) can go no further; at the bottom, an upward one;
     * anywhere in between, neither.
     */
    public boolean isAtEdgeInDirection(int dy) {
        if(contentHeight==0)
            return false;
        if(getScrollY()==0) { //如果在顶部
            return dy > 0;
        } else if(getScrollY()==contentHeight) { //如果在底部
            return dy < 0;
        }
        return false;
    }

    /**
     * 向父控件指示我们要处理所有触摸事件（不拦截）
     *
     * @param disallowIntercept 是否禁止父控件拦截
     */
    public final void requestDisallowParentIntercept(boolean disallowIntercept) {
        // Without a parent, as before attachment, the request is dropped.
        final ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }


}
