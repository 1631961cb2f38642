package com.cydetec.sdk.chatui.conv.chat.event;

/**
 * An assistant answer picked into the input box, with what its sending reports
 * (also carried as JSON in a scheme's im_dig_data).
 */
public class SmartAssistantNoticeItemClickEvent {
    public String send_event_id;
    public int position;
    public String id;
    public int type;
    public String payload;
    public String msg_attr;
    public long massage_id;
    public String answer_type;
    public String business_id;
    public int view_type;
    /** The list position of the card the answer came from (folded after sending). */
    public int sourceMsgPosition = -1;

    public SmartAssistantNoticeItemClickEvent(String sendEventId, int position, long id, int type, String payload,
                                              String msgAttr, long massageId, String answerType, String businessId, int viewType) {
        this(sendEventId, position, String.valueOf(id), type, payload, msgAttr, massageId, answerType, businessId, viewType);
    }

    public SmartAssistantNoticeItemClickEvent(String sendEventId, int position, String id, int type, String payload,
                                              String msgAttr, long massageId, String answerType, String businessId, int viewType) {
        this.send_event_id = sendEventId;
        this.position = position;
        this.id = id;
        this.type = type;
        this.payload = payload;
        this.msg_attr = msgAttr;
        this.massage_id = massageId;
        this.answer_type = answerType;
        this.business_id = businessId;
        this.view_type = viewType;
    }
}
