// Stand-in for the virtual-view engine (outside library): a text node; "text" is the text or an expression.
package com.tmall.wireless.vaf.virtualview.view.text;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tmall.wireless.vaf.framework.VafContext;
import com.tmall.wireless.vaf.virtualview.core.ViewBase;
import com.tmall.wireless.vaf.virtualview.core.ViewCache;

public class TextBase extends ViewBase {
    private String mText = "";

    public TextBase(VafContext context) {
        super(context);
    }

    @Override
    protected View createNativeView(Context context) {
        return new TextView(context);
    }

    @Override
    protected void onBind(Object data) {
        Object text = ViewCache.resolve(mTemplate.optString("text", ""), data);
        mText = text == null ? "" : String.valueOf(text);
        ((TextView) mNativeView).setText(mText);
    }

    public String getText() {
        return mText;
    }
}
