package org.galdenix.masterTJ.net_interface;

import org.galdenix.masterTJ.entity.ArticleContentEntity;
import org.galdenix.masterTJ.entity.ArticleListEntity;
import org.galdenix.masterTJ.entity.NewsArticleBannerEntity;
import org.galdenix.masterTJ.entity.NewsArticleListEntity;
import org.galdenix.masterTJ.entity.NewsCategoryEntity;
import org.galdenix.masterTJ.entity.NewsRecommandBannerEntity;
import org.galdenix.masterTJ.entity.NewsRecommandEntity;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

//项目URL的统一接口
public interface NewsInterface {
    //获取文章的分类列表
    @GET("category")
    Call<NewsCategoryEntity> getCategoryEntity();

    //获取推荐tab轮播图的url列表
    @GET("banner")
    Call<NewsRecommandBannerEntity> getNewsRecommandBannerEntity();

    //获取其他tab轮播图的url列表
    @GET("banner")
    Call<NewsArticleBannerEntity> getNewsArticleBannerEntity(@Query("cid") String cid);

    //获取推荐tab的article版面数据列表
    @GET("recommend")
    Call<NewsRecommandEntity> getRecommandEntity(@Query("page") String page);

    //获取其他tab的article版面数据POST
    @POST("article")
    Call<ArticleListEntity> postNewsArticleListEntity(@Body NewsArticleListEntity newsArticleListEntity);

    //获取article的内容并GET
    @GET("article/{id}")
    Call<ArticleContentEntity> getArticleContentEntity(@Header("Authorization") String authentication, @Path("id") String id);

}
