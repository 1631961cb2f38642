package com.cydetec.sdk.chatui.component.contacts.net.api;

import com.cydetec.sdk.chatui.component.contacts.net.response.SearchDiscoverBean;
import com.cydetec.sdk.im.net.response.BaseResponse;

import java.util.List;

import retrofit2.http.GET;
import rx.Observable;

/**
 * The suggestions the total search shows while its box is empty.
 */
public interface SearchDiscoverApi {
    @GET("search/discover")
    Observable<BaseResponse<List<SearchDiscoverBean>>> querySearchDiscoverInfo();
}
