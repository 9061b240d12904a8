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

    public static class DataEntity {
        private String token_type;
        private String access_token;
        private String refresh_token;
        private int expires_in;
        private String msg;

        public String getToken_type() {
            return token_type;
        }

        public String getAccess_token() {
            return access_token;
        }

        public String getRefresh_token() {
            return refresh_token;
        }

        public int getExpires_in() {
            return expires_in;
        }

        public String getMsg() {
            return msg;
        }
    }
}
