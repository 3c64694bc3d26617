/*
 * Builds, once at class initialization, four voice presets with ids 0 to 3, plus a parallel list
 * of their display names. Index i in effectNames names EFFECTS entry i.
 */
package app.ixrevik.ui;

import com.brinovel.zyb.R;
import com.mivivel.business.floatwindow.RealTimeFloat.VoiceDataBean;

import app.resource.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class VoiceEffectPresets {

    public static final List<String> effectNames;

    public static final List<VoiceDataBean> EFFECTS = new ArrayList<>();

    static {
        EFFECTS.add(new VoiceDataBean(0, ResourceUtils.getString(R.string.real_time_original), 1.0, 1.0, 1.0));
        EFFECTS.add(new VoiceDataBean(1, ResourceUtils.getString(R.string.real_time_tom_cat), 8.0, -0.7f, 0.5));
        EFFECTS.add(new VoiceDataBean(2, ResourceUtils.getString(R.string.real_time_uncle), -4.0, -1.0, 1.0));
        EFFECTS.add(new VoiceDataBean(3, ResourceUtils.getString(R.string.real_time_loli), 4.0, 1.5, 2.5));

        effectNames = new ArrayList<>();
        // Names are copied in EFFECTS order, which keeps both lists the same length and order.
        for (VoiceDataBean dataBean: EFFECTS) {
            effectNames.add(dataBean.getVoiceName());
        }
    }
}
