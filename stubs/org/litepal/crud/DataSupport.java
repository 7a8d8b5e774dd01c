// Stand-in for LitePal's org.litepal.crud.DataSupport (the LitePal ORM library is not served
// here). Models extend it; each one is a row of a real SQLite table named after the class (see
// LitePalDatabase), and conditions are a where clause followed by the values of its '?'s.
package org.litepal.crud;

public class DataSupport {

    /** The row id of this object, 0 while it is not stored. */
    long baseObjId;

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /**
     * Inserts this object, or updates its row when it is already stored. False when the database
     * refused it.
     */
    public synchronized boolean save() {
        try {
            LitePalDatabase.save(this);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes this object's row; afterwards the object counts as not stored. Returns the number of
     * rows deleted.
     */
    public synchronized int delete() {
        if (!isSaved()) {
            return 0;
        }
        int rows = LitePalDatabase.delete(getClass(), new String[]{"id = ?", String.valueOf(baseObjId)});
        baseObjId = 0;
        return rows;
    }

    /**
     * Writes the fields of this object that differ from a new instance's into every row that
     * matches the conditions (all rows without conditions). Returns the number of rows updated.
     */
    public synchronized int updateAll(String... conditions) {
        return LitePalDatabase.updateAll(this, conditions);
    }

    /**
     * Deletes the rows of the model's table that match the conditions (all rows without
     * conditions). Returns the number of rows deleted.
     */
    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        return LitePalDatabase.delete(modelClass, conditions);
    }

    public static synchronized ClusterQuery where(String... conditions) {
        ClusterQuery query = new ClusterQuery();
        query.conditions = conditions;
        return query;
    }

    public static synchronized ClusterQuery order(String column) {
        ClusterQuery query = new ClusterQuery();
        query.orderBy = column;
        return query;
    }
}
