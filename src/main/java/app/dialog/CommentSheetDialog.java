/*
 * Shows a bottom sheet that lists comments and lets the user write new comments or replies through
 * CommentDialog. onCreate inflates the layout. setupViews then sizes the window, wires the sheet's
 * drag behaviour and builds the list, and bindClicks wires the close button, the send button and
 * the hint view. Tapping the hint view or a reply opens a CommentDialog that reports back through
 * the shared commentListener. That listener writes unsent text back into the hint view and clears
 * it after a send, while draftText, lastTop and slideOffset carry state between these callbacks.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.brinovel.zyb.R;
import com.mivivel.widget.button.RoundCornerButton;

import app.resource.ResourceUtils;
import app.upload.comment.CommentAdapter;
import app.upload.comment.bean.CommentBean;
import app.upload.comment.helper.ListHelper;
import com.blankj.utilcode.util.ScreenUtils;
import f.q.a.g.e_2;
import f.q.a.i.b;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

public class CommentSheetDialog extends BottomSheetDialog {

    /**
     * This is cast to Activity when opening UserDetailDialog and CommentDialog, so the sheet must
     * be constructed with an Activity.
     */
    private Context context;

    /**
     * 评论输入框
     */
    private TextView hintView;

    /**
     * 发送按钮
     */
    private RoundCornerButton sendButton;

    /**
     * 评论集合
     */
    private LRecyclerView commentList;

    /**
     * 列表帮助类
     */
    private ListHelper listHelper;

    /**
     * 评论数据
     */
    private List<CommentBean> comments;

    /**
     * 底部弹窗的滑动偏移量
     */
    private float slideOffset = 0;

    /**
     * 上次点击的Item顶部位置
     */
    private int lastTop;

    /**
     * Id the next comment is aimed at: the replied item's id, or fetchedId for a top-level
     * comment.
     */
    private String draftText = "";

    /**
     * 父布局
     */
    private View contentView;

    /**
     * 获取的外部id
     */
    private String fetchedId;

    /**
     * 关闭按钮
     */
    private ImageView closeButton;

    public CommentSheetDialog(@NonNull Context context) {
        super(context, R.style.SheetDialog);
        new e_2() {
            @Override
            public void a() {
            }
        };
        this.context = context;
    }

    /**
     * listHelper is released once and then set to null, so a later dismiss skips the release.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (listHelper != null) {
            listHelper.release();
            listHelper = null;
        }
    }

    private int getScreenHeight() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int height = metrics.heightPixels;
        return height;
    }

    /**
     * loadComments must run before the adapter is built, since it creates the comments list that
     * the adapter receives.
     */
    private void setupList() {
        listHelper = new ListHelper();
        commentList.setHasFixedSize(true);
        commentList.setLayoutManager(new LinearLayoutManager(context));
        configureList(commentList);
        if (listHelper != null) {
            listHelper.attach(commentList);
        }
        loadComments();
        CommentAdapter commentAdapter = new CommentAdapter(
                context,
                comments);
        b wrapper = new b(commentAdapter);
        commentList.setAdapter(wrapper);
        commentAdapter.setActionListener(new CommentAdapter.OnCommentActionListener() {
            @Override
            public void onUserClick(String userId) {
                new UserDetailDialog((Activity) context, userId).show();
            }

            @Override
            public void onReplyClick(View view, String id, String content) {
                if (view != null) {
                    // Stored so that the editor's dismissal can pass -lastTop back to
                    // onSheetState.
                    lastTop = view.getTop();
                    onSheetState(lastTop);
                }
                draftText = id;
                CommentDialog.CommentDialogBuilder builder = CommentDialog.newBuilder((Activity) context);
                // A reply shows its target as the hint with no preset text; for example, content
                // "abc" becomes "@abc".
                builder.setHint("@" + content);
                builder.setListener(commentListener);
                builder.build().show();
            }

        });
    }

    private void bindClicks() {
        closeButton.setOnClickListener(view -> {
            dismiss();
        });

        sendButton.setOnClickListener(view -> {
            // Sends the hint view's text; setHintText with empty text then restores the
            // placeholder and disables this button.
            handleDismissedText(hintView.getText().toString());
            setHintText("");
        });

        hintView.setOnClickListener(view -> {
            // A top-level comment has no item offset and uses the fetched id as its target.
            lastTop = 0;
            draftText = fetchedId;
            CommentDialog.CommentDialogBuilder builder = CommentDialog.newBuilder((Activity) context);
            String showText = hintView.getText().toString();
            // The placeholder is not real input, so the editor opens empty; otherwise the unsent
            // draft shown in the hint view is reopened for editing.
            if (showText.equals(ResourceUtils.getString(R.string.comment_dialog_comment_hint))) {
                showText = "";
            }
            builder.setText(showText);
            builder.setListener(commentListener);
            builder.build().show();
        });
    }

    private void setupViews() {
        // --> 初始化组件
        closeButton = findViewById(R.id.iv_close_dialog);
        hintView = (TextView) findViewById(R.id.tv_comment_hint);
        sendButton = (RoundCornerButton) findViewById(R.id.btn_send);
        commentList = (LRecyclerView) findViewById(R.id.lrv_list_comment);

        FrameLayout loadingView = (FrameLayout) findViewById(R.id.fl_loading_view);
        TextView noneCommentTipsView = (TextView) findViewById(R.id.tv_none_comment_tips);
        Window window = this.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The window is three quarters of the screen height; for example, 1440 px on a 1920 px
        // screen.
        wl.height = ScreenUtils.getScreenHeight() * 3 / 4;
        // 设置显示的起始位置
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
        // The behaviour is taken from contentView's parent, so setContentView in onCreate must run
        // before setupViews.
        final BottomSheetBehavior behavior = BottomSheetBehavior.from
                ((View) contentView.getParent());
        // Peek height is set to the full display height in pixels, taller than the
        // three-quarter-height window.
        behavior.setPeekHeight(getScreenHeight());
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                CommentSheetDialog.this.slideOffset = slideOffset;
            }

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // A hidden sheet is pulled back to collapsed, so dragging the sheet away closes
                // the dialog through the settling check instead.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                if (newState == BottomSheetBehavior.STATE_SETTLING) {
                    // Offsets run from 0 when collapsed to -1 when hidden. Letting go after
                    // dragging down 28% or more of that range (for example at -0.3) dismisses the
                    // dialog, while at -0.2 it settles back.
                    if (slideOffset <= -0.28) {
                        dismiss();
                    }
                }
            }
        });

        // Starts disabled; setHintText enables it only when unsent text is placed in the hint
        // view.
        sendButton.setEnabled(false);
        setupList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field because setupViews needs its parent to find the bottom-sheet behaviour.
        contentView = View.inflate(context, R.layout.view_for_comment_dialog, null);
        setContentView(contentView);

        setupViews();

        bindClicks();
    }

    /**
     * 增加评论数据
     */
    private void loadComments() {
        // Builds five comments with ids "0" to "4". Those at even indexes (0, 2, 4) get a like
        // count of 5 and five replies each; the others get none.
        comments = new ArrayList<>();
        fetchedId = "获取的外部id";
        draftText = fetchedId;
        for (int i = 0; i < 5; i++) {
            CommentBean data = new CommentBean();
            data.setContent("第" + (i + 1) + "人评论内容" + (i % 3 == 0 ? ("我如果爱你——" +
                    " 绝不像攀援的凌霄花，借你的高枝炫耀自己；我如果爱你——" +
                    " 绝不学痴情的鸟儿，为绿荫重复单调的歌曲；" + (i + 1) + "次") : ""));
            data.setAvatar("https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy" +
                    "/it/u=3370302115,85956606&fm=26&gp=0.jpg");
            data.setTime(System.currentTimeMillis());
            data.setId(i + "");
            data.setName("啊嘞");
            data.setLikeCount(i % 2 == 0 ? 5 : 0);

            comments.add(data);
            //子回复信息
            if (i % 2 == 0) {
                List<CommentBean.Reply> childList = new ArrayList<>();
                for (int j = 0; j < 5; j++) {
                    CommentBean.Reply childData = new CommentBean.Reply();
                    childData.setContent("第" + (i + 1) + "人回复内容");
                    childData.setAvatar("https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkp" +
                            "oWK1HF6hhy/it/u=1918451189,3095768332&fm=26&gp=0.jpg");
                    childData.setTime(System.currentTimeMillis());
                    childData.setId(i + "");
                    childData.setAuthorName("回复侠");
                    childData.setReplyId(i % 2 == 0 ? j + "" : "");
                    childData.setTargetName("被回复的人");

                    childList.add(childData);
                }
                data.setReplies(childList);
            }
        }
    }

    /**
     * 关闭列表条目动画
     */
    public void configureList(RecyclerView view) {
        if (view == null) {
            return;
        }
        view.getItemAnimator().setAddDuration(0L);
        view.getItemAnimator().setChangeDuration(0L);
        view.getItemAnimator().setMoveDuration(0L);
        view.getItemAnimator().setRemoveDuration(0L);
        ((SimpleItemAnimator) view.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Non-empty text is shown dark and enables sending. Null or empty text restores the
     * placeholder string in grey and disables sending.
     */
    private void setHintText(String content) {
        if (!TextUtils.isEmpty(content)) {
            hintView.setText(content);
            hintView.setTextColor(Color.parseColor("#333333"));
            sendButton.setEnabled(true);
        } else {
            hintView.setText(ResourceUtils.getString(R.string.comment_dialog_comment_hint));
            hintView.setTextColor(Color.parseColor("#AAAAB3"));
            sendButton.setEnabled(false);
        }
    }

    /**
     * 监听scroll页面状态
     *
     * @param top 对应节点
     */
    public void onSheetState(int top) {
    }

    private void handleDismissedText(String editText) {
        if (!TextUtils.isEmpty(editText) && TextUtils.isEmpty(draftText)) {

        }
    }

    /**
     * 新评论功能回调
     */
    private CommentDialog.CommentListener commentListener = new CommentDialog.CommentListener() {
        // One listener serves every CommentDialog this sheet opens. CommentDialog calls
        // onSubmitted before it dismisses, so this flag is true when onDismissed follows a send,
        // and the hint is cleared. After a plain close the flag is false and the typed text is
        // shown instead. It is reset on each dismissal, so the next editor starts fresh.
        private boolean submitted = false;

        @Override
        public void onDismissed(String editText) {
            // 把编辑的内容重新填上
            setHintText(submitted ? "" : editText);
            submitted = false;
            // 重新刷新滚动位置
            onSheetState(-lastTop);
        }

        @Override
        public void onSubmitted(String inputString) {
            submitted = true;
            handleDismissedText(inputString);
        }
    };

}
