/*
 * Declares a Retrofit form POST that sends the chosen department id and expects refreshed login
 * info inside the JSON template bean.
 */
package com.ralbelio.cloudoa.net;

import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.cloudoa.account.LoginInfoBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

//切换部门
public interface SwitchCurrentDept {
    @FormUrlEncoded
    @POST("base/authoriza/loginExt/refresh.htm")
    Call<VitoJsonTemplateBean<LoginInfoBean>> set(@Field("deptId") String deptId);
}
