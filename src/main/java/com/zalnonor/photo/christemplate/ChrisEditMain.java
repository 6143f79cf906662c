/*
 * Reads path, isads, iscut and uri from its start intent. It then either opens
 * ChrisTemplateActivity at once, or sends the photo through ChristCutActivity first and opens the
 * template only if that screen returns RESULT_OK. It finishes once the template is opened or the
 * cut screen returns.
 */
package com.zalnonor.photo.christemplate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.zalnonor.photo.cutout.ChristCutActivity;

/**
 * Routes a picked photo to the template composer: templates with iscut 0 take the photo as it is,
 * iscut 1 first goes through the cut-out screen, which hands its result over as "CutCut".
 */
public class ChrisEditMain extends AppCompatActivity {
    public String path;
    public long isads;
    public ActivityResultLauncher<Intent> cutLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        path = getIntent().getStringExtra("path");
        isads = getIntent().getLongExtra("isads", 0);
        Uri uri = getIntent().getParcelableExtra("uri");
        // Registered on every creation, before the restore check, so a cut result still arrives
        // after the activity is recreated. Any result ends this screen, but only RESULT_OK opens
        // the template, with iscut 1 and no uri.
        cutLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                openTemplate(1, null);
            }
            finish();
        });
        // On recreation the cut screen is already running, so it is not launched a second time.
        if (savedInstanceState != null) return;
        // A missing iscut extra counts as 1 and takes the cut route.
        if (getIntent().getIntExtra("iscut", 1) == 0) {
            openTemplate(0, uri);
            finish();
        } else {
            cutLauncher.launch(new Intent(this, ChristCutActivity.class).putExtra("imageUri", uri));
        }
    }

    public void openTemplate(int iscut, Uri uri) {
        Intent intent = new Intent(this, ChrisTemplateActivity.class);
        intent.putExtra("filePath", path);
        intent.putExtra("iscut", iscut);
        if (uri != null) intent.putExtra("imageUri", uri);
        intent.putExtra("isads", isads);
        startActivity(intent);
    }
}
