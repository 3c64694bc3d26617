// Stand-in for EaseIMKit (EaseInputMenuStyle).
package com.hyphenate.easeui.modules.chat;

public enum EaseInputMenuStyle { All, DISABLE_VOICE, DISABLE_EMOJICON, DISABLE_VOICE_EMOJICON, ONLY_TEXT }
