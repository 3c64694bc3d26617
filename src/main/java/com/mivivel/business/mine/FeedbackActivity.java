package com.mivivel.business.mine;

/** The feedback page (url and title come as extras, as for MineProtocalActivity). */
public class FeedbackActivity extends MineProtocalActivity {
}
