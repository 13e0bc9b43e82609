// Stand-in for the Backendless SDK's store of a table by name (not served by any registry): saves
// the map form of a row.
package com.backendless;

import com.backendless.async.callback.AsyncCallback;

import java.util.HashMap;
import java.util.Map;

public class MapStore {
    private final String table;

    MapStore(String table) {
        this.table = table;
    }

    /**
     * Inserts or updates the row and answers the saved map with its objectId, ownerId, created
     * and updated.
     */
    public void save(final Map<String, Object> entity, AsyncCallback<Map> callback) {
        Backendless.answer(callback, () -> {
            Server server = Backendless.server();
            synchronized (server) {
                String objectId = server.store(table, entity);
                Map<String, Object> row = server.row(table, objectId);
                Map<String, Object> saved = new HashMap<>(entity);
                saved.put("objectId", objectId);
                saved.put("ownerId", row.get("ownerId"));
                saved.put("created", row.get("created"));
                saved.put("updated", row.get("updated"));
                return saved;
            }
        });
    }
}
