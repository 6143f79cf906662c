/*
 * Handles the end of a font download started by FontListFragment.downloadFont. Completion, error
 * and warn each close the loading dialog that downloadFont opened. A completed download also
 * refreshes the list and shows a saved message, and an error shows the exception's message.
 * Progress, start, pending and pause events are ignored.
 */
package app.christmas.ui;

import android.widget.Toast;

import com.zalnonor.christmas.photo.editor.R;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

import app.photo.util.PhotoUtils;

public final class FontDownloadCallback extends FileDownloadListener {
    public final FontListFragment owner;

    public FontDownloadCallback(FontListFragment fontListFragment) {
        owner = fontListFragment;
    }

    @Override
    public final void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    public final void started(BaseDownloadTask task) {
    }

    @Override
    public final void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    public final void warn(BaseDownloadTask task) {
        PhotoUtils.dismissLoading();
    }

    @Override
    public final void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    public final void completed(BaseDownloadTask task) {
        PhotoUtils.dismissLoading();
        if (owner.adapter != null) {
            // notifyDataSetChanged rebinds every row, so the new font's row finds its file on disk
            // and hides its download label.
            owner.adapter.notifyDataSetChanged();
        }
        Toast.makeText(owner.requireActivity(), owner.getResources().getString(R.string.fontsave), Toast.LENGTH_LONG).show();

    }

    @Override
    public final void error(BaseDownloadTask task, Throwable e) {
        Toast.makeText(owner.requireActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        PhotoUtils.dismissLoading();
    }
}
