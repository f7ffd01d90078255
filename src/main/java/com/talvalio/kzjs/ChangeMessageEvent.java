/*
 * Carries an int type through EventBus, with an optional string payload. MineFragment switches on
 * the type. The one-argument constructor leaves value null, so subscribers must not rely on it.
 */
package com.talvalio.kzjs;

/**
 * EventBus 消息：type 区分消息种类，value 为可选的附带内容。
 */
public class ChangeMessageEvent {
    private int type;
    private String value;

    public ChangeMessageEvent(int type) {
        this.type = type;
    }

    public ChangeMessageEvent(int type, String value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
