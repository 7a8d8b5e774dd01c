// Part of the stand-in for LitePal (the LitePal ORM library is not served here): the SQLite side
// of DataSupport. Reads assets/litepal.xml (dbname, version, mapping classes) like LitePal does,
// opens <dbname>.db through android.database.sqlite with the context of LitePalApplication, and
// keeps one table per mapped class: named after the class, an "id" primary key, and one column
// per field (lower-case field name) of a stored type. Values always go in as bound parameters.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.LitePalApplication;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Backs the save, update, delete and find calls of DataSupport and ClusterQuery. Each call
 * resolves the model's Table once by reflection and caches it; the fields are walked from the top
 * superclass down, and fields of types with no SQL mapping are skipped. database() reads
 * litepal.xml on first use, and again whenever LitePalApplication's context changes, under one
 * lock. It rejects classes that are not mapped, and onOpen creates or widens every mapped table
 * before any statement runs. put turns field values into columns: booleans become 1 or 0 and dates
 * become epoch milliseconds. write reverses this, and a null column leaves a primitive field at
 * its default.
 */
final class LitePalDatabase {

    private static final String CONFIG_FILE = "litepal.xml";

    private static final Object LOCK = new Object();

    private static final Map<Class<?>, Table> TABLES = new HashMap<>();

    private static Context openedFor;

    private static Helper helper;

    private static List<String> mappings;

    private LitePalDatabase() {
    }

    /** One stored field. */
    private static final class Column {
        final Field field;
        final String name;
        final String sqlType;

        Column(Field field, String name, String sqlType) {
            this.field = field;
            this.name = name;
            this.sqlType = sqlType;
        }
    }

    /** The table of one model class; idField is the model's own "id" field, if it has one. */
    private static final class Table {
        final String name;
        final List<Column> columns = new ArrayList<>();
        Field idField;

        Table(String name) {
            this.name = name;
        }
    }

    private static final class Helper extends SQLiteOpenHelper {

        Helper(Context context, String name, int version) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // tables are made in onOpen, which also runs after a create or an upgrade
        }

