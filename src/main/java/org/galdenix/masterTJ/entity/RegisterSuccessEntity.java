package org.galdenix.masterTJ.entity;

/**
 * 注册结果, 成功时 data 带 token; 也作为注册事件发送.
 */
public class RegisterSuccessEntity {
    private int error;
    private DataEntity data;

    public int getError() {
        return error;
    }

    public DataEntity getData() {
        return data;
    }

    // token 字段同登录返回的 LoginSuccessEntity, 另有提示信息 msg
    public static class DataEntity extends LoginSuccessEntity {
        private String msg;

        public String getMsg() {
            return msg;
        }
    }
}
