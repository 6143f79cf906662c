// Stand-in for Matisse's MatisseActivity (com.zhihu.matisse.ui): a grid of the device's images of the
// chosen types; a tap returns RESULT_OK with "extra_result_selection" = [that image's Uri], Back
// returns RESULT_CANCELED.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.util.ArrayList;
import java.util.Collections;

public class MatisseActivity extends Activity {
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";

    final ArrayList<Uri> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SelectionSpec spec = SelectionSpec.getInstance();
        // Matisse applies spec.themeId unconditionally; here a 0 theme id is skipped.
        if (spec.themeId != 0) {
            setTheme(spec.themeId);
        }
        super.onCreate(savedInstanceState);
        setRequestedOrientation(spec.orientation);
        queryImages(spec);

        final int cell = getResources().getDisplayMetrics().widthPixels / Math.max(1, spec.spanCount);
        GridView grid = new GridView(this);
        grid.setNumColumns(spec.spanCount);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(MatisseActivity.this);
                view.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                spec.imageEngine.loadThumbnail(MatisseActivity.this, Math.max(1, (int) (cell * spec.thumbnailScale)),
                        new ColorDrawable(Color.LTGRAY), view, images.get(position));
                return view;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            // Only the Uri list is returned here; Matisse also puts the images' file paths under
            // extra_result_selection_path. Its picker has a preview and an apply button, while
            // here one tap finishes.
            data.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, new ArrayList<>(Collections.singletonList(images.get(position))));
            setResult(RESULT_OK, data);
            finish();
        });

        FrameLayout root = new FrameLayout(this);
        TextView empty = new TextView(this);
        empty.setText("No images");
        empty.setGravity(Gravity.CENTER);
        root.addView(empty, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        root.addView(grid, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        grid.setEmptyView(empty);
        setContentView(root);
    }

    private void queryImages(SelectionSpec spec) {
        ArrayList<String> types = new ArrayList<>();
        StringBuilder where = new StringBuilder(MediaStore.Images.Media.MIME_TYPE + " IN (");
        for (MimeType type : spec.mimeTypeSet) {
            where.append(types.isEmpty() ? "?" : ",?");
            types.add(type.toString());
        }
        where.append(')');
        Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // All images of the chosen types come in one flat list, newest first, with no album
        // chooser as in Matisse.
        try (Cursor cursor = getContentResolver().query(collection, new String[]{MediaStore.Images.Media._ID},
                where.toString(), types.toArray(new String[0]), MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                images.add(ContentUris.withAppendedId(collection, cursor.getLong(0)));
            }
        } catch (RuntimeException e) {
            // no readable media store: the grid stays empty
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
