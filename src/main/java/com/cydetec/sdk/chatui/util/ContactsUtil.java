/*
 * Helpers for contact and conversation lists: opening the phone dialer, sorting contacts,
 * conversations and official accounts by name, and calling a contact through a virtual number. The
 * call path picks the company phone for type 2 users and the mobile number otherwise. It asks the
 * IM service to bind that number, dials the virtual number that comes back, runs caller-supplied
 * actions around the request and shows a toast on every failure. The sorts work in place and leave
 * null lists or lists of fewer than two items untouched.
 */
package com.cydetec.sdk.chatui.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.ui.VirtualNumberRequestCallback;
import com.cydetec.sdk.im.bean.BindPhoneResponse;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.AccountDetailInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ContactsUtil {

    /**
     * Returns null for a null or empty number, so callers must check the result before starting
     * it. ACTION_DIAL only fills in the dialer, and the user still has to place the call.
     */
    public static Intent makeDialPhoneNumberIntent(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        return intent;
    }

    /**
     * Returns true only when the dialer was started. It returns false for an empty number or when
     * no app on the device handles ACTION_DIAL.
     */
    public static boolean dialPhoneNumber(Activity context, String phoneNumber) {
        Intent intent = makeDialPhoneNumberIntent(phoneNumber);
        if (intent == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Orders only by the upper-cased first letter of the spelling of the remark, or of the name
     * when the remark is empty. Anything outside A–Z becomes "#", which sorts before every letter
     * because '#' is below 'A' in char order. For example, the spellings "zhang", "li" and "9x"
     * give "Z", "L" and "#", so the order is "9x", "li", "zhang". Collections.sort is stable, so
     * entries that share a letter keep their input order. Each spelling must be non-empty, because
     * substring(0, 1) needs at least one character.
     */
    public static void sortUserNameByCutomPinYin(List<ShortUserInfo> sortList) {
        if (sortList == null || sortList.size() < 2) {
            return;
        }
        Collections.sort(sortList, new Comparator<ShortUserInfo>() {

            @Override
            public int compare(ShortUserInfo o1, ShortUserInfo o2) {
                String index1;
                String index2;
                if (!TextUtils.isEmpty(o1.remark)) {
                    index1 = CharacterParserUtil.getInstance().getSelling(o1.remark).substring(0, 1).toUpperCase();
                } else {
                    index1 = CharacterParserUtil.getInstance().getSelling(o1.name).substring(0, 1).toUpperCase();
                }
                index1 = index1.matches("[A-Z]") ? index1 : "#";
                if (!TextUtils.isEmpty(o2.remark)) {
                    index2 = CharacterParserUtil.getInstance().getSelling(o2.remark).substring(0, 1).toUpperCase();
                } else {
                    index2 = CharacterParserUtil.getInstance().getSelling(o2.name).substring(0, 1).toUpperCase();
                }
                index2 = index2.matches("[A-Z]") ? index2 : "#";
                if (index1.equals("@")) {
                    return -1;
                } else if (index2.equals("@")) {
                    return 1;
                } else {
                    return index1.compareTo(index2);
                }

            }

        });
    }

    //对联系人列表进行排序
    public static void sortUserNameByPinYin(List<ShortUserInfo> sortList) {
        if (sortList == null || sortList.size() < 2) {
            return;
        }
        // Compares whole names with Simplified Chinese collation rules instead of raw char codes,
        // and sorts the caller's list in place.
        final Collator collator = Collator.getInstance(Locale.SIMPLIFIED_CHINESE);
        Collections.sort(sortList, new Comparator<ShortUserInfo>() {

            @Override
            public int compare(ShortUserInfo o1, ShortUserInfo o2) {
                return collator.compare(o1.name, o2.name);
            }
        });

    }

    /**
     * 对会话列表排序
     *
     * @param sortList
     */
    public static void sortConvNameByPinYin(List<ConvBean> sortList) {
        if (sortList == null || sortList.size() < 2) {
            return;
        }
        final Collator collator = Collator.getInstance(Locale.SIMPLIFIED_CHINESE);
        Collections.sort(sortList, new Comparator<ConvBean>() {
            @Override
            public int compare(ConvBean o1, ConvBean o2) {
                return collator.compare(o1.name, o2.name);
            }
        });
    }

    //对公众号列表进行排序
    public static void sortOfficialAccountByPinYin(List<AccountDetailInfo> sortList) {
        if (sortList == null || sortList.size() < 2) {
            return;
        }
        final Collator collator = Collator.getInstance(Locale.SIMPLIFIED_CHINESE);
        Collections.sort(sortList, new Comparator<AccountDetailInfo>() {
            @Override
            public int compare(AccountDetailInfo o1, AccountDetailInfo o2) {
                return collator.compare(o1.name, o2.name);
            }
        });

    }

    /**
     * 判断userinfo是否拥有手机号
     *
     * @param info
     * @return
     */
    public static boolean hasPhoneNumber(ShortUserInfo info) {
        if (info == null) {
            return false;
        }
        // Prefers compPhone for type 2 users when it is set and uses mobile otherwise. For
        // example, a type 2 user with an empty mobile but a set compPhone returns true. A user of
        // any other type with an empty mobile returns false even if compPhone is set.
        String phoneNumber = info.mobile;
        if (info.type == 2 && !TextUtils.isEmpty(info.compPhone)) {
            phoneNumber = info.compPhone;
        }
        if (!TextUtils.isEmpty(phoneNumber)) {
            return true;
        }
        return false;
    }

    public static void makePhoneCallByVirtualNumber(
            final Activity context,
            final ShortUserInfo userInfo,
            TrimOnAddCompositeSubscription subscriptions,
            final VirtualNumberRequestCallback requestAction,
            final VirtualNumberRequestCallback dismissAction) {
        // Picks the number by the same rule as hasPhoneNumber. userInfo must be non-null, because
        // it is read here without a check.
        String secretPhoneNumber = userInfo.mobile;
        if (userInfo.type == 2 && !TextUtils.isEmpty(userInfo.compPhone)) {
            secretPhoneNumber = userInfo.compPhone;
        }
        if (!TextUtils.isEmpty(secretPhoneNumber)) {
            if (requestAction != null) {
                // requestAction runs before the request starts and dismissAction runs in both
                // callbacks. A pair such as showing and hiding a progress view therefore stays
                // balanced.
                requestAction.action();
            }
            subscriptions.add(IM.getInstance().bindUserPhone(userInfo.ucid, secretPhoneNumber,
                    new CallBackListener<BindPhoneResponse>() {
                        @Override
                        public void onResponse(BindPhoneResponse response) {
                            if (dismissAction != null) {
                                dismissAction.action();
                            }
                            // A missing response or an empty virtual_phone is treated like an
                            // error. The real number is never dialed, only the virtual one.
                            if (response == null || TextUtils.isEmpty(response.virtual_phone)) {
                                ToastUtil.toast(context, R.string.chatui_contacts_get_virtual_phone_number_failed);
                                return;
                            }
                            String virtualPhoneNumber = response.virtual_phone;
                            ContactsUtil.dialPhoneNumber(context, virtualPhoneNumber);
                        }

                        @Override
                        public void onError(IMException e) {
                            if (dismissAction != null) {
                                dismissAction.action();
                            }
                            ToastUtil.toast(context, R.string.chatui_contacts_get_virtual_phone_number_failed);
                        }
                    }));
        } else {
            ToastUtil.toast(context, R.string.chatui_contacts_phone_number_is_empty);
        }
    }
}
