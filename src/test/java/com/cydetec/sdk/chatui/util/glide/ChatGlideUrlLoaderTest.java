package com.cydetec.sdk.chatui.util.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Chat images: Glide takes the chat loader from the manifest and tries it first for string urls. */
@RunWith(RobolectricTestRunner.class)
public class ChatGlideUrlLoaderTest {

    @Test
    public void glideAsksTheChatLoaderFirstAndItSendsTheReferer() {
        String url = "http://127.0.0.1:1/a.png";
        List<ModelLoader<String, ?>> loaders = Glide.get(RuntimeEnvironment.getApplication()).getRegistry().getModelLoaders(url);
        assertTrue(loaders.get(0) instanceof ChatGlideUrlLoader);
        Map<String, String> headers = ((ChatGlideUrlLoader) loaders.get(0)).getHeaders(url, 10, 10, new Options()).getHeaders();
        assertEquals("http://portal.example", headers.get("Referer"));
        // hosts other than the IM's get no IM sign-in headers
        assertTrue(headers.toString(), headers.keySet().stream().noneMatch(k -> k.toLowerCase().contains("token")));
    }
}
