/*
 * Stand-in for Firebase's Realtime Database client and its server, which can't be had here.
 * The whole database is one tree in memory, shared by every caller of the process: a node is a
 * Map of its children, a leaf a String, Long, Double or Boolean. It starts from the server's data,
 * firebase-data.json in stubs/, read on first use.
 */
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The entry point of the database.
 */
public class FirebaseDatabase {

    private static final String DATA_FILE = "/firebase-data.json";
    private static FirebaseDatabase instance;

    /**
     * The root of the tree. Every read and write locks it, since GameManager writes from its own
     * thread.
     */
    final Map<String, Object> root;

    private FirebaseDatabase(Map<String, Object> root) {
        this.root = root;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase(readData());
        }
        return instance;
    }

    /**
     * @param path the parts of the path between '/', empty ones ignored
     * @return the reference to that node, which need not exist yet
     */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    private static Map<String, Object> readData() {
        try (InputStream in = FirebaseDatabase.class.getResourceAsStream(DATA_FILE)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                bytes.write(buffer, 0, n);
            }
            return fromJson(new JSONObject(bytes.toString("UTF-8")));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read " + DATA_FILE, e);
        }
    }

    /**
     * Turns JSON into the tree: an array becomes a node whose children are named by their index,
     * as the real database stores a list, and every whole number a Long.
     */
    private static Map<String, Object> fromJson(JSONObject json) throws JSONException {
        Map<String, Object> node = new LinkedHashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            node.put(key, fromJsonValue(json.get(key)));
        }
        return node;
    }

    private static Object fromJsonValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return fromJson((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            Map<String, Object> node = new LinkedHashMap<>();
            for (int i = 0; i < array.length(); i++) {
                node.put(String.valueOf(i), fromJsonValue(array.get(i)));
            }
            return node;
        }
        if (value instanceof Integer || value instanceof Long) {
            return ((Number) value).longValue();
        }
        return value;
    }
}
