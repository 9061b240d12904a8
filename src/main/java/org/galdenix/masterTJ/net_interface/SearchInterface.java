package org.galdenix.masterTJ.net_interface;

import org.galdenix.masterTJ.entity.NewsSearchListEntity;
import org.galdenix.masterTJ.entity.SearchEntity;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

//Search页接口
public interface SearchInterface {

    //搜索列表
    @POST("article")
    Call<SearchEntity> postNewsSearchListEntity(@Body NewsSearchListEntity newsSearchListEntity);

}
