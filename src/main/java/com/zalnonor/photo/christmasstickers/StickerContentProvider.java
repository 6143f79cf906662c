/*
 * Serves installed sticker packs from files/stickers/<id>/pack.json through a read-only content
 * provider: metadata rows per pack, a sticker row per image, and file descriptors for the tray and
 * sticker images. Each request re-reads pack.json through pack(), so nothing is cached between
 * calls. URIs are sorted by the MATCHER codes, and insert, delete and update always throw.
 */
package com.zalnonor.photo.christmasstickers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves the installed packs (stickerFolder/<id>/pack.json, written by
 * ChristmasDownloadSticker.installSticker) to WhatsApp by its sticker-app contract.
 */
public class StickerContentProvider extends ContentProvider {
    public static final String AUTHORITY = "com.zalnonor.christmas.photo.editor.stickercontentprovider";
    public static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * The order here must match the values in the metadata addRow call in query.
     */
    public static final String[] PACK_COLUMNS = {"sticker_pack_identifier", "sticker_pack_name", "sticker_pack_publisher",
            "sticker_pack_icon", "android_play_store_link", "ios_app_download_link", "sticker_pack_publisher_email",
            "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website", "sticker_pack_license_agreement_website",
            "image_data_version", "whatsapp_will_not_cache_stickers", "animated_sticker_pack"};

    static {
        MATCHER.addURI(AUTHORITY, "metadata", 1);
        MATCHER.addURI(AUTHORITY, "metadata/*", 2);
        MATCHER.addURI(AUTHORITY, "stickers/*", 3);
        MATCHER.addURI(AUTHORITY, "stickers_asset/*/*", 4);
    }

    @Override
    public boolean onCreate() {
        // Nothing to set up, since every request reads the files afresh.
        return true;
    }

    public File packDir(String id) {
        // packDir("") gives the stickers folder itself, which query lists to find every installed
        // pack id.
        return new File(new File(getContext().getFilesDir(), "stickers"), id);
    }

    /** The pack's record, or null when the pack is not installed. */
    public JsonObject pack(String id) {
        File file = new File(packDir(id), "pack.json");
        // A pack.json that is present but unreadable, or not a JSON object, also gives null
        // through the catch below.
        if (!file.isFile()) {
            return null;
        }
        try (Reader reader = new FileReader(file)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        if (match == 3) {
            // An unknown or uninstalled pack gives an empty cursor, not an error.
            MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
            JsonObject pack = pack(uri.getLastPathSegment());
            if (pack != null) {
                for (JsonElement sticker : pack.getAsJsonArray("stickers")) {
                    List<String> emojis = new ArrayList<>();
                    for (JsonElement emoji : sticker.getAsJsonObject().getAsJsonArray("emojis")) {
                        emojis.add(emoji.getAsString());
                    }
                    // Emojis are joined with commas, so ["a", "b"] becomes "a,b", and a sticker
                    // with no emojis gets an empty string.
                    cursor.addRow(new Object[]{sticker.getAsJsonObject().get("image_file").getAsString(), TextUtils.join(",", emojis)});
                }
            }
            return cursor;
        }
        // Every other code, including 4 (image files), is rejected for query.
        if (match != 1 && match != 2) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        MatrixCursor cursor = new MatrixCursor(PACK_COLUMNS);
        // Code 2 looks up the one id in the URI; code 1 takes every folder name, and list() gives
        // null when the folder is missing, which the loop below turns into an empty array.
        String[] ids = match == 2 ? new String[]{uri.getLastPathSegment()} : packDir("").list();
        for (String id : ids == null ? new String[0] : ids) {
            JsonObject pack = pack(id);
            if (pack != null) {
                // The six link and contact columns are empty strings, and the last two columns are
                // both 0.
                cursor.addRow(new Object[]{pack.get("identifier").getAsString(), pack.get("name").getAsString(),
                        pack.get("publisher").getAsString(), pack.get("tray_image_file").getAsString(), "", "", "", "", "", "",
                        pack.get("image_data_version").getAsString(), 0, 0});
            }
        }
        return cursor;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        // Only code 4 resolves; its segments are [stickers_asset, pack id, file name].
        JsonObject pack = MATCHER.match(uri) == 4 ? pack(segments.get(1)) : null;
        if (pack != null) {
            String name = segments.get(2);
            File file = null;
            // The tray image is kept in the try/ subfolder, while sticker images sit directly in
            // the pack folder.
            if (name.equals(pack.get("tray_image_file").getAsString())) {
                file = new File(packDir(segments.get(1)), "try/" + name);
            }
            // A sticker whose file name equals the tray's replaces the tray path, since the last
            // match wins.
            for (JsonElement sticker : pack.getAsJsonArray("stickers")) {
                if (name.equals(sticker.getAsJsonObject().get("image_file").getAsString())) {
                    file = new File(packDir(segments.get(1)), name);
                }
            }
            if (file != null) {
                // Opens the whole file read-only, from offset 0 to its length.
                return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, file.length());
            }
        }
        throw new FileNotFoundException(uri.toString());
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case 1:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".metadata";
            case 2:
                return "vnd.android.cursor.item/vnd." + AUTHORITY + ".metadata";
            case 3:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".stickers";
            case 4:
                // For images the type comes from the extension: a name ending in .png is
                // image/png, and any other is image/webp.
                return uri.getLastPathSegment().endsWith(".png") ? "image/png" : "image/webp";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }
}
