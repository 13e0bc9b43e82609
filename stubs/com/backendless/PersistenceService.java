// Stand-in for the Backendless SDK's data service (not served by any registry): Backendless.Data
// and Backendless.Persistence, giving the store of a table by entity class or by name.
package com.backendless;

public class PersistenceService {
    public <E> DataStore<E> of(Class<E> entityClass) {
        return new DataStore<>(entityClass);
    }

    public MapStore of(String tableName) {
        return new MapStore(tableName);
    }
}
