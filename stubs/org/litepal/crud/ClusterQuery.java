// Stand-in for LitePal's org.litepal.crud.ClusterQuery (the LitePal ORM library is not served
// here): a query built from where(...) / order(...) and run by find(...) against SQLite.
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

    String[] conditions;

    String orderBy;

    ClusterQuery() {
    }

    /**
     * Rows of the model's table that match the conditions, in the given order, as new instances.
     */
    public <T> List<T> find(Class<T> modelClass) {
        return LitePalDatabase.find(modelClass, conditions, orderBy);
    }
}
