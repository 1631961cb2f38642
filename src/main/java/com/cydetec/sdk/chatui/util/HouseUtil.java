package com.cydetec.sdk.chatui.util;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.biz.msg.SecondHandHouseCardBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Texts of house cards.
 */
public final class HouseUtil {

    private HouseUtil() {
    }

    /** Layout, area and orientation, the ones present joined by " | ", e.g. "3室2厅 | 89㎡ | 南北". */
    public static String getSecondHandHouseDescription(Context context, SecondHandHouseCardBean bean) {
        List<String> parts = new ArrayList<>();
        if (!TextUtils.isEmpty(bean.frame)) {
            parts.add(bean.frame);
        }
        if (bean.area > 0) {
            parts.add(context.getString(R.string.chatui_house_area, plain(bean.area)));
        }
        if (!TextUtils.isEmpty(bean.orientation)) {
            parts.add(bean.orientation);
        }
        return TextUtils.join(" | ", parts);
    }

    /** The given price text, else the price in ten-thousands for a sale (houseType 1) or per month. */
    public static String getHousePriceDisplayString(Context context, int houseType, double price, String priceText) {
        if (!TextUtils.isEmpty(priceText)) {
            return priceText;
        }
        if (price <= 0) {
            return "";
        }
        return context.getString(houseType == 1 ? R.string.chatui_house_price_sale : R.string.chatui_house_price_rent,
                plain(price));
    }

    private static String plain(double value) {
        return new BigDecimal(String.valueOf(value)).stripTrailingZeros().toPlainString();
    }
}
