/*
 * Activity for one sticker pack passed in the intent under KEY. It shows the pack's icon, its name
 * and a three-column grid of any .webp stickers already in the pack's folder. Download either
 * opens a bottom sheet for premium packs or starts a SaveStickerTask on a new thread.
 * installSticker unpacks the zip with P7Zip, writes pack.json, refreshes the grid and loads the
 * tray icon through BitmapCallback. addToWhatsApp sends the pack id, name and provider authority
 * in an enable-pack intent, and onActivityResult logs any validation error that comes back.
 */
package com.zalnonor.photo.christmasstickers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hzy.libp7zip.P7ZipApi;
import com.zalnonor.christmas.photo.editor.R;
import com.zalnonor.photo.MyApplication;
import com.zalnonor.photo.inapppurchase.ChristmasPurchaseActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import app.photo.util.PhotoUtils;
import app.photo.util.PrefsHelper;
import evnelio.BitmapCallback;
import evnelio.SaveStickerTask;
import evnelio.StateClickListener;

/**
 * Shows one pack; Download fetches its zip into stickerFolder/stickerId, unpacks it, saves the
 * tray icon and hands the pack to WhatsApp. A premium pack asks for a rewarded video first.
 */
public class ChristmasDownloadSticker extends AppCompatActivity {
    /**
     * Static so that the static onDownloadClicked can build paths. It is set in onCreate to the
     * app's files dir plus /stickers, and each pack has its own subfolder named by its id.
     */
    public static String stickerFolder;
    public StickerPack stickerModel;
    public String stickerId;
    public BottomSheetBehavior<LinearLayout> bottomSheet;
    /** isDialogShown: the reward of the current video was earned. */
    public boolean isAdRequested, isDialogShown;
    public RecyclerView previewList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.christmas_download_sticker);
        // The extra must hold a StickerPack; stickerId and every path below are derived from it.
        stickerModel = (StickerPack) getIntent().getSerializableExtra("KEY");
        stickerFolder = getFilesDir() + "/stickers";
        stickerId = stickerModel.getId();
        findViewById(R.id.img_back).setOnClickListener(view -> onBackPressed());
        Glide.with(this).load(stickerModel.getIcon()).into((ImageView) findViewById(R.id.iv_tray));
        ((TextView) findViewById(R.id.txt_name)).setText(stickerModel.getName());
        previewList = findViewById(R.id.rv_preview);
        previewList.setLayoutManager(new GridLayoutManager(this, 3));
        showPreviews();
        LinearLayout sheet = findViewById(R.id.llcutcutdialogAds);
        bottomSheet = BottomSheetBehavior.from(sheet);
        // Starts hidden; the premium branch of the download button expands it.
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        sheet.findViewById(R.id.llwatchvideo).setOnClickListener(new StateClickListener(this, 0));
        sheet.findViewById(R.id.iv_closedialog).setOnClickListener(new StateClickListener(this, 1));
        sheet.findViewById(R.id.llbuynow).setOnClickListener(view -> {
            bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            startActivity(new Intent(this, ChristmasPurchaseActivity.class));
        });
        findViewById(R.id.ll_download).setOnClickListener(view -> {
            // Premium gate: a pack with isads 1 shows the sheet unless ads are removed or the
            // is_video_show preference is true. Every other case downloads straight away.
            if (stickerModel.getIsads() == 1L && !MyApplication.adsRemoved && !PrefsHelper.getPrefBoolean(this, "is_video_show")) {
                bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
            } else {
                onDownloadClicked(this);
            }
        });
    }

    public static String toFileName(String url) {
        // E.g. a URL ending in /packs/snow.zip gives snow.zip. The same name is used for the
        // download target and for the archive that installSticker unpacks.
        return Uri.parse(url).getLastPathSegment();
    }

    public static void onDownloadClicked(ChristmasDownloadSticker activity) {
        PhotoUtils.showLoading(activity);
        String url = activity.stickerModel.getUrl();
        // The download runs on a new plain thread. The loading indicator shown above is dismissed
        // at the end of installSticker.
        new Thread(new SaveStickerTask(activity, url, stickerFolder + "/" + activity.stickerId + "/" + toFileName(url))).start();
    }

    /**
     * Unpacks the downloaded zip and writes pack.json, the record StickerContentProvider serves;
     * the tray icon follows (BitmapCallback), then addToWhatsApp.
     */
    public void installSticker() {
        File dir = new File(stickerFolder, stickerId);
        // The pack folder itself, next to the zip, is passed as the extract target, which is where
        // stickerFiles looks for the .webp files.
        P7ZipApi.executeCommand(PhotoUtils.buildExtractCommand(new File(dir, toFileName(stickerModel.getUrl())).getPath(), dir.getPath()));
        JsonArray stickers = new JsonArray();
        for (File file : stickerFiles()) {
            JsonObject sticker = new JsonObject();
            sticker.addProperty("image_file", file.getName());
            JsonArray emojis = new JsonArray();
            // Every sticker gets the same single emoji.
            emojis.add("\uD83C\uDF84");
            sticker.add("emojis", emojis);
            stickers.add(sticker);
        }
        JsonObject pack = new JsonObject();
        pack.addProperty("identifier", stickerId);
        pack.addProperty("name", stickerModel.getName());
        pack.addProperty("publisher", stickerModel.getPublisher());
        // The tray is listed as a .png with the icon's file name; e.g. tray.webp becomes tray.png.
        pack.addProperty("tray_image_file", toFileName(stickerModel.getIcon()).replace(".webp", ".png"));
        pack.addProperty("image_data_version", "1");
        pack.add("stickers", stickers);
        try (Writer writer = new FileWriter(new File(dir, "pack.json"))) {
            writer.write(pack.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        showPreviews();
        // submit() loads the icon without a view, and BitmapCallback receives the result. Loading
        // is dismissed on the next line without waiting for that load.
        Glide.with(this).asBitmap().load(stickerModel.getIcon()).listener(new BitmapCallback(this)).submit();
        PhotoUtils.dismissLoading();
    }

    public ArrayList<File> stickerFiles() {
        File[] files = new File(stickerFolder, stickerId).listFiles((dir, name) -> name.endsWith(".webp"));
        // listFiles returns null when the folder is missing or unreadable, so a pack that has not
        // been downloaded yields an empty list.
        ArrayList<File> list = new ArrayList<>(Arrays.asList(files == null ? new File[0] : files));
        // Sorting is by path text, so 10.webp comes before 2.webp; pack.json and the preview grid
        // share this order.
        Collections.sort(list);
        return list;
    }

    public void showPreviews() {
        ArrayList<File> files = stickerFiles();
        // A new adapter is created on each call, over the file list taken at that moment.
        previewList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The anonymous subclass is needed because ViewHolder is abstract. The layout's
                // root view must be an ImageView, since onBindViewHolder casts it to one.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_preview, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                Glide.with(ChristmasDownloadSticker.this).load(files.get(position)).into((ImageView) holder.itemView);
            }

            @Override
            public int getItemCount() {
                return files.size();
            }
        });
    }

    public void addToWhatsApp() {
        Intent intent = new Intent("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", stickerId);
        intent.putExtra("sticker_pack_authority", StickerContentProvider.AUTHORITY);
        intent.putExtra("sticker_pack_name", stickerModel.getName());
        try {
            // Request code 200 ties the result to onActivityResult; an ActivityNotFoundException
            // shows the app_not_found toast instead.
            startActivityForResult(Intent.createChooser(intent, getString(R.string.add_to_whatsapp)), 200);
        } catch (ActivityNotFoundException e) {
            PhotoUtils.showMessageToast(this, getString(R.string.app_not_found));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancelled result that carries validation_error is logged; a success or a plain
        // cancel does nothing here.
        if (requestCode == 200 && resultCode == RESULT_CANCELED && data != null && data.getStringExtra("validation_error") != null) {
            Log.e("ChristmasDownloadSticker", "Validation failed: " + data.getStringExtra("validation_error"));
        }
    }
}
