/*
 * Holds one news entry read by fastjson, where each JSONField name gives the JSON key that fills
 * the field, so Title fills vpName.
 */
package com.mivivel.business.mine.minenews;

import com.mivivel.base.BaseItem;

import com.alibaba.fastjson.annotation.JSONField;

public class MineNewsItem extends BaseItem {
  @JSONField(name = "Id") public int id;
  @JSONField(name = "Status") public int status;
  @JSONField(name = "Title") public String vpName;
  @JSONField(name = "ImgUrl") public String imgUrl;
  @JSONField(name = "Message") public String tips;
  @JSONField(name = "PackageId") public int vpId;
}
