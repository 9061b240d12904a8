package org.galdenix.masterTJ.net_interface;

import org.galdenix.masterTJ.entity.LoginPostBodyEntity;
import org.galdenix.masterTJ.entity.LoginSuccessEntity;
import org.galdenix.masterTJ.entity.LogoutSuccessEntity;
import org.galdenix.masterTJ.entity.RegisterPostBodyEntity;
import org.galdenix.masterTJ.entity.RegisterSuccessEntity;
import org.galdenix.masterTJ.entity.RetrievePasswordPostBodyEntity;
import org.galdenix.masterTJ.entity.RetrievePasswordSuccessEntity;
import org.galdenix.masterTJ.entity.UpdatePasswordPostBodyEntity;
import org.galdenix.masterTJ.entity.UpdatePasswordSuccessEntity;
import org.galdenix.masterTJ.entity.UserInfoEntity;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/*
Login Signup relative interface
 */
public interface LoginSignUpInterface {

    //发送注册数据
    @POST("register")
    Call<RegisterSuccessEntity> postRegisterEntity(@Body RegisterPostBodyEntity registerPostBodyEntity);

    //发送登录信息
    @POST("login")
    Call<LoginSuccessEntity> postLoginEntity(@Body LoginPostBodyEntity loginPostBodyEntity);

    //发送登出信息
    @POST("logout")
    Call<LogoutSuccessEntity> postLogoutEntiy(@Header("Authorization") String authentication);

    //发送找回密码信息
    @POST("back_password")
    Call<RetrievePasswordSuccessEntity> postRetrievePasswordEntity(@Body RetrievePasswordPostBodyEntity retrievePasswordPostBodyEntity);

    //发送修改密码信息
    @POST("update_password")
    Call<UpdatePasswordSuccessEntity> postUpdatePasswordEntity(@Header("Authorization") String authentication, @Body UpdatePasswordPostBodyEntity updatePasswordPostBodyEntity);

    //获取UserInfo
    @POST("user_info")
    Call<UserInfoEntity> postUserInfoEntity(@Header("Authorization") String authentication);
}
