// Stand-in for the Backendless SDK's store of a table by entity class (not served by any
// registry): the table is the class's simple name; rows come back as instances of the class.
package com.backendless;

import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessException;
import com.backendless.persistence.BackendlessDataQuery;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class DataStore<E> {
    private final Class<E> entityClass;
    private final String table;

    DataStore(Class<E> entityClass) {
        this.entityClass = entityClass;
        this.table = entityClass.getSimpleName();
    }

    /**
     * Answers the first page of the rows matching the query, relations filled.
     */
    public void find(BackendlessDataQuery query, AsyncCallback<BackendlessCollection<E>> callback) {
        final String whereClause = query.getWhereClause();
        final int pageSize = query.getPageSize();
        Backendless.answer(callback, () -> page(whereClause, pageSize, 0));
    }

    BackendlessCollection<E> page(String whereClause, int pageSize, int offset) {
        Server server = Backendless.server();
        synchronized (server) {
            List<Map<String, Object>> rows = server.select(table, whereClause);
            List<E> data = new ArrayList<>();
            for (int i = offset; i < rows.size() && i < offset + pageSize; i++) {
                data.add(server.toEntity(entityClass, rows.get(i), 0));
            }
            BackendlessCollection<E> collection = new BackendlessCollection<>();
            collection.setData(data);
            collection.setPage(this, whereClause, pageSize, offset, rows.size());
            return collection;
        }
    }

    /**
     * Inserts (no objectId yet) or updates the entity, related entities included, and answers the
     * saved row as a new instance.
     */
    public void save(final E entity, AsyncCallback<E> callback) {
        Backendless.answer(callback, () -> {
            Server server = Backendless.server();
            synchronized (server) {
                String objectId = server.store(table, Server.entityToMap(entity));
                return server.toEntity(entityClass, server.row(table, objectId), 0);
            }
        });
    }

    /**
     * Deletes the entity's row and answers how many rows went (0 or 1).
     */
    public void remove(final E entity, AsyncCallback<Long> callback) {
        Backendless.answer(callback, () -> {
            Server server = Backendless.server();
            synchronized (server) {
                String objectId = (String) Server.fieldValue(entity, "objectId");
                return objectId != null && server.table(table).remove(objectId) != null ? 1L : 0L;
            }
        });
    }

    /**
     * Fills the named relations of the entity from its stored row and answers the entity.
     */
    public void loadRelations(final E entity, final List<String> relations, AsyncCallback<E> callback) {
        Backendless.answer(callback, () -> {
            Server server = Backendless.server();
            synchronized (server) {
                String objectId = (String) Server.fieldValue(entity, "objectId");
                Map<String, Object> row = server.row(table, objectId);
                if (row == null) {
                    throw new BackendlessException("1000", "No " + table + " with objectId " + objectId);
                }
                for (String relation : relations) {
                    Field field = Server.field(entityClass, relation);
                    if (field == null) {
                        throw new BackendlessException("1000", table + " has no relation " + relation);
                    }
                    Object value = row.get(relation);
                    if (value == null && Collection.class.isAssignableFrom(field.getType())) {
                        value = new ArrayList<>();
                    }
                    server.setField(entity, field, value, 0);
                }
                return entity;
            }
        });
    }
}
