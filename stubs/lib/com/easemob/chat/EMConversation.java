// Stand-in for the EaseMob chat SDK's EMConversation, which no registry here serves: one user's
// messages in memory, oldest first, with a count of the unread ones.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    private final String userName;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private int unread;

    public EMConversation(String userName) {
        this.userName = userName;
    }

    public void addMessage(EMMessage message, boolean unread) {
        messages.add(message);
        if (unread) this.unread++;
    }

    public String getUserName() {
        return userName;
    }

    public List<EMMessage> getAllMessages() {
        return messages;
    }

    public EMMessage getLastMessage() {
        return messages.get(messages.size() - 1);
    }

    public int getUnreadMsgCount() {
        return unread;
    }
}
