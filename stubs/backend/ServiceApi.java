package backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Backend stand-in for the app server's services endpoints: the local services list, the medical
 * services list and the medical service ("Vaidyakiya Seva") request.
 * Tables: services, medical_services (id, name, logo_base_url, logo_path, description),
 * medical_requests (what sendmedicalservice stores).
 */
final class ServiceApi {
    private ServiceApi() {
    }

    static void register(BackendServer server) {
        server.route("/index.php/api/services/services", req -> Api.ok(list(req.store(), "services")));
        server.route("/index.php/api/services/medical-services", req -> Api.ok(list(req.store(), "medical_services")));
        server.route("/index.php/api/services/sendmedicalservice", req -> {
            Store s = req.store();
            String services = req.param("Patients[services]");
            if (!"POST".equals(req.method()) || services == null || services.trim().isEmpty()) {
                return Api.fail("Please select valid services");
            }
            for (String id : services.split(",")) {
                if (s.find("medical_services", "id", id.trim()) == null) {
                    return Api.fail("Unknown service " + id.trim());
                }
            }
            JSONObject row = new JSONObject().put("services", services);
            for (String key : new String[]{"requester_name", "requester_mobile", "requester_email",
                    "patient_name", "patient_mobile", "patient_email", "patient_address"}) {
                row.put(key, req.param("Patients[" + key + "]"));
            }
            synchronized (s) {
                s.insert("medical_requests", row);
            }
            return Api.ok(row, "Request sent");
        });
    }

    private static JSONArray list(Store s, String table) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject row : s.rows(table)) {
            data.put(new JSONObject().put("id", row.getInt("id")).put("name", row.getString("name"))
                    .put("logo_base_url", row.opt("logo_base_url")).put("logo_path", row.opt("logo_path"))
                    .put("description", row.getString("description")));
        }
        return data;
    }
}
