/*
 * Immutable pair of a message string and a data map, created only through getInstance because the
 * constructor is private.
 */
package com.sytator.ruizplugin_map.util;

import java.util.Map;

/**
 * 包装了message
 */
public class MessageWrap {
    /**
     * 消息
     */
    public final String message;
    /**
     * 数据
     */
    public final Map<String, Object> data;
    public static MessageWrap getInstance(String message, Map<String, Object> data) {
        return new MessageWrap(message, data);
    }
    /**
     * 包装了message,和对应数据
     */
    private MessageWrap(String message, Map<String, Object> data) {
        this.message = message;
        // The map is stored by reference, so the caller's later changes to it show here.
        this.data = data;
    }
}
