package com.bk.dynamic.core;

import com.bk.dynamic.DynamicView;
import com.tmall.wireless.vaf.virtualview.event.EventData;

import org.json.JSONObject;

/**
 * Handles the events of a card's views (trigger type 0 click, 1 exposure, 2 long click, 3 touch).
 */
public interface IEventInfo {
    boolean isIntercept(int triggerType, String eventId, EventData event, DynamicView view);

    void onProcess(String eventId, JSONObject originData, EventData event, DynamicView view);
}
