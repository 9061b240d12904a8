package org.galdenix.masterTJ.entity;

/**
 * 注册请求参数.
 */
public class RegisterPostBodyEntity {
    private String name;
    private String email;
    private String phone;
    private String password;

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
