/*
 * Loads an effects library from a root folder. The manifest supplies pack folders, per-format
 * orders and a default name; each pack is loaded from its folder, and only packs with version at
 * most 1 are kept. Per-format orders are then rebuilt as the default name followed by those
 * manifest names that were kept. loadPacks must run before buildOrders, which filters against the
 * loaded packs.
 */
package com.brirera.moments.fx;

import android.content.res.AssetManager;

import com.quadarix.bobbleapp.nativeapi.fx.BobbleFXAssetResource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;

public class FxLibrary {
    private FxlManifest manifest;
    private HashMap<String, FxPack> packMap = new HashMap<>();
    private HashMap<String, ArrayList<String>> packs = new HashMap<>();

    public FxLibrary(AssetManager assets, BobbleFXAssetResource root) throws Exception {
        this(assets, root, null);
    }

    public FxLibrary(AssetManager assets, BobbleFXAssetResource root, BobbleFXAssetResource variants) throws Exception {
        manifest = new FxlManifest(assets, root);
        loadPacks(assets, root, variants);
    }

    /**
     * An unknown format gets a new empty list; a known one returns the stored list itself, so
     * caller changes alter it.
     */
    public ArrayList<String> getOrder(String format) {
        if (packs.containsKey(format)) {
            return packs.get(format);
        } else {
            return new ArrayList<>();
        }
    }

    public String getDefaults() {
        return manifest.getDefaults();
    }

    public FxPack getPack(String name) {
        return packMap.get(name);
    }

    private void loadPacks(AssetManager assets, BobbleFXAssetResource root, BobbleFXAssetResource variants) throws IOException, JSONException {
        HashMap<String, String> library = manifest.getLibrary();

        for (String key : library.keySet()) {
            // Library values are folders relative to root, and each pack inherits root's
            // asset-or-file flag.
            String packRoot = new File(root.resource, library.get(key)).getPath();
            BobbleFXAssetResource pRes = new BobbleFXAssetResource(root.isAsset, packRoot);

            FxPack pack = new FxPack(assets, key, root, pRes, variants);

            // A pack whose msv is 2 or higher is left out of both packMap and every order.
            if (pack.getVersion() <= 1) {
                packMap.put(key, pack);
            }
        }

        buildOrders();
    }

    private void buildOrders() {
        HashMap<String, ArrayList<String>> orders = manifest.getOrders();
        Set<String> packNames = packMap.keySet();

        for (String format : orders.keySet()) {
            ArrayList<String> order = orders.get(format);
            ArrayList<String> realOrder = new ArrayList<>();
            // Example: default "none" and order ["a","x","b"] where x was not kept gives
            // ["none","a","b"]; the default is added even if it is not a loaded pack.
            realOrder.add(manifest.getDefaults());

            for (String name : order) {
                if (packNames.contains(name)) {
                    realOrder.add(name);
                }
            }

            packs.put(format, realOrder);
        }
    }
}
