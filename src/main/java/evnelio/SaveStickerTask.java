package evnelio;

import com.zalnonor.photo.christmasstickers.ChristmasDownloadSticker;

import downloader.FileDownloader;

public final class SaveStickerTask implements Runnable {
    public final ChristmasDownloadSticker sticker;
    public final String url;
    public final String name;

    public SaveStickerTask(ChristmasDownloadSticker activity, String str, String str2) {
        sticker = activity;
        url = str;
        name = str2;
    }

    @Override
    public final void run() {
        try {
            new FileDownloader(url).downloadTo(name);
            // Installation runs on the UI thread, and only after the download returned without
            // throwing.
            sticker.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    sticker.installSticker();
                }
            });
        } catch (Exception exception) {
            // A failed download is only logged, and installSticker is not called.
            exception.printStackTrace();
        }
    }
}
