/*
 * Static values fixed when the class first loads: three ids from string resources, and two
 * broadcast actions prefixed with the package name, such as "<package>.LOTTERY_DOLL_PAY_FAILED".
 * BaseApplication must have an instance by then, because packageName reads from it.
 */
package app.constants;

import com.brinovel.zyb.R;
import com.mivivel.base.BaseApplication;

import app.resource.ResourceUtils;

public class AppConstants {
    public static String umengKey = ResourceUtils.getString(R.string.umeng_key);
    public static String wxId = ResourceUtils.getString(R.string.wx_id);
    public static String tdAppId = ResourceUtils.getString(R.string.td_appid);

    public static final String packageName = BaseApplication.getInstance().getBaseContext().getPackageName();
    public static final String lotteryPaySuccessAction = packageName + ".LOTTERY_DOLL_PAY_SUCCESS";
    public static final String lotteryPayFailedAction = packageName + ".LOTTERY_DOLL_PAY_FAILED";
}
