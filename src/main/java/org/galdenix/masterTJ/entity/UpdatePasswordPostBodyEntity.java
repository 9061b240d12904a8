package org.galdenix.masterTJ.entity;

/**
 * 修改密码请求参数.
 */
public class UpdatePasswordPostBodyEntity {
    private String oldPassword;
    private String newPassword;
    private String newPassword_t;

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setNewPassword_t(String newPassword_t) {
        this.newPassword_t = newPassword_t;
    }
}
