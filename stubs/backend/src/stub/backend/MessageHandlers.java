/*
 * Backend stand-in (test scope only): the message area of the shop API - the system message list
 * (since a date, by kind), a message's details (read on opening), clearing them.
 */
package stub.backend;

import java.util.ArrayList;
import java.util.List;

import static stub.backend.Call.fail;
import static stub.backend.Call.m;
import static stub.backend.Call.ok;

final class MessageHandlers {

    void register(BackendServer s) {
        s.on("api/msg/syscenter", c -> {
            Store.User u = c.userOrNull();
            String since = c.s("edate", ""), kind = c.s("receivetype", "");
            List<Store.Message> list = new ArrayList<>();
            for (Store.Message msg : u == null ? c.store.messages : u.messages) {
                if (msg.pdate.compareTo(since) > 0 && (kind.isEmpty() || kind.equals(msg.type))) {
                    list.add(msg);
                }
            }
            return ok(m("list", c.page(list)));
        });
        s.on("api/msg/syscenter-info", c -> {
            Store.User u = c.userOrNull();
            for (Store.Message msg : u == null ? c.store.messages : u.messages) {
                if (msg.mid.equals(c.s("mid"))) {
                    msg.isread = u == null ? msg.isread : "1";
                    return ok(msg);
                }
            }
            throw fail("消息不存在");
        });
        s.on("api/msg/syscenter-remove", c -> {
            c.user().messages.clear();
            return ok(null, "消息已清空");
        });
    }
}
