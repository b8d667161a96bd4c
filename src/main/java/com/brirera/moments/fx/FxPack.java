/*
 * Loads one effect pack from an asset or file folder. It reads the pack's sfx.json first, because
 * the overlay location, version "msv" and slider controls are all taken from that text. The
 * overlay comes from overlay.json in the folder the sfx names under the base resource, an optional
 * variant overlay comes from the variants root, and the thumbnail points at thumb.jpg in the pack
 * folder. Every field is final and set in the constructor, and any read or parse error propagates
 * to the caller.
 */
package com.brirera.moments.fx;

import android.content.res.AssetManager;

import com.brirera.moments.views.FXControls.FilterControl;
import com.quadarix.bobbleapp.nativeapi.fx.BobbleFXAssetResource;
import com.quadarix.bobbleapp.nativeapi.fx.BobbleFXJSONResource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FxPack {
    private final BobbleFXAssetResource baseResource;
    private final BobbleFXJSONResource sfxResource;
    private final BobbleFXJSONResource overlayResource;
    private final BobbleFXJSONResource variantResource;
    private final ArrayList<FilterControl> controls;
    private final int version;
    private final String name;
    private final BobbleFXAssetResource thumbResource;

    public FxPack(AssetManager assets, String name, BobbleFXAssetResource baseResource, BobbleFXAssetResource pack, BobbleFXAssetResource variantsRoot) throws IOException, JSONException {
        this.name = name;
        this.baseResource = baseResource;
        sfxResource = loadSfx(assets, pack);
        overlayResource = loadOverlay(assets, baseResource, sfxResource.resource);
        version = parseVersion(sfxResource.resource);
        controls = parseControls(sfxResource.resource);
        variantResource = loadVariant(assets, variantsRoot);
        // The thumbnail path is built without checking that the file exists.
        thumbResource = new BobbleFXAssetResource(pack.isAsset, new File(pack.resource, "thumb.jpg").getPath());
    }

    public int getVersion() {
        return version;
    }

    public BobbleFXJSONResource getSfxResource() {
        return sfxResource;
    }

    public BobbleFXAssetResource getThumbResource() {
        return thumbResource;
    }

    public String getName() {
        return name;
    }

    public ArrayList<FilterControl> getControls() {
        return controls;
    }

    public BobbleFXJSONResource getOverlayResource() {
        return overlayResource;
    }

    public BobbleFXJSONResource getVariantResource() {
        return variantResource;
    }

    /**
     * Joins UTF-8 lines with a trailing newline after each, so non-empty output always ends in
     * '\n'.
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


    /**
     * No "controls" key gives an empty list; every entry needs key, fx, name, min, max and val, or
     * JSONException is thrown.
     */
    private ArrayList<FilterControl> parseControls(String sfx) throws JSONException {
        ArrayList<FilterControl> result = new ArrayList<>();
        JSONObject root = new JSONObject(sfx);

        if (root.has("controls")) {
            JSONArray controls = root.getJSONArray("controls");

            for (int i = 0; i < controls.length(); ++i) {
                JSONObject control = controls.getJSONObject(i);
                String key = control.getString("key");
                String shaderKey = control.getString("fx");
                String name = control.getString("name");
                float min = (float) control.getDouble("min");
                float max = (float) control.getDouble("max");
                float val = (float) control.getDouble("val");
                // Example: {"key":"k","fx":"s","name":"Glow","min":0,"max":1,"val":0.5} becomes
                // FilterControl("Glow","s","k",0,1,0.5).
                FilterControl ctl = new FilterControl(name, shaderKey, key, min, max, val);
                result.add(ctl);
            }
        }

        return result;
    }

    private BobbleFXJSONResource loadOverlay(AssetManager assets, BobbleFXAssetResource root, String sfx) throws IOException, JSONException {
        JSONObject sfxJson = new JSONObject(sfx);
        String overlay = sfxJson.getString("overlay");
        // Resolved against the base resource, not the pack folder: base "fx" with overlay "o1"
        // reads fx/o1/overlay.json.
        String overlayRoot = new File(root.resource, overlay).getPath();
        String overlayRes = root.isAsset ? readStream(assets.open(new File(overlayRoot, "overlay.json").getPath())) :
                readStream(new FileInputStream(new File(overlayRoot, "overlay.json").getPath()));
        return new BobbleFXJSONResource(root.isAsset, overlayRes, overlayRoot);
    }

    /**
     * The asset flag picks AssetManager or the file system, and the resulting JSON resource keeps
     * the pack folder as its base path.
     */
    private BobbleFXJSONResource loadSfx(AssetManager assets, BobbleFXAssetResource res) throws IOException {
        String sfx = readStream(
                res.isAsset ? assets.open(new File(res.resource, "sfx.json").getPath()) :
                        new FileInputStream(new File(res.resource, "sfx.json").getPath())
        );

        return new BobbleFXJSONResource(res.isAsset, sfx, res.resource);
    }

    private int parseVersion(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        // A missing or non-integer msv throws, which fails the whole pack.
        return root.getInt("msv");
    }

    private BobbleFXJSONResource loadVariant(AssetManager assets, BobbleFXAssetResource root) throws IOException {
        // Variants are optional; without a root the variant resource is null, otherwise
        // overlay.json is read directly from that folder.
        if (root != null) {
            String variantRes = root.isAsset ? readStream(assets.open(new File(root.resource, "overlay.json").getPath())) :
                    readStream(new FileInputStream(new File(root.resource, "overlay.json").getPath()));
            return new BobbleFXJSONResource(root.isAsset, variantRes, root.resource);
        } else {
            return null;
        }
    }
}
