package com.cydetec.sdk.chatui.conv.chat.speechinput;

import static com.cydetec.sdk.chatui.conv.ConvTestEnv.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvTestEnv;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.AudioMsgBean;
import com.cydetec.sdk.im.db.table.Msg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Audio to text: a voice message's stored file goes to the speech server and its text into the message. */
@RunWith(RobolectricTestRunner.class)
public class SpeechInputHelperTest {
    private ConvTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new ConvTestEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void voiceMessageIsRecognisedByItsStoredFile() {
        ConvBean conv = new ConvBean();
        conv.convId = 5;
        conv.convType = 1;
        Msg msg = audio("{\"url\":\"http://127.0.0.1/im/voice/a1b2.amr\",\"duration\":3}");
        SpeechInputHelper.audio2Text(env.app, conv, msg);
        await(() -> JsonUtil.fromJson(msg.getMsgContent(), AudioMsgBean.class).text != null);
        AudioMsgBean bean = JsonUtil.fromJson(msg.getMsgContent(), AudioMsgBean.class);
        // the server names the file it was given: the stored path with the opus extension
        assertEquals("[ref:im/voice/a1b2.opus]", bean.text);
        assertTrue(bean.showText);

        // a message without a usable url shows the failure text
        Msg broken = audio("{\"duration\":3}");
        SpeechInputHelper.audio2Text(env.app, conv, broken);
        assertEquals(env.app.getString(R.string.chatui_audio2text_failed),
                JsonUtil.fromJson(broken.getMsgContent(), AudioMsgBean.class).text);
    }

    private static Msg audio(String content) {
        Msg msg = new Msg();
        msg.setConvId(5);
        msg.setMsgId(1);
        msg.setMsgType(-3);
        msg.setMsgFrom("peer");
        msg.setMsgContent(content);
        return msg;
    }
}
