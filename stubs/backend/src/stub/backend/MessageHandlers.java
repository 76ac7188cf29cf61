/*
 * Backend stand-in (test scope only): the message area of the shop API - the system message list
 * (since a date, by kind), a message's details (read on opening), clearing them.
 */
package stub.backend;

import com.google.gson.JsonObject;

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
            List<JsonObject> list = new ArrayList<>();
            for (Store.Message msg : u == null ? c.store.messages : u.messages) {
                if (msg.pdate.compareTo(since) > 0 && (kind.isEmpty() || kind.equals(msg.type))) {
                    list.add(forApp(msg));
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

    /**
     * A message as the app's message beans read it: its kind as "receivetype", "type" for what a
     * tap opens (2 its link, 1 its details) and the link as "link".
     */
    private static JsonObject forApp(Store.Message msg) {
        JsonObject o = Call.GSON.toJsonTree(msg).getAsJsonObject();
        boolean linked = msg.gotolink != null && msg.gotolink.isJsonObject();
        o.addProperty("receivetype", msg.type);
        o.addProperty("type", linked ? "2" : "1");
        if (linked) {
            o.add("link", msg.gotolink);
        }
        return o;
    }
}
