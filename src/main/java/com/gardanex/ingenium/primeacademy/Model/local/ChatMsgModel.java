package com.gardanex.ingenium.primeacademy.Model.local;

/**
 * One chat message: its type (for example "MSG_TYPE_RECEIVED") and its text.
 */
public class ChatMsgModel {
    private final String msgType;
    private final String msg;

    public ChatMsgModel(String msgType, String msg) {
        this.msgType = msgType;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
