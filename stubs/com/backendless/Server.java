// Stand-in for the Backendless server (not served by any registry): the state of one in-process
// server - table rows, users, geofences, geo points and registered devices - loaded from
// stubs/resources/backendless-data.json, and the conversions between rows and the app's entities.
package com.backendless;

import android.content.Context;

import com.backendless.exceptions.BackendlessException;
import com.backendless.geo.GeoPoint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Server {
    private static final String DATA_FILE = "backendless-data.json";
    private static final int MAX_RELATION_DEPTH = 6;

    final Context context;
    final String applicationId;
    /** Rows per table, by objectId, in insertion order. */
    final Map<String, Map<String, Map<String, Object>>> tables = new HashMap<>();
    /** Per table, the related table of each relation column. */
    final Map<String, Map<String, String>> relations = new HashMap<>();
    /** Registered users by objectId; each holds its properties, password included. */
    final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    volatile BackendlessUser currentUser;
    final List<Fence> fences = new ArrayList<>();
    final Map<String, GeoPoint> geoPoints = new LinkedHashMap<>();
    /** Registered device ids and their channel. */
    final Map<String, String> devices = new HashMap<>();

    /** A relation value in a row: the related row's table and objectId. */
    static final class Ref {
        final String table;
        final String id;

        Ref(String table, String id) {
            this.table = table;
            this.id = id;
        }
    }

    static final class Fence {
        final String objectId;
        final String name;
        final double latitude;
        final double longitude;
        final double radius;

        Fence(String objectId, String name, double latitude, double longitude, double radius) {
            this.objectId = objectId;
            this.name = name;
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
        }
    }

    Server(Context context, String applicationId) {
        this.context = context;
        this.applicationId = applicationId;
        try {
            load();
        } catch (JSONException | IOException e) {
            throw new IllegalStateException("Cannot load " + DATA_FILE, e);
        }
    }

    static String newId() {
        return UUID.randomUUID().toString().toUpperCase();
    }

    // ---- data file ----

    private void load() throws JSONException, IOException {
        long now = System.currentTimeMillis();
        File filesFolder = new File(System.getProperty("backendless.files", new File("stubs/files").getAbsolutePath()));
        JSONObject root = new JSONObject(readResource());

        JSONObject jsonTables = root.getJSONObject("tables");
        for (Iterator<String> names = jsonTables.keys(); names.hasNext(); ) {
            String name = names.next();
            JSONObject jsonTable = jsonTables.getJSONObject(name);
            Map<String, String> tableRelations = relations(name);
            JSONObject jsonRelations = jsonTable.optJSONObject("relations");
            if (jsonRelations != null) {
                for (Iterator<String> columns = jsonRelations.keys(); columns.hasNext(); ) {
                    String column = columns.next();
                    tableRelations.put(column, jsonRelations.getString(column));
                }
            }
            JSONArray rows = jsonTable.getJSONArray("rows");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject jsonRow = rows.getJSONObject(i);
                Map<String, Object> row = new LinkedHashMap<>();
                for (Iterator<String> columns = jsonRow.keys(); columns.hasNext(); ) {
                    String column = columns.next();
                    Object value = jsonRow.get(column);
                    String related = tableRelations.get(column);
                    row.put(column, related == null ? fromJson(value, filesFolder, now) : refsFromJson(related, value));
                }
                if (!row.containsKey("objectId")) {
                    row.put("objectId", newId());
                }
                if (!row.containsKey("created")) {
                    row.put("created", now);
                }
                table(name).put((String) row.get("objectId"), row);
            }
        }

        JSONArray jsonUsers = root.getJSONArray("users");
        for (int i = 0; i < jsonUsers.length(); i++) {
            JSONObject jsonUser = jsonUsers.getJSONObject(i);
            Map<String, Object> user = new HashMap<>();
            for (Iterator<String> keys = jsonUser.keys(); keys.hasNext(); ) {
                String key = keys.next();
                user.put(key, fromJson(jsonUser.get(key), filesFolder, now));
            }
            user.put("ownerId", user.get("objectId"));
            user.put("created", now);
            users.put((String) user.get("objectId"), user);
        }

        JSONArray jsonFences = root.getJSONArray("geofences");
        for (int i = 0; i < jsonFences.length(); i++) {
            JSONObject f = jsonFences.getJSONObject(i);
            fences.add(new Fence(f.getString("objectId"), f.getString("name"),
                    f.getDouble("latitude"), f.getDouble("longitude"), f.getDouble("radius")));
        }
    }

    private static String readResource() throws IOException {
        InputStream in = Server.class.getClassLoader().getResourceAsStream(DATA_FILE);
        if (in == null) {
            throw new IOException(DATA_FILE + " is not on the class path");
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /**
     * "{files}/x" becomes the file: URL of x in the files folder; {"daysFromNow": d, "hour": h,
     * "minute": m} becomes the epoch millis of that local time d days from now.
     */
    private static Object fromJson(Object value, File filesFolder, long now) throws JSONException {
        if (value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof String && ((String) value).startsWith("{files}/")) {
            return new File(filesFolder, ((String) value).substring("{files}/".length())).toURI().toString();
        }
        if (value instanceof JSONObject) {
            JSONObject relative = (JSONObject) value;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(now);
            calendar.add(Calendar.DAY_OF_YEAR, relative.getInt("daysFromNow"));
            if (relative.has("hour")) {
                calendar.set(Calendar.HOUR_OF_DAY, relative.getInt("hour"));
                calendar.set(Calendar.MINUTE, relative.optInt("minute", 0));
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
            }
            return calendar.getTimeInMillis();
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i), filesFolder, now));
            }
            return list;
        }
        return value;
    }

    private static Object refsFromJson(String table, Object value) throws JSONException {
        if (value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Ref> refs = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                refs.add(new Ref(table, array.getString(i)));
            }
            return refs;
        }
        return new Ref(table, (String) value);
    }

    // ---- tables ----

    synchronized Map<String, Map<String, Object>> table(String name) {
        Map<String, Map<String, Object>> table = tables.get(name);
        if (table == null) {
            table = new LinkedHashMap<>();
            tables.put(name, table);
        }
        return table;
    }

    synchronized Map<String, String> relations(String table) {
        Map<String, String> map = relations.get(table);
        if (map == null) {
            map = new HashMap<>();
            relations.put(table, map);
        }
        return map;
    }

    synchronized Map<String, Object> row(String table, String objectId) {
        return objectId == null ? null : table(table).get(objectId);
    }

    /**
     * The rows of the table matching the where clause: column = 'value' conditions joined by AND,
     * '' inside a literal standing for a quote.
     */
    synchronized List<Map<String, Object>> select(String table, String whereClause) {
        List<String[]> conditions = parseWhere(whereClause);
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> row : table(table).values()) {
            boolean matches = true;
            for (String[] condition : conditions) {
                Object value = row.get(condition[0]);
                String text = value instanceof Ref ? ((Ref) value).id : value == null ? null : String.valueOf(value);
                if (!condition[1].equals(text)) {
                    matches = false;
                    break;
                }
            }
            if (matches) {
                result.add(row);
            }
        }
        return result;
    }

    /**
     * Only conditions of the form column = 'text' joined by AND are parsed here, and select treats
     * each one as an exact match against the stored value's string form (a relation compares by
     * the related objectId). The Backendless where clause also takes OR, comparison operators such
     * as > and LIKE, and unquoted numbers, but any of those makes this stub throw the 1017
     * exception.
     */
    private static List<String[]> parseWhere(String where) {
        List<String[]> conditions = new ArrayList<>();
        if (where == null || where.trim().isEmpty()) {
            return conditions;
        }
        int n = where.length();
        int i = 0;
        while (true) {
            i = skipSpaces(where, i);
            int start = i;
            while (i < n && (Character.isLetterOrDigit(where.charAt(i)) || where.charAt(i) == '_')) {
                i++;
            }
            String column = where.substring(start, i);
            i = skipSpaces(where, i);
            if (column.isEmpty() || i >= n || where.charAt(i) != '=') {
                throw invalidWhere(where);
            }
            i = skipSpaces(where, i + 1);
            if (i >= n || where.charAt(i) != '\'') {
                throw invalidWhere(where);
            }
            i++;
            StringBuilder literal = new StringBuilder();
            while (true) {
                if (i >= n) {
                    throw invalidWhere(where);
                }
                char c = where.charAt(i);
                if (c == '\'') {
                    if (i + 1 < n && where.charAt(i + 1) == '\'') {
                        literal.append('\'');
                        i += 2;
                        continue;
                    }
                    i++;
                    break;
                }
                literal.append(c);
                i++;
            }
            conditions.add(new String[]{column, literal.toString()});
            i = skipSpaces(where, i);
            if (i >= n) {
                return conditions;
            }
            if (!where.regionMatches(true, i, "AND", 0, 3)) {
                throw invalidWhere(where);
            }
            i += 3;
        }
    }

    private static int skipSpaces(String text, int i) {
        while (i < text.length() && Character.isWhitespace(text.charAt(i))) {
            i++;
        }
        return i;
    }

    private static BackendlessException invalidWhere(String where) {
        return new BackendlessException("1017", "Invalid where clause: " + where);
    }

    /**
     * Inserts (no objectId, or one not stored yet) or updates the row of the map, saving related
     * maps and entities into their own tables first. Answers the row's objectId.
     */
    synchronized String store(String table, Map<?, ?> map) {
        String objectId = (String) map.get("objectId");
        Map<String, Object> row = row(table, objectId);
        long now = System.currentTimeMillis();
        if (row == null) {
            row = new LinkedHashMap<>();
            row.put("objectId", objectId == null ? newId() : objectId);
            row.put("ownerId", currentUser == null ? null : currentUser.getObjectId());
            row.put("created", now);
            table(table).put((String) row.get("objectId"), row);
        } else {
            row.put("updated", now);
        }
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            String column = String.valueOf(entry.getKey());
            if (column.startsWith("__") || column.equals("objectId") || column.equals("ownerId")
                    || column.equals("created") || column.equals("updated")) {
                continue;
            }
            row.put(column, storeValue(table, column, entry.getValue()));
        }
        return (String) row.get("objectId");
    }

    private Object storeValue(String table, String column, Object value) {
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Collection) {
            List<Object> stored = new ArrayList<>();
            for (Object item : (Collection<?>) value) {
                stored.add(storeValue(table, column, item));
            }
            return stored;
        }
        if (value == null || isSimple(value)) {
            return value;
        }
        Map<?, ?> map = value instanceof Map ? (Map<?, ?>) value : entityToMap(value);
        Object className = map.get("___class");
        String related = className != null ? String.valueOf(className) : relations(table).get(column);
        if (related == null) {
            return new LinkedHashMap<Object, Object>(map);
        }
        relations(table).put(column, related);
        return new Ref(related, store(related, map));
    }

    static boolean isSimple(Object value) {
        return value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Character || value instanceof Date || value instanceof Enum;
    }

    // ---- entities ----

    static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || field.getName().startsWith("__")) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    static Field field(Class<?> type, String name) {
        for (Field field : fields(type)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        return null;
    }

    static Object fieldValue(Object entity, String name) {
        Field field = field(entity.getClass(), name);
        try {
            return field == null ? null : field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The map form of an entity: its fields by name, related entities as maps with ___class. */
    static Map<String, Object> entityToMap(Object entity) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("___class", entity.getClass().getSimpleName());
        for (Field field : fields(entity.getClass())) {
            try {
                map.put(field.getName(), toMapValue(field.get(entity)));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }

    private static Object toMapValue(Object value) {
        if (value == null || isSimple(value) || value instanceof Map) {
            return value;
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) value) {
                list.add(toMapValue(item));
            }
            return list;
        }
        return entityToMap(value);
    }

    /**
     * A new instance of the class filled from the row, field by field (setters are not needed),
     * related rows becoming instances of the field's class.
     */
    synchronized <E> E toEntity(Class<E> type, Map<String, ?> row, int depth) {
        E entity;
        try {
            java.lang.reflect.Constructor<E> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            entity = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
        for (Field field : fields(type)) {
            if (row.containsKey(field.getName())) {
                setField(entity, field, row.get(field.getName()), depth);
            }
        }
        return entity;
    }

    /** Sets the field from a stored value; a missing list leaves the field's own list. */
    synchronized void setField(Object entity, Field field, Object value, int depth) {
        Object converted = convert(field.getType(), field.getGenericType(), value, depth);
        if (converted == null && (field.getType().isPrimitive() || Collection.class.isAssignableFrom(field.getType()))) {
            return;
        }
        try {
            field.set(entity, converted);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private Object convert(Class<?> type, Type genericType, Object value, int depth) {
        if (value == null) {
            return null;
        }
        if (Collection.class.isAssignableFrom(type)) {
            if (!(value instanceof Collection)) {
                return null;
            }
            Class<?> itemType = Object.class;
            if (genericType instanceof ParameterizedType) {
                Type argument = ((ParameterizedType) genericType).getActualTypeArguments()[0];
                if (argument instanceof Class) {
                    itemType = (Class<?>) argument;
                } else if (argument instanceof ParameterizedType) {
                    itemType = (Class<?>) ((ParameterizedType) argument).getRawType();
                }
            }
            Collection<Object> list = Set.class.isAssignableFrom(type) ? new HashSet<>() : new ArrayList<>();
            for (Object item : (Collection<?>) value) {
                Object convertedItem = convert(itemType, itemType, item, depth);
                if (convertedItem != null) {
                    list.add(convertedItem);
                }
            }
            return list;
        }
        // Every stored relation becomes an entity, down to MAX_RELATION_DEPTH levels, whenever a
        // row is read, whether or not it was asked for. Backendless returns a relation on a find
        // only when the query names it or the relation is set to autoload.
        if (value instanceof Ref) {
            Ref ref = (Ref) value;
            Map<String, Object> related = row(ref.table, ref.id);
            if (related == null || depth >= MAX_RELATION_DEPTH || !isEntityType(type)) {
                return null;
            }
            return toEntity(type, related, depth + 1);
        }
        if (value instanceof Map && isEntityType(type)) {
            return toEntity(type, (Map<String, ?>) value, depth + 1);
        }
        if (type == String.class) {
            return String.valueOf(value);
        }
        if (type == Long.class || type == long.class) {
            return value instanceof Date ? ((Date) value).getTime() : ((Number) value).longValue();
        }
        if (type == Integer.class || type == int.class) {
            return ((Number) value).intValue();
        }
        if (type == Double.class || type == double.class) {
            return ((Number) value).doubleValue();
        }
        if (type == Float.class || type == float.class) {
            return ((Number) value).floatValue();
        }
        if (type == Boolean.class || type == boolean.class) {
            return value instanceof Boolean ? value : Boolean.valueOf(String.valueOf(value));
        }
        if (type == Date.class) {
            return value instanceof Date ? new Date(((Date) value).getTime()) : new Date(((Number) value).longValue());
        }
        return type.isInstance(value) ? value : null;
    }

    private static boolean isEntityType(Class<?> type) {
        return !type.isPrimitive() && !type.isInterface() && !Modifier.isAbstract(type.getModifiers())
                && type != Object.class && type != String.class && !Number.class.isAssignableFrom(type)
                && type != Boolean.class && type != Date.class;
    }

    // ---- users ----

    synchronized Map<String, Object> userByEmail(String email) {
        for (Map<String, Object> user : users.values()) {
            Object stored = user.get("email");
            if (email != null && stored != null && email.trim().equalsIgnoreCase(String.valueOf(stored))) {
                return user;
            }
        }
        return null;
    }

    /** The user as the app sees it: its properties without the password. */
    static BackendlessUser toUser(Map<String, Object> stored) {
        BackendlessUser user = new BackendlessUser();
        for (Map.Entry<String, Object> entry : stored.entrySet()) {
            if (!entry.getKey().equals("password")) {
                user.setProperty(entry.getKey(), entry.getValue());
            }
        }
        return user;
    }
}
