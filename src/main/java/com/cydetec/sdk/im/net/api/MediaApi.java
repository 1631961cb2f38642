package com.cydetec.sdk.im.net.api;

import com.cydetec.sdk.im.net.response.AudioUploadResult;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.FilePreSignedBean;
import com.cydetec.sdk.im.net.response.ImageUploadResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Upload paths, relative to the media base URL.
 */
public interface MediaApi {
    /**
     * The multipart field "log" holds the log file.
     */
    @Multipart
    @POST("upload/log")
    Observable<BaseResponseInfo> uploadLog(@Part MultipartBody.Part log);

    /**
     * The multipart field "image" holds the image; answers the URLs of it and of its thumbnail.
     */
    @Multipart
    @POST("upload/image")
    Observable<ImageUploadResponse> uploadImage(@Part("conv_id") RequestBody convId, @Part MultipartBody.Part image);

    /**
     * The multipart field "audio" holds the recording; answers its URL.
     */
    @Multipart
    @POST("upload/audio")
    Observable<BaseResponse<AudioUploadResult>> uploadAudio(@Part("conv_id") RequestBody convId, @Part MultipartBody.Part audio);

    /**
     * Where to PUT a file (type 0 audio, 1 file, 2 video, 3 image) named name, and the URL it is
     * read from afterwards.
     */
    @GET("upload/presigned")
    Observable<BaseResponse<FilePreSignedBean>> fetchFilePreSignedUrl(@Query("type") int type, @Query("name") String name);
}
