/*
 * A Glide model loader that fetches String URLs through the underlying GlideUrl loader and
 * attaches request headers. Every request gets a fixed Referer header. Requests to a fixed list of
 * IM hosts also get the headers that the IM network layer's header interceptor computes for that
 * URL. Glide creates the loader through the nested Factory when it builds its registry.
 */
package com.cydetec.sdk.chatui.util.glide;

import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;
import com.cydetec.sdk.im.net.IMNetManager;

import java.io.InputStream;
import java.util.Map;

import okhttp3.Request;

public class ChatGlideUrlLoader extends BaseGlideUrlLoader<String> {
    protected ChatGlideUrlLoader(ModelLoader<GlideUrl, InputStream> urlLoader) {
        super(urlLoader);
    }

    protected ChatGlideUrlLoader(ModelLoader<GlideUrl, InputStream> concreteLoader, ModelCache<String, GlideUrl> modelCache) {
        super(concreteLoader, modelCache);
    }

    @Override
    protected String getUrl(String model, int width, int height, Options options) {
        // The model string is used as the URL unchanged, and width, height and options have no
        // effect on it.
        return model;
    }

    @Override
    public boolean handles(String model) {
        // Claims every String model, so once registered this loader serves all string loads, not
        // only IM URLs.
        return true;
    }

    @Override
    protected Headers getHeaders(String model, int width, int height, Options options) {
        LazyHeaders.Builder builder = new LazyHeaders.Builder()
                .addHeader("Referer", "http://portal.example");
        Uri uri = Uri.parse(model);
        if (uri != null) {
            // A URL with no host gives a null host, which matches none of the listed hosts, so
            // only the Referer header is sent.
            String host = uri.getHost();
            // IM hosts need the IM auth headers
            if (TextUtils.equals(host, "msg-api-test.example")
                    || TextUtils.equals(host, "msg-api.example")
                    || TextUtils.equals(host, "10.26.4.5")
                    || TextUtils.equals(host, "msg-media-test.example")
                    || TextUtils.equals(host, "msg-media.example")) {
                Map<String, String> imHeaderParms = getIMHeaderParms(model);
                for (Map.Entry<String, String> entry : imHeaderParms.entrySet()) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }

        return builder.build();
    }

    private Map<String, String> getIMHeaderParms(String model) {
        // An OkHttp Request is built only so the interceptor can read headers off the URL, and it
        // is never executed. OkHttp's url() throws on a string it cannot parse as an HTTP URL.
        Request.Builder extHeaders = new Request.Builder().url(model);
        return IMNetManager.getInstance().getIMHeaderInterceptor().getIMHeaderParams(extHeaders.build());
    }

    static class Factory implements ModelLoaderFactory<String, InputStream> {

        @Override
        public ModelLoader<String, InputStream> build(MultiModelLoaderFactory multiFactory) {
            ModelLoader<GlideUrl, InputStream> modelLoader = multiFactory.build(GlideUrl.class, InputStream.class);
            // Uses the constructor without a ModelCache, so no GlideUrl is reused across loads.
            return new ChatGlideUrlLoader(modelLoader);
        }

        @Override
        public void teardown() {

        }
    }
}
