/*
 * Declares a Retrofit endpoint that posts to "about_me" and returns an AboutUsEntity.
 */
package org.galdenix.masterTJ.net_interface;

import org.galdenix.masterTJ.entity.AboutUsEntity;

import retrofit2.Call;
import retrofit2.http.POST;

public interface AboutUsInterface {
    @POST("about_me")
    Call<AboutUsEntity> getAboutUsEntity();
}
