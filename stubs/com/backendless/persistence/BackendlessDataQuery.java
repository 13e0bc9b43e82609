// Stand-in for the Backendless SDK's data query (not served by any registry): a where clause and
// a page size (10 unless set).
package com.backendless.persistence;

public class BackendlessDataQuery {
    private String whereClause;
    private int pageSize = 10;

    public String getWhereClause() {
        return whereClause;
    }

    public void setWhereClause(String whereClause) {
        this.whereClause = whereClause;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
