/*
 * Settings screen: shows the app's version name and a title, stores the device's ANDROID_ID in
 * PhotoUtils.deviceId, and dispatches taps on setting rows by view id. The rows lead to the store
 * listing, a share chooser, two pre-filled mail drafts, or the unsubscribe screen. Each external
 * launch shows a toast if no app can handle it.
 */
package com.zalnonor.photo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnonor.christmas.photo.editor.R;

import androidx.appcompat.app.AppCompatActivity;

import app.photo.util.PhotoUtils;

public class SettingActivity extends AppCompatActivity {

public TextView versionText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

        versionText=findViewById(R.id.txt_appversion);
        // Set here so the contact-us mail body below can include it.
        PhotoUtils.deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        TextView txtTitleText=findViewById(R.id.txt_title);
        txtTitleText.setText(getResources().getString(R.string.setting));
        try {
            // Reads this package's own versionName. On failure the text keeps whatever the layout
            // gave it.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            versionText.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Chooses the action from the tapped view's id; ids not listed fall through to the default
     * case and do nothing.
     */
    public void clickSetting(View v) {
        Intent intent = null;
        switch (v.getId()) {

            case R.id.ll_rateapp:
                openPlayStore();
                break;

            case R.id.ll_shareapp:
                try {
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_subject));
                    // The remote config short link is appended straight after the share message
                    // string, with no separator added here.
                    intent.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.share_messgae) + MyApplication.remoteConfig.getString("CPE_S_ShortLink"));
                    // Any exception from building or launching the chooser is caught and shown as
                    // an "app not found" toast.
                    startActivity(Intent.createChooser(intent, "Share Using"));
                } catch (Exception e) {
                    PhotoUtils.showMessageToast(this,getResources().getString(R.string.app_not_found));
                }
                break;

            case R.id.ll_version:
                // Unlike the rate row, the version row opens the store listing only when a network
                // connection is reported; otherwise it shows a toast.
                if (PhotoUtils.isNetworkConnected(getApplicationContext())) {
                    openPlayStore();
                } else {
                    PhotoUtils.showMessageToast(this,getResources().getString(R.string.no_connection));
                }
                break;

            case R.id.ll_feedback:
                try {
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("message/rfc822");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@app.example"});
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Christmas Photo Editor Feedback");
                    intent.putExtra(Intent.EXTRA_TEXT, "");
                    // Pinning the intent to one mail app package makes startActivity throw
                    // ActivityNotFoundException when that app is absent, which the catch turns
                    // into a toast.
                    intent.setPackage("com.google.android.gm");
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    PhotoUtils.showMessageToast(this,getResources().getString(R.string.no_email_app));
                }
                break;

            case R.id.ll_contactus:
                try {
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("message/rfc822");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@app.example"});
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Christmas Photo Editor Contact");
                    // The body carries PhotoUtils.deviceId, which the text asks the user to leave
                    // unchanged.
                    intent.putExtra(Intent.EXTRA_TEXT, "Do not change Device Id :- " + PhotoUtils.deviceId);
                    intent.setPackage("com.google.android.gm");
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    PhotoUtils.showMessageToast(this,getResources().getString(R.string.no_email_app));
                }
                break;

            case R.id.ll_unsubscription:
                startActivity(new Intent(getApplicationContext(), UnsubscribeActivity.class));
                break;

            default:
                break;
        }
    }

    /**
     * Opens the https store listing for this package with ACTION_VIEW. If nothing can handle the
     * URL, a short toast is shown instead of a crash.
     */
    public final void openPlayStore() {
        try {
            String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
        catch (ActivityNotFoundException activityNotFoundException) {

            Toast.makeText(getApplicationContext(),getResources().getString(R.string.app_not_found), Toast.LENGTH_SHORT).show();
        }
    }

}
