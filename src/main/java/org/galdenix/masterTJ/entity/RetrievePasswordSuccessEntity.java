package org.galdenix.masterTJ.entity;

/**
 * 找回密码结果.
 */
public class RetrievePasswordSuccessEntity {
    private int error;
    private DataEntity data;

    public int getError() {
        return error;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String msg;

        public String getMsg() {
            return msg;
        }
    }
}
