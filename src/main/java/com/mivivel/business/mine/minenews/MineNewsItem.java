package com.mivivel.business.mine.minenews;

import com.mivivel.base.BaseItem;

import f.b.a.n.b;

public class MineNewsItem extends BaseItem {
  @b(name = "Id") public int id;
  @b(name = "Status") public int status;
  /**
   * Annotation names differ from field names: Title is held in vpName, Message in tips.
   */
  @b(name = "Title") public String vpName;
  @b(name = "ImgUrl") public String imgUrl;
  @b(name = "Message") public String tips;
  @b(name = "PackageId") public int vpId;
}
