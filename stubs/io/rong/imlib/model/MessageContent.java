/*
 * Stand-in for RongCloud's io.rong.imlib.model.MessageContent (IM SDK, not served): the base of
 * every message type. The in-memory cloud keeps the objects themselves, so encode() is only
 * there for the message types that implement it.
 */
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {

    public MessageContent() {
    }

    public MessageContent(byte[] data) {
    }

    public abstract byte[] encode();
}
