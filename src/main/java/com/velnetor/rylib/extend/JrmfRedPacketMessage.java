/*
 * Message content for a sent red packet, carrying its id, name, greeting and a display text.
 * obtain fills all four fields and builds the display text. encode turns them into UTF-8 JSON for
 * sending, and writeToParcel writes them in a fixed order.
 */
package com.velnetor.rylib.extend;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * 红包消息：红包ID、祝福语、红包名称，会话列表中显示content
 */
@MessageTag(value = "JRMF:RedPacketMsg", flag = MessageTag.ISCOUNTED)
public class JrmfRedPacketMessage extends MessageContent {

    private String Bribery_ID;
    private String Bribery_Message;
    private String Bribery_Name;
    private String content;

    public static JrmfRedPacketMessage obtain(String briberyId, String briberyName, String briberyMessage) {
        JrmfRedPacketMessage m = new JrmfRedPacketMessage();
        m.Bribery_ID = briberyId;
        m.Bribery_Name = briberyName;
        m.Bribery_Message = briberyMessage;
        // The display text is the name in brackets followed by the greeting; for example, name
        // Gift and greeting Best wishes give [Gift]Best wishes.
        m.content = "[" + briberyName + "]" + briberyMessage;
        return m;
    }

    public String getBribery_ID() {
        return Bribery_ID;
    }

    public String getBribery_Message() {
        return Bribery_Message;
    }

    public String getBribery_Name() {
        return Bribery_Name;
    }

    public String getContent() {
        return content;
    }

    @Override
    public byte[] encode() {
        try {
            // The JSON keys match the field names, and any failure while building or encoding
            // yields null instead of bytes.
            return new JSONObject().put("Bribery_ID", Bribery_ID).put("Bribery_Message", Bribery_Message)
                    .put("Bribery_Name", Bribery_Name).put("content", content).toString().getBytes("UTF-8");
        } catch (JSONException | java.io.UnsupportedEncodingException e) {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in this fixed order, and any reader of the parcel must take the four
        // strings back in the same order.
        dest.writeString(Bribery_ID);
        dest.writeString(Bribery_Message);
        dest.writeString(Bribery_Name);
        dest.writeString(content);
    }
}
