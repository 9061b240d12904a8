package org.galdenix.masterTJ.entity;

/**
 * 注销结果, code 200 为成功; 也作为注销事件发送.
 */
public class LogoutSuccessEntity {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
