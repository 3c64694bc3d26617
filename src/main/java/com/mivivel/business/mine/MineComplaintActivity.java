package com.mivivel.business.mine;

/** The complaint page (url and title come as extras, as for MineProtocalActivity). */
public class MineComplaintActivity extends MineProtocalActivity {
}
