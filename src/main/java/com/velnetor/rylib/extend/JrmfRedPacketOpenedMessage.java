/*
 * Notification that a red packet was opened, carrying the sender, the opener, the packet id, a
 * done flag and the opener's name. obtain sets all five fields. encode serialises them as UTF-8
 * JSON under keys equal to the field names, and writeToParcel writes them in declaration order.
 * Its tag marks it as persisted only, unlike the counted red-packet message.
 */
package com.velnetor.rylib.extend;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * 红包被领取的通知：发红包的人、领红包的人、红包ID、是否已领完（"1"）、领取人名字
 */
@MessageTag(value = "JRMF:RedPacketOpenedMsg", flag = MessageTag.ISPERSISTED)
public class JrmfRedPacketOpenedMessage extends MessageContent {

    private String sendPacketId;
    private String openPacketId;
    private String envelopeId;
    private String isGetDone;
    private String openName;

    public static JrmfRedPacketOpenedMessage obtain(String sendPacketId, String openPacketId, String envelopeId,
                                                    String isGetDone, String openName) {
        JrmfRedPacketOpenedMessage m = new JrmfRedPacketOpenedMessage();
        m.sendPacketId = sendPacketId;
        m.openPacketId = openPacketId;
        m.envelopeId = envelopeId;
        m.isGetDone = isGetDone;
        m.openName = openName;
        return m;
    }

    public String getSendPacketId() {
        return sendPacketId;
    }

    public String getOpenPacketId() {
        return openPacketId;
    }

    public String getIsGetDone() {
        return isGetDone;
    }

    @Override
    public byte[] encode() {
        try {
            return new JSONObject().put("sendPacketId", sendPacketId).put("openPacketId", openPacketId)
                    .put("envelopeId", envelopeId).put("isGetDone", isGetDone).put("openName", openName)
                    .toString().getBytes("UTF-8");
        } catch (JSONException | java.io.UnsupportedEncodingException e) {
            // Returns null instead of throwing when JSON building or UTF-8 encoding fails, so
            // callers must handle a null payload.
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the fields are declared, so a reader must take the five strings back in
        // this order.
        dest.writeString(sendPacketId);
        dest.writeString(openPacketId);
        dest.writeString(envelopeId);
        dest.writeString(isGetDone);
        dest.writeString(openName);
    }
}
