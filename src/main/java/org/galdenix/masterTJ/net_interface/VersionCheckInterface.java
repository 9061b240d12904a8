/*
 * Declares a Retrofit GET to "version" that passes the type query and returns a
 * VersionContentEntity.
 */
package org.galdenix.masterTJ.net_interface;

import org.galdenix.masterTJ.entity.VersionContentEntity;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface VersionCheckInterface {
    @GET("version")
    Call<VersionContentEntity> getVersionCheckUpdate(@Query("type") String type);
}
