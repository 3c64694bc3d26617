package com.app.chat.im.common.repository;

/** Chat rooms: none are used by the app. */
public class ChatRoomRepository {
}
