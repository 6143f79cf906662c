// Stand-in for Google Mobile Ads' NativeAd (play-services-ads): a placeholder ad with fixed texts, a 4.5
// rating and solid-colour icon and main image.
package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

public class NativeAd {
    private final Image icon = new Image() {
        private final Drawable drawable = new ColorDrawable(Color.rgb(0x2E, 0x7D, 0x32));

        @Override
        public Drawable getDrawable() {
            return drawable;
        }
    };
    private final MediaContent mediaContent = new MediaContent() {
        private final Drawable mainImage = new ColorDrawable(Color.rgb(0xC6, 0x28, 0x28));

        @Override
        public Drawable getMainImage() {
            return mainImage;
        }
    };

    NativeAd() {
    }

    /** Made by AdLoader. */
    public static NativeAd placeholder() {
        return new NativeAd();
    }

    public String getHeadline() {
        return "Sample ad";
    }

    public String getBody() {
        return "A placeholder ad shown where a real one would be.";
    }

    public String getCallToAction() {
        return "Open";
    }

    public String getAdvertiser() {
        return "Sample advertiser";
    }

    /**
     * Always 4.5 here, while the library returns null when an ad has no rating, as it can for the
     * text assets.
     */
    public Double getStarRating() {
        return 4.5;
    }

    public Image getIcon() {
        return icon;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
