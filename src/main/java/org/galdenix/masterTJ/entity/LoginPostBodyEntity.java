package org.galdenix.masterTJ.entity;

/**
 * 登录请求参数.
 */
public class LoginPostBodyEntity {
    private String phone;
    private String password;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
