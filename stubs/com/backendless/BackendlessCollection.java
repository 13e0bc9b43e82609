// Stand-in for the Backendless SDK's result page (not served by any registry): the rows of one
// page of a find, and the way to the next page.
package com.backendless;

import com.backendless.async.callback.AsyncCallback;

import java.util.ArrayList;
import java.util.List;

public class BackendlessCollection<E> {
    private List<E> data = new ArrayList<>();
    private int totalObjects;
    private DataStore<E> store;
    private String whereClause;
    private int pageSize;
    private int offset;

    public List<E> getData() {
        return data;
    }

    public void setData(List<E> data) {
        this.data = data;
    }

    public List<E> getCurrentPage() {
        return data;
    }

    public int getTotalObjects() {
        return totalObjects;
    }

    /**
     * Answers the page after this one (empty past the last row).
     */
    public void nextPage(AsyncCallback<BackendlessCollection<E>> callback) {
        final int nextOffset = offset + pageSize;
        Backendless.answer(callback, () -> store.page(whereClause, pageSize, nextOffset));
    }

    void setPage(DataStore<E> store, String whereClause, int pageSize, int offset, int totalObjects) {
        this.store = store;
        this.whereClause = whereClause;
        this.pageSize = pageSize;
        this.offset = offset;
        this.totalObjects = totalObjects;
    }
}
