package org.galdenix.masterTJ.net_interface;

import org.galdenix.masterTJ.entity.FavoriteContentEntity;
import org.galdenix.masterTJ.entity.FavoriteSwitchEntity;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

//收藏接口
public interface FavoriteInterface {

    //获取收藏内容
    @GET("collect/2")
    Call<FavoriteContentEntity> getFavoriteContent(@Header("Authorization") String authentication);

    //是否收藏本文章
    @POST("is_collection")
    Call<FavoriteSwitchEntity> postFavoriteSwitchEntity(@Header("Authorization") String authentication, @Query("article_id") String article_id);
}
