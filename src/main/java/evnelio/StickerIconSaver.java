/*
 * Draws the downloaded sticker bitmap onto a new 96x96 transparent image, scaled to fit and
 * centred. It writes that image as a PNG into a try subfolder under the sticker's folder and then
 * calls back into the download activity.
 */
package evnelio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;

import com.zalnonor.photo.christmasstickers.ChristmasDownloadSticker;

import java.io.File;
import java.io.FileOutputStream;

public final class StickerIconSaver implements Runnable {
    public final Bitmap bitmap;
    public final BitmapCallback source;

    public StickerIconSaver(BitmapCallback callback, Bitmap bitmap) {
        this.source = callback;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        Bitmap icon = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix();
        Canvas canvas = new Canvas(icon);
        canvas.drawColor(Color.TRANSPARENT);
        // Scales the source to fit the 96x96 canvas and centres it. A 512x512 source is drawn at
        // 96x96, and a 512x256 one at 96x48, 24 px from the top.
        float scale = Math.min(96f / this.bitmap.getWidth(), 96f / this.bitmap.getHeight());
        matrix.postScale(scale, scale);
        // The translation comes after the scaling in the matrix, so the centring offsets are
        // measured in the scaled size rather than the source size.
        matrix.postTranslate((canvas.getWidth() - this.bitmap.getWidth() * scale) / 2, (canvas.getHeight() - this.bitmap.getHeight() * scale) / 2);
        canvas.drawBitmap(this.bitmap, matrix, null);
        String iconName = ChristmasDownloadSticker.toFileName(ChristmasDownloadSticker.toFileName(source.sticker.stickerModel.getIcon()));
        String folder = ChristmasDownloadSticker.stickerFolder + "/" + source.sticker.stickerId;
        File dir = new File(folder + "/try");
        dir.mkdirs();
        // The file keeps the icon's name with a .webp suffix swapped for .png, and any earlier
        // file of that name is deleted first.
        File iconFile = new File(dir, iconName.replace(".webp", ".png"));
        if (iconFile.exists()) {
            iconFile.delete();
        }
        try (FileOutputStream fileOutputStream = new FileOutputStream(iconFile)) {
            // PNG is lossless, so the quality value 40 has no effect on the output.
            icon.compress(Bitmap.CompressFormat.PNG, 40, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            // This is reached only when writing the PNG did not throw; on a failure the exception
            // is printed and this step is skipped.
            source.sticker.addToWhatsApp();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
