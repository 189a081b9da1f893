// Part of the OA server stand-in: the organisation's managers and its department and user tree.
package oaserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Contacts {
    Contacts(final OaServer server) {
        server.route("base/contact/managers.htm", new OaServer.Route() {
            @Override
            public OaServer.Reply handle(OaServer.Request request) {
                List<Map<String, String>> managers = new ArrayList<>();
                for (OaServer.User user : server.users.values()) {
                    if (user.manager) {
                        Map<String, String> manager = new LinkedHashMap<>();
                        manager.put("userId", user.id);
                        manager.put("userName", user.name);
                        managers.add(manager);
                    }
                }
                return server.ok(managers);
            }
        });
        // one list per department: the department, then each of its users (pid = department id)
        server.route("base/contact/deptTree.htm", new OaServer.Route() {
            @Override
            public OaServer.Reply handle(OaServer.Request request) {
                List<List<Map<String, String>>> tree = new ArrayList<>();
                for (OaServer.Dept dept : server.depts.values()) {
                    List<Map<String, String>> entries = new ArrayList<>();
                    entries.add(entry(dept.id, dept.pid, dept.name, "DEPT", ""));
                    for (OaServer.User user : server.users.values()) {
                        if (user.deptIds.contains(dept.id)) {
                            entries.add(entry(user.id, dept.id, user.name, "USER", user.manager ? "1" : "0"));
                        }
                    }
                    tree.add(entries);
                }
                return server.ok(tree);
            }
        });
    }

    private static Map<String, String> entry(String id, String pid, String name, String type, String manager) {
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("id", id);
        entry.put("pid", pid);
        entry.put("name", name);
        entry.put("type", type);
        entry.put("user_img", "");
        entry.put("is_manager", manager);
        return entry;
    }
}
