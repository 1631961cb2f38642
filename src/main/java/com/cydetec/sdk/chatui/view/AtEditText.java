/*
 * A chat input box that reports a typed '@', deletes a pattern-matched mention whole on backspace,
 * and guards a fixed prefix in receipt (track) mode. Backspace arrives by two routes, hardware key
 * events in onKeyDown and soft-keyboard calls through a wrapped InputConnection, and both go to
 * handleDelete, which decides whether to consume the delete. The regex set by setPattern is shared
 * by getAtList and handleDelete, so the same pattern both extracts names and defines what one
 * backspace removes.
 */
package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天输入框：输入"@"时通知选人，回删时整体删除一个@对象；回执模式下文本以"[回执消息]"开头，
 * 删到只剩前缀时再删一次即退出回执模式。
 */
public class AtEditText extends AppCompatEditText {

    /**
     * 回执模式的文本前缀
     */
    public static final String TRACK_MODE_PREFIX = "[回执消息]";

    public interface OnAtInputListener {
        void oAtCharacterInput();
    }

    public interface IMyKeyEventListener {
        /**
         * 回执模式下内容已空时又按了回删
         */
        void onDeleteAfterEmpty();
    }

    /**
     * Null when no regex or an empty one was set; then getAtList returns an empty list and
     * mentions are deleted one character at a time.
     */
    private Pattern mPattern;
    private OnAtInputListener mOnAtInputListener;
    private IMyKeyEventListener mDeleteAfterEmpty;
    /**
     * While true, handleDelete keeps TRACK_MODE_PREFIX at the start of the text from being partly
     * erased.
     */
    private boolean mTrackMode;

    public AtEditText(Context context) {
        this(context, null);
    }

    public AtEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public AtEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Watching text changes rather than keys catches '@' from any keyboard, including ones
        // that send no key events.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a typed single "@" asks for a member; pasted text containing one does not.
                if (count == 1 && before == 0 && s.charAt(start) == '@' && mOnAtInputListener != null) {
                    mOnAtInputListener.oAtCharacterInput();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setPattern(String regex) {
        // An empty or null regex turns mention handling off; an invalid one makes Pattern.compile
        // throw PatternSyntaxException.
        mPattern = TextUtils.isEmpty(regex) ? null : Pattern.compile(regex);
    }

    public void setOnAtInputListener(OnAtInputListener listener) {
        mOnAtInputListener = listener;
    }

    public void setmDeleteAfterEmpty(IMyKeyEventListener listener) {
        mDeleteAfterEmpty = listener;
    }

    public boolean ismTrackMode() {
        return mTrackMode;
    }

    /**
     * 关闭回执模式时去掉文本前缀
     */
    public void setTrackMode(boolean trackMode) {
        mTrackMode = trackMode;
        Editable text = getText();
        // Removes the prefix only if the text still starts with it, so turning the mode off twice
        // deletes nothing extra.
        if (!trackMode && text != null && text.toString().startsWith(TRACK_MODE_PREFIX)) {
            text.delete(0, TRACK_MODE_PREFIX.length());
        }
    }

    /**
     * 回执模式下设置内容：前缀加内容，光标移到末尾
     */
    public void setTrackModeText(String content) {
        // Replaces any existing text; null content leaves just the prefix.
        setText(TRACK_MODE_PREFIX + (content == null ? "" : content));
        // Caret at the end so typing continues after the content.
        setSelection(length());
    }

    /**
     * 输入框中按 pattern 匹配出的@对象名称（第一个分组，没有分组时为整段）
     */
    public List<String> getAtList(boolean isEn) {
        List<String> list = new ArrayList<>();
        if (mPattern == null || getText() == null) {
            return list;
        }
        Matcher matcher = mPattern.matcher(getText());
        while (matcher.find()) {
            // With pattern "@(\S+) " over "hi @ann @bo " this yields ann and bo; a pattern without
            // groups yields "@ann " and "@bo ".
            list.add(matcher.groupCount() > 0 ? matcher.group(1) : matcher.group());
        }
        return list;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware backspace; returning true skips the default one-character delete.
        if (keyCode == KeyEvent.KEYCODE_DEL && handleDelete()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection target = super.onCreateInputConnection(outAttrs);
        // No connection to wrap, so none is handed to the keyboard.
        if (target == null) {
            return null;
        }
        // Soft keyboards may send backspace as a DEL key event or as deleteSurroundingText(1, 0);
        // both are intercepted so mentions and the prefix behave alike with any keyboard.
        return new InputConnectionWrapper(target, true) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL
                        && handleDelete()) {
                    return true;
                }
                return super.sendKeyEvent(event);
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // Only a single-character backward delete is routed here; larger deletes go
                // straight to the editor.
                if (beforeLength == 1 && afterLength == 0 && handleDelete()) {
                    return true;
                }
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        };
    }

    /**
     * 处理一次回删；返回 true 表示已处理，不再做默认的单字删除
     */
    private boolean handleDelete() {
        Editable text = getText();
        if (text == null) {
            return false;
        }
        int start = getSelectionStart();
        int end = getSelectionEnd();
        // A selected range is deleted normally, without mention or prefix handling.
        if (start != end) {
            return false;
        }
        // Caret inside or just after the prefix in track mode, e.g. prefix length 6 and caret at
        // 6.
        if (mTrackMode && start <= TRACK_MODE_PREFIX.length() && text.toString().startsWith(TRACK_MODE_PREFIX)) {
            // Text follows the prefix (e.g. "[回执消息]hi" with caret at 6): the delete is swallowed
            // so the prefix survives and nothing is removed.
            if (text.length() > TRACK_MODE_PREFIX.length()) {
                return true;
            }
            // Only the prefix is left: the listener hears it first, then the prefix is removed if
            // the text still starts with it after the callback.
            if (mDeleteAfterEmpty != null) {
                mDeleteAfterEmpty.onDeleteAfterEmpty();
            }
            if (text.toString().startsWith(TRACK_MODE_PREFIX)) {
                text.delete(0, TRACK_MODE_PREFIX.length());
            }
            return true;
        }
        // Caret at the very start has nothing before it to delete.
        if (mPattern == null || start == 0) {
            return false;
        }
        // Scans matches from the start; only one ending exactly at the caret is removed. With
        // pattern "@\S+ " over "hi @ann " and caret at 8, "@ann " (3–8) goes, leaving "hi ".
        Matcher matcher = mPattern.matcher(text);
        while (matcher.find()) {
            if (matcher.end() == start) {
                text.delete(matcher.start(), matcher.end());
                return true;
            }
        }
        // Caret is not at a mention's end, so the default single-character delete proceeds.
        return false;
    }
}
