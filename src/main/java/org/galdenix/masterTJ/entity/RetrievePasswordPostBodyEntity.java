package org.galdenix.masterTJ.entity;

/**
 * 找回密码请求参数.
 */
public class RetrievePasswordPostBodyEntity {
    private String phone;
    private String newPassword;
    private String newPassword_t;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setNewPassword_t(String newPassword_t) {
        this.newPassword_t = newPassword_t;
    }
}
