/*
 * Lists the device's active SIM subscriptions through SubscriptionManager, keeping the slot,
 * carrier name and number of each. From these it derives the list of non-empty numbers. init must
 * supply a Context first; until then, or without READ_PHONE_STATE, both lists come back empty. The
 * singleton holds that context as its only state.
 */
package com.cydetec.sdk.im.util.risk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The SIM cards in the device (needs READ_PHONE_STATE; without it the lists are empty).
 */
public class SimInfoUtils {
    private static volatile SimInfoUtils sInstance;
    /**
     * Set by init and kept as given. getSimCards returns an empty list while it is null.
     */
    private Context mContext;

    private SimInfoUtils() {
    }

    public static SimInfoUtils getInstance() {
        if (sInstance == null) {
            synchronized (SimInfoUtils.class) {
                if (sInstance == null) {
                    sInstance = new SimInfoUtils();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context;
    }

    /**
     * Lint's permission warning is silenced because lackPermissions is checked before the
     * subscription call.
     */
    @SuppressLint("MissingPermission")
    public List<SimCard> getSimCards() {
        List<SimCard> cards = new ArrayList<>();
        if (mContext == null || PermissionsCheckUtils.lackPermissions(mContext, Manifest.permission.READ_PHONE_STATE)) {
            return cards;
        }
        SubscriptionManager manager = (SubscriptionManager) mContext.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        // A missing service, or a null list when no subscription is active, yields an empty result
        // instead of an error.
        List<SubscriptionInfo> infos = manager == null ? null : manager.getActiveSubscriptionInfoList();
        if (infos != null) {
            for (SubscriptionInfo info : infos) {
                SimCard card = new SimCard();
                card.slot = info.getSimSlotIndex();
                // getCarrierName returns a CharSequence; String.valueOf turns a null one into the
                // text null.
                card.carrier = String.valueOf(info.getCarrierName());
                card.number = info.getNumber();
                cards.add(card);
            }
        }
        return cards;
    }

    public List<String> getSimIDs() {
        List<String> ids = new ArrayList<>();
        for (SimCard card : getSimCards()) {
            // Cards whose number is null or empty are skipped, so this list can be shorter than
            // getSimCards.
            if (!TextUtils.isEmpty(card.number)) {
                ids.add(card.number);
            }
        }
        return ids;
    }

    public static class SimCard {
        public int slot;
        public String carrier;
        public String number;
    }
}
