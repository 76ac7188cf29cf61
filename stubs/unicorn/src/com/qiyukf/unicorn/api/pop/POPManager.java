/*
 * Stand-in for the customer-service chat SDK (not served by any registry): only the members the app
 * calls. init answers, options and user info are kept, and the chat screen opens as a plain activity
 * (ChatStandInActivity) that shows the consult source and echoes what the user sends.
 */
package com.qiyukf.unicorn.api.pop;

import java.util.ArrayList;
import java.util.List;

public class POPManager {
    private static final List<Session> sessions = new ArrayList<>();

    public static List<Session> getSessionList() {
        return new ArrayList<>(sessions);
    }

    public static void deleteSession(String contactId, boolean clearMessages) {
        for (int i = sessions.size() - 1; i >= 0; i--) {
            if (contactId.equals(sessions.get(i).getContactId())) {
                sessions.remove(i);
            }
        }
    }
}
