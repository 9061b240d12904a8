package org.galdenix.masterTJ.entity;

/**
 * 修改密码结果, 与找回密码结果同形: error 和 data.msg.
 */
public class UpdatePasswordSuccessEntity extends RetrievePasswordSuccessEntity {
}
