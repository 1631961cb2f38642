/*
 * Tests dynamic cards in a one-to-one chat against the local server. A layout template is
 * published over HTTP, then a card message naming it by cardID is sent. The opened chat screen
 * must render the bound title, load the picture the server serves, and run the title's action link
 * when it is tapped. A second test sends a card with cardID 5 and a three-digit button colour,
 * with no template published here, and checks that its title, label and button text show. Two
 * depth-first searches pick out the first DynamicView and the first ImageView under a view.
 */
package com.cydetec.sdk.chatui.conv.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bk.dynamic.DynamicView;
import com.cydetec.sdk.chatui.R;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A dynamic card in the chat: its picture is fetched by the chat's image loader, a tap runs its scheme. */
@RunWith(RobolectricTestRunner.class)
public class ChatDynamicCardTest extends ChatScreenEnv {

    @Test
    public void cardShowsItsPictureAndATapRunsItsScheme() throws IOException {
        // The template name must match the "im_card_60" path segment. The ${title}, ${link} and
        // ${pic} placeholders are filled from the uiModel sent below, so the image's src becomes
        // the served file URL.
        publish("im_card_60", "{\"name\":\"im_card_60\",\"type\":\"layout\",\"children\":["
                + "{\"type\":\"text\",\"text\":\"${title}\",\"action\":\"${link}\"},{\"type\":\"image\",\"src\":\"${pic}\"}]}");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 40x20 PNG is encoded so the loaded drawable's 2:1 ratio can be told apart from a
        // square placeholder.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        // putFile stores the bytes on the test server and returns the URL that is put into the
        // card's pic field.
        String pic = server.putFile("room.png", png.toByteArray());
        long convId = convWith("t-peer", "me");
        // Type 331 carries the card JSON. cardID 60 ties it to the im_card_60 template published
        // above, and the link's copyText scheme carries content=room-7.
        send("t-peer", convId, 331, "{\"cardID\":60,\"uiModel\":{\"title\":\"两居室\",\"link\":\"cydetec://ljim/copyText?content=room-7\","
                + "\"pic\":\"" + pic + "\"}}");

        Activity chat = open(ChatFragment.buildIntentExtras("{}").convId(convId).get());
        RecyclerView list = chat.findViewById(R.id.chat_list_view);
        // The title text only exists once the template has been rendered and bound, so waiting for
        // it also waits for the card.
        await(() -> findExact(list, "两居室") != null);
        // The search starts at the list because the card sits inside a row view, not at the top
        // level.
        DynamicView card = dynamicView(list);
        assertNotNull(card);
        ImageView image = image(card);
        // the 40x20 picture replaces the square loading placeholder
        await(() -> {
            Drawable drawable = image.getDrawable();
            // For the picture, 40 == 2 * 20 holds. A square placeholder has width equal to height,
            // so the wait ends only once the real bitmap is set. Density scaling changes both
            // sides alike and keeps the ratio.
            return drawable != null && drawable.getIntrinsicWidth() == 2 * drawable.getIntrinsicHeight();
        });

        TextView title = findExact(list, "两居室");
        // Clicking the title runs its action scheme. The clipboard check below shows the content
        // query parameter, room-7, reached the copyText handler.
        title.performClick();
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("room-7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aStaticCardShowsItsLabelAndAButtonWithAShortColour() throws IOException {
        long convId = convWith("t-peer", "me");
        // "#F30" is the short three-digit hex form the test name refers to. The card must still
        // render with it, and both the label and the button text must end up visible.
        send("t-peer", convId, 331, "{\"cardID\":5,\"uiModel\":{\"textTitle\":\"两居室\",\"label\":\"新上\","
                + "\"button\":{\"text\":\"看房\",\"textColor\":\"#F30\"}}}");

        Activity chat = open(ChatFragment.buildIntentExtras("{}").convId(convId).get());
        RecyclerView list = chat.findViewById(R.id.chat_list_view);
        await(() -> findExact(list, "两居室") != null);
        assertEquals(View.VISIBLE, findExact(list, "看房").getVisibility());
        assertEquals(View.VISIBLE, findExact(list, "新上").getVisibility());
    }

    /**
     * PUTs the template JSON to dynamic/template/<name> on the test server and fails unless the
     * reply is 200. The try-with-resources closes the response body.
     */
    private static void publish(String name, String template) throws IOException {
        Request request = new Request.Builder().url(server.baseUrl() + "dynamic/template/" + name)
                .put(RequestBody.create(template, MediaType.get("application/json"))).build();
        try (Response response = HTTP.newCall(request).execute()) {
            assertEquals(200, response.code());
        }
    }

    /**
     * Pre-order, depth-first search. It returns the view itself if it matches, otherwise the first
     * match among its children in index order, or null when there is none. For example, a row
     * holding a TextView and then a DynamicView returns the DynamicView once the TextView yields
     * null.
     */
    private static DynamicView dynamicView(View view) {
        if (view instanceof DynamicView) {
            return (DynamicView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DynamicView found = dynamicView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Same search as dynamicView, but for ImageView. Started from the card, it only sees the
     * card's own images and takes the first in child order.
     */
    private static ImageView image(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = image(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
