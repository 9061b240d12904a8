package org.galdenix.masterTJ.entity;

/**
 * 本地保存的手机号和 token, 不是接口返回的 JSON.
 */
public class UserTokenEntity {
    private String phone;
    private UserInfo userInfo;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    // token 字段同登录返回的 LoginSuccessEntity
    public static class UserInfo extends LoginSuccessEntity {
    }
}
