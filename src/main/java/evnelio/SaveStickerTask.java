/*
 * Downloads one sticker file from url to path on whatever thread runs this task, then posts
 * installSticker to the activity's UI thread.
 */
package evnelio;

import com.zalnonor.photo.christmasstickers.ChristmasDownloadSticker;

import downloader.FileDownloader;

public final class SaveStickerTask implements Runnable {
    public final ChristmasDownloadSticker sticker;
    public final String url;
    public final String path;

    public SaveStickerTask(ChristmasDownloadSticker activity, String stickerUrl, String filePath) {
        sticker = activity;
        url = stickerUrl;
        path = filePath;
    }

    @Override
    public final void run() {
        try {
            new FileDownloader(url).downloadTo(path);
            sticker.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    sticker.installSticker();
                }
            });
        } catch (Exception exception) {
            // Any failure during the download is only printed, and installSticker is then not
            // called.
            exception.printStackTrace();
        }
    }
}
