package app.christmas.ui;

import android.widget.Toast;

import com.zalnonor.christmas.photo.editor.R;

import download.ImageRequestListener;
import download.ImageResult;
import app.photo.util.PhotoUtils;

/**
 * Reports the font file download; only cancel, completion and error dismiss the loading dialog
 * opened by downloadFont.
 */
public final class FontDownloadCallback extends ImageRequestListener {
    public final FontListFragment owner;

    public FontDownloadCallback(FontListFragment fontListFragment) {
        owner = fontListFragment;
    }

    @Override
    public final void onProgress() {
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onCancel() {
        PhotoUtils.dismissLoading();
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void onComplete(ImageResult imageResult) {
        PhotoUtils.dismissLoading();
        if (owner.adapter != null) {
            // Rebinding rechecks file existence, so the finished font's download label becomes
            // hidden.
            owner.adapter.notifyDataSetChanged();
        }
        Toast.makeText(owner.requireActivity(), owner.getResources().getString(R.string.fontsave), Toast.LENGTH_LONG).show();

    }

    @Override
    public final void onError(Throwable th) {
        Toast.makeText(owner.requireActivity(), th.getMessage(), Toast.LENGTH_LONG).show();
        PhotoUtils.dismissLoading();
    }
}
