// Stand-in for the EaseMob chat SDK's EMChatManager, which no registry here serves: there is no chat
// service here; the conversations live in memory (tests put them in through the live table).
package com.easemob.chat;

import java.util.Hashtable;

public class EMChatManager {

    private static final EMChatManager INSTANCE = new EMChatManager();
    private final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    // The live table, keyed by user name.
    public Hashtable<String, EMConversation> getAllConversations() {
        return conversations;
    }
}
