/*
 * Retrofit declarations of the contact group and follow endpoints, each returning an RxJava
 * Observable. The POST calls send form-encoded fields, and any list of ucids goes as a single
 * comma-separated string.
 */
package com.cydetec.sdk.chatui.component.contacts.net.api;

import com.cydetec.sdk.chatui.component.contacts.bean.ContactGroupInfo;
import com.cydetec.sdk.chatui.component.contacts.bean.CreateContractGroupResult;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The user's contact groups and follows. ucid lists are comma separated.
 */
public interface ContactsApi {
    @GET("contacts/group/list")
    Observable<BaseResponse<List<ContactGroupInfo>>> fetchGroupList();

    /**
     * Only the name is sent; the new group comes back as a CreateContractGroupResult.
     */
    @FormUrlEncoded
    @POST("contacts/group/add")
    Observable<BaseResponse<CreateContractGroupResult>> addGroup(@Field("group_name") String groupName);

    @FormUrlEncoded
    @POST("contacts/group/delete")
    Observable<BaseResponseInfo> deleteGroup(@Field("group_id") String groupId);

    /** Adding moves the users out of their other groups. */
    @FormUrlEncoded
    @POST("contacts/group/members/modify")
    Observable<BaseResponseInfo> modifyGroupMembers(@Field("group_id") String groupId, @Field("add_ucids") String addUcids,
                                                    @Field("del_ucids") String delUcids);

    /**
     * The answer maps String keys to Boolean values; all the ucids travel in one form field.
     */
    @FormUrlEncoded
    @POST("contacts/follow/status")
    Observable<BaseResponse<Map<String, Boolean>>> queryFollowStatus(@Field("ucids") String ucids);

    /**
     * One ucid per call, with followType sent as an integer field.
     */
    @FormUrlEncoded
    @POST("contacts/follow/set")
    Observable<BaseResponseInfo> setFollowing(@Field("ucid") String ucid, @Field("follow_type") int followType);
}