        /**
         * In this stub an upgrade only adds tables and columns through onOpen; removed fields and
         * unmapped classes keep their columns and tables, unlike LitePal, whose upgrade drops
         * them.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // new tables and columns are added in onOpen
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            if (!db.isReadOnly()) {
                for (String className : mappings) {
                    createOrExtend(db, table(loadModel(className)));
                }
            }
        }
    }

    // ---- operations used by DataSupport and ClusterQuery ----

    static void save(DataSupport model) {
        Table table = table(model.getClass());
        ContentValues values = new ContentValues();
        for (Column column : table.columns) {
            put(values, column.name, read(column.field, model));
        }
        SQLiteDatabase db = database(model.getClass());
        if (model.baseObjId > 0) {
            db.update(table.name, values, "id = ?", new String[]{String.valueOf(model.baseObjId)});
        } else {
            long id = db.insertOrThrow(table.name, "id", values);
            model.baseObjId = id;
            setId(table, model, id);
        }
    }

    static int updateAll(DataSupport model, String[] conditions) {
        Table table = table(model.getClass());
        Object blank = newInstance(model.getClass());
        ContentValues values = new ContentValues();
        for (Column column : table.columns) {
            Object value = read(column.field, model);
            Object initial = read(column.field, blank);
            if (value == null ? initial != null : !value.equals(initial)) {
                put(values, column.name, value);
            }
        }
        if (values.size() == 0) {
            return 0;
        }
        return database(model.getClass()).update(table.name, values, whereClause(conditions), whereArgs(conditions));
    }

    static int delete(Class<?> modelClass, String[] conditions) {
        Table table = table(modelClass);
        return database(modelClass).delete(table.name, whereClause(conditions), whereArgs(conditions));
    }

    static <T> List<T> find(Class<T> modelClass, String[] conditions, String orderBy) {
        Table table = table(modelClass);
        String[] columns = new String[table.columns.size() + 1];
        columns[0] = "id";
        for (int i = 0; i < table.columns.size(); i++) {
            columns[i + 1] = table.columns.get(i).name;
        }
        List<T> result = new ArrayList<>();
        Cursor cursor = database(modelClass).query(table.name, columns, whereClause(conditions),
                whereArgs(conditions), null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                T model = newInstance(modelClass);
                long id = cursor.getLong(0);
                ((DataSupport) model).baseObjId = id;
                setId(table, model, id);
                for (int i = 0; i < table.columns.size(); i++) {
                    write(table.columns.get(i).field, model, cursor, i + 1);
                }
                result.add(model);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    // ---- database and configuration ----

    private static SQLiteDatabase database(Class<?> modelClass) {
        synchronized (LOCK) {
            Context context = LitePalApplication.getContext();
            if (helper == null || openedFor != context) {
                if (helper != null) {
                    helper.close();
                }
                readConfig(context);
                openedFor = context;
            }
            if (!mappings.contains(modelClass.getName())) {
                throw new IllegalStateException(modelClass.getName() + " is not mapped in assets/" + CONFIG_FILE);
            }
            return helper.getWritableDatabase();
        }
    }

    private static void readConfig(Context context) {
        String dbName = null;
        int version = 1;
        List<String> classes = new ArrayList<>();
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("dbname".equals(parser.getName())) {
                    dbName = parser.getAttributeValue(null, "value");
                } else if ("version".equals(parser.getName())) {
                    version = Integer.parseInt(parser.getAttributeValue(null, "value").trim());
                } else if ("mapping".equals(parser.getName())) {
                    classes.add(parser.getAttributeValue(null, "class").trim());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("can't read assets/" + CONFIG_FILE, e);
        }
        if (dbName == null || dbName.trim().isEmpty()) {
            throw new IllegalStateException("assets/" + CONFIG_FILE + " names no dbname");
        }
        dbName = dbName.trim();
        if (!dbName.endsWith(".db")) {
            dbName = dbName + ".db";
        }
        mappings = classes;
        helper = new Helper(context, dbName, version);
    }

    private static Class<?> loadModel(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("mapped class " + className + " not found", e);
        }
    }

    private static void createOrExtend(SQLiteDatabase db, Table table) {
        StringBuilder sql = new StringBuilder("create table if not exists ").append(table.name)
                .append(" (id integer primary key autoincrement");
        for (Column column : table.columns) {
            sql.append(", ").append(column.name).append(' ').append(column.sqlType);
        }
        db.execSQL(sql.append(')').toString());
        Set<String> present = new HashSet<>();
        Cursor cursor = db.rawQuery("select * from " + table.name + " limit 0", null);
        try {
            for (String name : cursor.getColumnNames()) {
                present.add(name.toLowerCase());
            }
        } finally {
            cursor.close();
        }
        for (Column column : table.columns) {
            if (!present.contains(column.name)) {
                db.execSQL("alter table " + table.name + " add column " + column.name + " " + column.sqlType);
            }
        }
    }

    // ---- reflection ----

    private static Table table(Class<?> modelClass) {
        synchronized (TABLES) {
            Table table = TABLES.get(modelClass);
            if (table != null) {
                return table;
            }
            table = new Table(modelClass.getSimpleName().toLowerCase());
            List<Class<?>> chain = new ArrayList<>();
            for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
                chain.add(0, c);
            }
            for (Class<?> c : chain) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                        continue;
                    }
                    String sqlType = sqlType(field.getType());
                    if (sqlType == null) {
                        continue; // lists and other models are associations, which are not stored
                    }
                    field.setAccessible(true);
                    String name = field.getName().toLowerCase();
                    if (name.equals("id") || name.equals("_id")) {
                        if (sqlType.equals("integer")) {
                            table.idField = field;
                        }
                        continue;
                    }
                    table.columns.add(new Column(field, name, sqlType));
                }
            }
            TABLES.put(modelClass, table);
            return table;
        }
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "integer";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "real";
        }
        if (type == String.class || type == char.class || type == Character.class) {
            return "text";
        }
        return null;
    }

    private static <T> T newInstance(Class<T> modelClass) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(modelClass.getName() + " needs a constructor without arguments", e);
        }
    }

    private static Object read(Field field, Object model) {
        try {
            return field.get(model);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setId(Table table, Object model, long id) {
        if (table.idField == null) {
            return;
        }
        Class<?> type = table.idField.getType();
        Object value = (type == int.class || type == Integer.class) ? (Object) (int) id
                : (type == short.class || type == Short.class) ? (Object) (short) id
                : (type == byte.class || type == Byte.class) ? (Object) (byte) id
                : (type == long.class || type == Long.class) ? (Object) id : null;
        if (value != null) {
            try {
                table.idField.set(model, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Date) {
            values.put(column, ((Date) value).getTime());
        } else if (value instanceof Character) {
            values.put(column, value.toString());
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).longValue());
        } else {
            values.put(column, value.toString());
        }
    }

    private static void write(Field field, Object model, Cursor cursor, int index) {
        if (cursor.isNull(index)) {
            if (!field.getType().isPrimitive()) {
                set(field, model, null);
            }
            return;
        }
        Class<?> type = field.getType();
        Object value;
        if (type == int.class || type == Integer.class) {
            value = cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            value = cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            value = cursor.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            value = (byte) cursor.getInt(index);
        } else if (type == boolean.class || type == Boolean.class) {
            value = cursor.getInt(index) != 0;
        } else if (type == float.class || type == Float.class) {
            value = cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            value = cursor.getDouble(index);
        } else if (type == Date.class) {
            value = new Date(cursor.getLong(index));
        } else if (type == char.class || type == Character.class) {
            String s = cursor.getString(index);
            if (s.isEmpty()) {
                return;
            }
            value = s.charAt(0);
        } else {
            value = cursor.getString(index);
        }
        set(field, model, value);
    }

    private static void set(Field field, Object model, Object value) {
        try {
            field.set(model, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String whereClause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] whereArgs(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
