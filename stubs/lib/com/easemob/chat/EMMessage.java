// Stand-in for the EaseMob chat SDK's EMMessage, which no registry here serves: a message's time and
// its int attributes.
package com.easemob.chat;

import java.util.HashMap;

public class EMMessage {

    private final long msgTime;
    private final HashMap<String, Integer> attributes = new HashMap<String, Integer>();

    public EMMessage(long msgTime) {
        this.msgTime = msgTime;
    }

    public void setAttribute(String name, int value) {
        attributes.put(name, value);
    }

    // An absent attribute throws, as the SDK does.
    public int getIntAttribute(String name) throws NoSuchFieldException {
        Integer value = attributes.get(name);
        if (value == null) throw new NoSuchFieldException(name);
        return value;
    }

    public long getMsgTime() {
        return msgTime;
    }
}
