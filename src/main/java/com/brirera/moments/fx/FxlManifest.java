/*
 * Reads fxl.json from a root folder, through AssetManager for assets or from disk otherwise, and
 * parses three required sections. These are library, a map from pack name to folder; orders, a map
 * from format to a list of pack names; and defaults, a single name. If any section is missing,
 * construction fails with an Exception naming it. The getters return the live maps and the default
 * name, which FxLibrary uses to load packs and build orders.
 */
package com.brirera.moments.fx;

import android.content.res.AssetManager;

import com.quadarix.bobbleapp.nativeapi.fx.BobbleFXAssetResource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class FxlManifest {
    private HashMap<String, String> library = new HashMap<>();
    private HashMap<String, ArrayList<String>> orders = new HashMap<>();
    private String defaults;

    public FxlManifest(AssetManager assets, BobbleFXAssetResource root) throws Exception {
        if (root.isAsset) {
            parseManifest(assets.open(new File(root.resource, "fxl.json").getPath()));
        } else {
            parseManifest(new FileInputStream(new File(root.resource, "fxl.json")));
        }
    }

    public String getDefaults() {
        return defaults;
    }

    public HashMap<String, String> getLibrary() {
        return library;
    }

    public HashMap<String, ArrayList<String>> getOrders() {
        return orders;
    }

    private void parseManifest(InputStream is) throws Exception {
        JSONObject root = new JSONObject(readStream(is));

        // Sections are checked in order, so a file missing both library and orders reports only
        // the library.
        if (root.has("library")) {
            JSONObject libraryJson = root.getJSONObject("library");
            Iterator<String> keys = libraryJson.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                String value = libraryJson.getString(key);
                library.put(key, value);
            }
        } else {
            throw new Exception("FXL library not defined");
        }

        if (root.has("orders")) {
            JSONObject ordersJson = root.getJSONObject("orders");
            Iterator<String> keys = ordersJson.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                // Each format must map to an array; names are copied in order and duplicates are
                // kept.
                JSONArray order = ordersJson.getJSONArray(key);
                ArrayList<String> normalized = new ArrayList<>();

                for (int i = 0; i < order.length(); ++i) {
                    normalized.add(order.getString(i));
                }

                orders.put(key, normalized);
            }
        } else {
            throw new Exception("FLX Orders not defined");
        }

        // A present but non-string value is handled by getString, which may convert or throw.
        if (root.has("defaults")) {
            defaults = root.getString("defaults");
        } else {
            throw new Exception("FXL Defaults not set");
        }
    }

    /**
     * Same reading as in FxPack: UTF-8 lines, each followed by '\n'.
     */
    private String readStream(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line;

        while ((line = reader.readLine()) != null) {
            sb.append(line).append('\n');
        }

        return sb.toString();
    }
}
