package com.mivivel.business.dub.customized.wantcustoized;

import com.alibaba.fastjson.annotation.JSONField;
import com.mivivel.base.BaseItem;

/**
 * One voice line of a customized order: its title and the codeName hash of that title.
 */
public class WantCustomizedVoiceItem extends BaseItem {
    @JSONField(name = "Title")
    public String title;
    @JSONField(name = "CodeName")
    public String codeName;
}
