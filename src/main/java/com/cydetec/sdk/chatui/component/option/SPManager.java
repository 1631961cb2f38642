/*
 * Wraps one SharedPreferences file per name, cached so that every getInstance call with the same
 * name returns one shared manager. save picks the typed put from the value's runtime type and
 * stores any other object as JSON text. getList parses such text back element by element. Writes
 * go through apply, so they are visible to reads at once and reach disk asynchronously.
 */
package com.cydetec.sdk.chatui.component.option;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A named preferences store of the chat UI. Values are kept by their type; any other object
 * (e.g. a list) is kept as JSON.
 */
public class SPManager {
    private static final String DEFAULT_NAME = "chatui_sp";
    /**
     * Only touched inside the synchronized getInstance and never emptied, so each manager lives
     * for the whole process.
     */
    private static final Map<String, SPManager> INSTANCES = new HashMap<>();
    private final SharedPreferences mPreferences;

    private SPManager(String name) {
        // ContextHolder must already hold the application context before the first getInstance
        // call.
        mPreferences = ContextHolder.appContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPManager getInstance() {
        return getInstance(DEFAULT_NAME);
    }

    public static synchronized SPManager getInstance(String name) {
        SPManager manager = INSTANCES.get(name);
        if (manager == null) {
            manager = new SPManager(name);
            INSTANCES.put(name, manager);
        }
        return manager;
    }

    public void save(String key, Object value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        // A null value falls through to the String branch, and putString with null removes the
        // key.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof String || value == null) {
            editor.putString(key, (String) value);
        } else {
            editor.putString(key, JsonTools.toJson(value));
        }
        editor.apply();
    }

    public void delete(String key) {
        mPreferences.edit().remove(key).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public float getFloat(String key, float defValue) {
        return mPreferences.getFloat(key, defValue);
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    /**
     * A list saved as JSON, or null when none is saved.
     */
    public <T> List<T> getList(String key, Class<T> clazz) {
        // Null here means the key was never saved or was deleted.
        String json = mPreferences.getString(key, null);
        if (json == null) {
            return null;
        }
        JsonElement element = JsonParser.parseString(json);
        // A saved JSON object or plain value is treated like an absent key and also gives null.
        if (!element.isJsonArray()) {
            return null;
        }
        List<T> list = new ArrayList<>();
        for (JsonElement item : (JsonArray) element) {
            // Each array element is turned back into text and parsed on its own into clazz.
            list.add(JsonTools.fromJson(item.toString(), clazz));
        }
        return list;
    }
}
