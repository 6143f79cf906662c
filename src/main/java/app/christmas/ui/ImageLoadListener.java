package app.christmas.ui;

import android.graphics.drawable.Drawable;

import errors.LoadFailure;
import loading.LoadListener;

public final class ImageLoadListener implements LoadListener<Drawable> {
    @Override
    public final void onLoaded(Drawable drawable) {
    }

    @Override
    public final void onFailed(LoadFailure failure) {
    }
}
