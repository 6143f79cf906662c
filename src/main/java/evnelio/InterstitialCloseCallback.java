/*
 * When the interstitial ad is closed, opens the sticker download screen and passes the home
 * activity's selected sticker under the extra key "KEY".
 */
package evnelio;

import android.content.Intent;

import com.zalnonor.photo.christmasstickers.ChristmasDownloadSticker;
import com.zalnonor.photo.christmasstickers.ChristmasStickerHome;

import app.ads.AdManager;

public final class InterstitialCloseCallback implements AdManager.AdCallback{
    public final ChristmasStickerHome home;

    public InterstitialCloseCallback(ChristmasStickerHome activity) {
        home = activity;
    }

    @Override
    public final void onAdClosed() {
        Intent intent = new Intent(home.getApplicationContext(), ChristmasDownloadSticker.class);
        intent.putExtra("KEY", home.selectedSticker);
        home.startActivity(intent);
    }
}
