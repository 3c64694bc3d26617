// Stand-in for EaseIMKit (EasePopupMenuHelper).
package com.hyphenate.easeui.modules.menu;

public class EasePopupMenuHelper {
}
