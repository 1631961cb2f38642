/*
 * Drives the contacts screens as "me" against the local server that ConvTestEnv runs. Each screen
 * is built from the intent its parent started, and the test waits for texts in the window. Setup
 * clears IMNetManager's cached services, builds the environment, reports a connected Wi-Fi
 * network, and stores a message from peer, waiting until local search finds it. Tests then check
 * results on the server through a user's token, in the contact repository through its callbacks,
 * or in SPManager for mass-sending drafts.
 */
package com.cydetec.sdk.chatui.component.contacts;

import static com.cydetec.sdk.chatui.conv.ConvTestEnv.await;
import static com.cydetec.sdk.chatui.conv.ConvTestEnv.click;
import static com.cydetec.sdk.chatui.conv.ConvTestEnv.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.bean.ContactGroupInfo;
import com.cydetec.sdk.chatui.component.contacts.group.AllGroupActivity;
import com.cydetec.sdk.chatui.component.contacts.group.ChooseContactActivity;
import com.cydetec.sdk.chatui.component.contacts.group.EditGroupActivity;
import com.cydetec.sdk.chatui.component.contacts.label.LabelMemberSelectActivity;
import com.cydetec.sdk.chatui.component.contacts.org.OrgListActivity;
import com.cydetec.sdk.chatui.component.contacts.search.SingleSearchActivity;
import com.cydetec.sdk.chatui.component.contacts.search.TotalSearchActivity;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsListActivity;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsUserCacheRequester;
import com.cydetec.sdk.chatui.component.contacts.ui.MassSendingActivity;
import com.cydetec.sdk.chatui.component.contacts.ui.MassSendingReplayActivity;
import com.cydetec.sdk.chatui.component.option.SPManager;
import com.cydetec.sdk.chatui.conv.ConvTestEnv;
import com.cydetec.sdk.chatui.conv.chat.ChatActivity;
import com.cydetec.sdk.chatui.conv.chat.chatintent.ChatFragmentExtrasBuilder;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import localserver.ContactsRoutes;
import localserver.ImState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The contacts screens, searches, groups, label member choice and mass sending, as "me" against the local server. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    /**
     * Rebuilt in setUp and closed in tearDown, so each test starts from its own server.
     */
    private ConvTestEnv env;

    @Before
    public void setUp() throws Exception {
        // IMNetManager keeps the services of createApi across re-inits: drop those bound to an earlier test's server
        Field apis = IMNetManager.class.getDeclaredField("mExternalApiMap");
        // getDeclaredField together with setAccessible reads the field whatever its access
        // modifier.
        apis.setAccessible(true);
        ((Map<?, ?>) apis.get(IMNetManager.getInstance())).clear();
        // The map is cleared before the environment is built, so nothing the new environment
        // creates is thrown away.
        env = new ConvTestEnv();
        // Gives every test in this class an active network reported as connected Wi-Fi.
        ConnectivityManager cm = (ConnectivityManager) env.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // a one-to-one chat with peer, stored on the device
        env.send("t-peer", env.conv("t-peer", 1, "me"), -1, "apple pie");
        // Local search returning the message shows it is stored on the device; the search tests
        // depend on it.
        await(() -> !IM.getInstance().searchMsgRecord("apple").toBlocking().first().isEmpty());
    }

    @After
    public void tearDown() {
        env.close();
    }

    /**
     * The decor view covers the whole window, including the title bar buttons that some tests look
     * up.
     */
    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The row (of a list) showing the text. */
    private static View row(View root, String text) {
        // Assumes the text view sits two levels below the row. find returning null, because the
        // text is absent, fails here with a NullPointerException.
        return (View) find(root, text).getParent().getParent();
    }

    @Test
    public void searchesEverythingThenOneKind() throws Exception {
        // A group with both me and peer, titled by "other" through the server; the group search
        // below must find it under its new title.
        long group = env.conv("t-other", 2, "me,peer");
        env.as("t-other", "POST", "conv/title/set", "conv_id", String.valueOf(group), "title", "Fruit club");
        await(() -> !IM.getInstance().searchGroupConv("Fruit").toBlocking().first().isEmpty());

        TotalSearchActivity total = Robolectric.buildActivity(TotalSearchActivity.class).setup().get();
        ((EditText) total.findViewById(R.id.chatui_et_total_search_input)).setText("apple");
        // Both a section header and the stored message must show before the test clicks the
        // result.
        await(() -> find(root(total), "聊天记录") != null && find(root(total), "apple pie") != null);
        click(root(total), "apple pie");
        // Clicking a message result must open the chat, checked by the started component's class
        // name.
        Intent chat = shadowOf(total).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());

        // The single-kind search is started from the total search activity, so its intent is read
        // from that activity's shadow.
        SingleSearchActivity.startSingleSeatchActivity(total, SingleSearchActivity.SearchType.TYPE_GROUP, "Fruit");
        SingleSearchActivity single = Robolectric.buildActivity(SingleSearchActivity.class,
                shadowOf(total).getNextStartedActivity()).setup().get();
        await(() -> find(root(single), "Fruit club") != null);
    }

    @Test
    public void anEmptySearchSuggestsPagesThatOpenByScheme() throws Exception {
        long group = env.conv("t-other", 2, "me,peer");
        env.as("t-other", "POST", "conv/title/set", "conv_id", String.valueOf(group), "title", "Fruit club");
        // The server returns a suggestion whose page opens by scheme; it appears while the search
        // input is still empty.
        ContactsRoutes.of(env.server).addDiscover("Go to", "My groups", "cydetec://ljim/menu/contacts/groupchat");
        TotalSearchActivity total = Robolectric.buildActivity(TotalSearchActivity.class).setup().get();
        await(() -> find(root(total), "Go to") != null && find(root(total), "My groups") != null);
        click(root(total), "My groups");
        // The scheme must resolve to ContactsListActivity; building it from the intent and finding
        // the group title proves the page works.
        ContactsListActivity groups = Robolectric.buildActivity(ContactsListActivity.class,
                shadowOf(total).getNextStartedActivity()).setup().get();
        await(() -> find(root(groups), "Fruit club") != null);
    }

    @Test
    public void listsAnOrganisationAndChatsWithAMember() {
        // Both users get the same org_code, so both should be listed under org1.
        ImState.of(env.server).signIn("peer", "Peer", "t-peer").org_code = "org1";
        ImState.of(env.server).signIn("other", "Other", "t-other").org_code = "org1";
        Activity org = Robolectric.buildActivity(OrgListActivity.class,
                OrgListActivity.getStartIntent(env.app, "Org One", "org1")).setup().get();
        await(() -> find(root(org), "Peer") != null && find(root(org), "Other") != null);
        row(root(org), "Other").findViewById(R.id.chatui_ib_contacts_send_msg).performClick();
        Intent chat = shadowOf(org).getNextStartedActivity();
        // The chat is addressed by the user's id "other", not by the shown name "Other".
        assertEquals("other", chat.getStringExtra(ChatFragmentExtrasBuilder.EXTRA_USER_ID));
    }

    @Test
    public void createsAGroupAndChoosesItsMembers() throws Exception {
        AllGroupActivity all = Robolectric.buildActivity(AllGroupActivity.class).setup().get();
        // Saving the new group in the dialog both opens the editor and refreshes the list. The
        // group name is followed by its member count, zero here.
        click(root(all), "新建分组");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_group_name)).setText("Family");
        dialog.findViewById(R.id.tv_save).performClick();
        Intent[] edit = new Intent[1];
        // The editor starts asynchronously after the save, so the check repeats until an intent
        // appears.
        await(() -> (edit[0] = shadowOf(all).getNextStartedActivity()) != null);
        assertEquals(EditGroupActivity.class.getName(), edit[0].getComponent().getClassName());
        await(() -> find(root(all), "Family（0）") != null);

        EditGroupActivity editor = Robolectric.buildActivity(EditGroupActivity.class, edit[0]).setup().get();
        click(root(editor), "添加成员");
        ChooseContactActivity choose = Robolectric.buildActivity(ChooseContactActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        await(() -> find(root(choose), "Peer") != null);
        click(root(choose), "Peer");
        click(root(choose), "完成");
        await(() -> find(root(editor), "Peer") != null);
        // Only one group exists for me, so the first entry of the server's list is the one just
        // made.
        JsonObject family = env.as("t-me", "GET", "contacts/group/list").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("Family", family.get("group_name").getAsString());
        assertEquals("[\"peer\"]", family.get("group_member_list").toString());
    }

    @Test
    public void groupNamesAreCheckedAndAContactIsInOneGroup() {
        // Two groups created through the repository, used below as targets for moving peer.
        ContactGroupInfo a = operate("A", null).group;
        ContactGroupInfo b = operate("B", null).group;
        // A second group with an existing name fails, and the callback reports this error text.
        assertEquals("分组名称已存在", operate("A", null).error);
        // An eleven-character name is refused.
        assertFalse(operate("12345678901", null).success);
        assertTrue(operate(null, a).success);
        // Moving peer into B after A should leave peer in B alone.
        assertTrue(operate(null, b).success);
        List<List<ContactGroupInfo>> loaded = new ArrayList<>();
        // getContactsGroupInfo answers through a callback, so the list is collected and waited
        // for.
        ContactsManager.getInstance().getContactsRepository().getContactsGroupInfo(loaded::add);
        await(() -> !loaded.isEmpty());
        List<ContactGroupInfo> list = loaded.get(0);
        // The created groups come in creation order, followed by the ungrouped entry. Each entry's
        // member list is checked: only B holds peer, and the ungrouped entry is empty too.
        assertEquals(Arrays.asList("A", "B", "未分组"), Arrays.asList(list.get(0).group_name, list.get(1).group_name, list.get(2).group_name));
        assertEquals(Arrays.asList(), list.get(0).group_member_list);
        assertEquals(Arrays.asList("peer"), list.get(1).group_member_list);
        assertEquals(Arrays.asList(), list.get(2).group_member_list);
    }

    /**
     * Holds the three values of one GroupOperateCallback call for the caller to check.
     */
    private static final class Result {
        boolean success;
        String error;
        ContactGroupInfo group;
    }

    /** Adds a group of the name, or (name null) moves peer into the group. */
    private static Result operate(String name, ContactGroupInfo into) {
        Result result = new Result();
        // An array so the lambda can flip the flag that the wait below reads.
        boolean[] done = new boolean[1];
        IGroupDataSource.GroupOperateCallback callback = (success, error, group) -> {
            result.success = success;
            result.error = error;
            result.group = group;
            done[0] = true;
        };
        GroupRepository groups = ContactsManager.getInstance().getContactsRepository();
        if (name != null) {
            ContactGroupInfo group = new ContactGroupInfo();
            group.group_name = name;
            groups.addGroup(group, callback);
        } else {
            // Passes peer's id as the members; the third argument stays null here.
            groups.modifyGroupMembers(into, Arrays.asList("peer"), null, callback);
        }
        // Blocks until the callback has run once, so each call completes before the next starts.
        await(() -> done[0]);
        return result;
    }

    @Test
    public void choosesLabelMembersAmongRecentContacts() {
        // With no preset members, the screen lists peer, who has a stored chat from setUp.
        LabelMemberSelectActivity select = Robolectric.buildActivity(LabelMemberSelectActivity.class,
                LabelMemberSelectActivity.getStartIntent(env.app, null, null)).setup().get();
        await(() -> find(root(select), "Peer") != null);
        View confirm = select.findViewById(R.id.base_title_right_text_btn);
        // Confirm stays disabled until at least one contact is ticked.
        assertFalse(confirm.isEnabled());
        row(root(select), "Peer").findViewById(R.id.chatui_group_create_cb_select).performClick();
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        // The chosen contacts come back in the result intent under EXTRA_DATA_EDITING, identified
        // by their ucid.
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        ArrayList<ShortUserInfo> chosen = shadowOf(select).getResultIntent()
                .getParcelableArrayListExtra(LabelMemberSelectActivity.EXTRA_DATA_EDITING);
        assertEquals("peer", chosen.get(0).ucid);
    }

    @Test
    public void massSendsToTheChosenContacts() throws Exception {
        MassSendingActivity writer = Robolectric.buildActivity(MassSendingActivity.class).setup().get();
        ((EditText) writer.findViewById(R.id.et_content)).setText("hi all");
        writer.findViewById(R.id.footer_btn).performClick();
        // The footer button on the written text opens MassSendingReplayActivity, which at once
        // asks for receivers through LabelMemberSelectActivity for a result.
        Intent next = shadowOf(writer).getNextStartedActivity();
        assertEquals(MassSendingReplayActivity.class.getName(), next.getComponent().getClassName());
        MassSendingReplayActivity sender = Robolectric.buildActivity(MassSendingReplayActivity.class, next).setup().get();
        Intent choose = shadowOf(sender).getNextStartedActivityForResult().intent;
        assertEquals(LabelMemberSelectActivity.class.getName(), choose.getComponent().getClassName());

        ArrayList<ShortUserInfo> receivers = new ArrayList<>();
        for (String ucid : new String[]{"peer", "other"}) {
            ShortUserInfo user = new ShortUserInfo();
            user.ucid = ucid;
            receivers.add(user);
        }
        Bundle result = new Bundle();
        result.putParcelableArrayList(LabelMemberSelectActivity.EXTRA_DATA_EDITING, receivers);
        // Delivers the choice directly, without running the selection screen, with two receivers
        // built from their ucids alone.
        shadowOf(sender).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtras(result));
        // Sending must finish both the writer and the sender screen.
        await(() -> writer.isFinishing() && sender.isFinishing());
        for (String token : new String[]{"t-peer", "t-other"}) {
            // Each receiver's conversation list, read with that user's token, must show the text
            // as a summary.
            assertTrue(env.as(token, "GET", "user/conv/list", "offset", "0", "limit", "20").toString().contains("\"summary\":\"hi all\""));
        }
    }

    @Test
    public void aStoredMassSendingDraftComesBackWithItsImages() {
        // Drafts are stored under a key that ends with the current user's id.
        String key = MassSendingActivity.KEY_MASS_SENDING_CONTENT + IMManager.getInstance().getUserId();
        String image = "{\"type\":0,\"imagePath\":\"/sdcard/a.jpg\",\"imageUrl\":\"http://img/a.jpg\",\"thumbnail\":\"http://img/a_t.jpg\"}";
        // a draft of an image alone can be sent
        SPManager.getInstance().save(key, "{\"imageUrlList\":[" + image + "]}");
        MassSendingActivity writer = Robolectric.buildActivity(MassSendingActivity.class).setup().get();
        // Opening the writer loads the stored draft, and an image with no text is enough to enable
        // sending.
        assertTrue(writer.findViewById(R.id.footer_btn).isEnabled());

        // a draft of text and an image keeps its image; once the image is deleted, the text alone
        SPManager.getInstance().save(key, "{\"text\":\"hi all\",\"imageUrlList\":[" + image + "]}");
        MassSendingActivity again = Robolectric.buildActivity(MassSendingActivity.class).setup().get();
        // The image survives loading the draft, since the stored draft still lists one image.
        assertEquals(1, stored(key).getAsJsonArray("imageUrlList").size());
        again.findViewById(R.id.deleteIconAudioView).performClick();
        assertEquals("hi all", stored(key).get("text").getAsString());
        // Deleting the image rewrites the stored draft: the text stays and the image list becomes
        // empty.
        assertEquals(0, stored(key).getAsJsonArray("imageUrlList").size());
    }

    private static JsonObject stored(String key) {
        // Reads the stored draft back as JSON. With nothing stored, getString returns the null
        // default and the parse fails.
        return JsonParser.parseString(SPManager.getInstance().getString(key, null)).getAsJsonObject();
    }

    @Test
    public void contactsListLoadsAGroupsMembersAndOpensTheirChat() {
        ContactsListActivity contacts = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
        // Waits for the ungrouped entry and a group header showing a count of one before
        // expanding.
        await(() -> find(root(contacts), "未分组") != null && find(root(contacts), "(1)") != null);
        ((ExpandableListView) contacts.findViewById(R.id.expandable_list_view_contacts_list)).expandGroup(2);
        await(() -> find(root(contacts), "Peer") != null);
        row(root(contacts), "Peer").findViewById(R.id.chatui_ib_contacts_send_msg).performClick();
        Intent chat = shadowOf(contacts).getNextStartedActivity();
        assertEquals("peer", chat.getStringExtra(ChatFragmentExtrasBuilder.EXTRA_USER_ID));
        // the members are now stored on the device, in the order asked, unknown ones left out
        List<ShortUserInfo> cached = new ContactsUserCacheRequester().getUserInfos(Arrays.asList("nobody", "peer"));
        // Of the two ids asked for, only peer is cached; the unknown id gives no entry.
        assertEquals(1, cached.size());
        assertEquals("Peer", cached.get(0).name);
    }
}
