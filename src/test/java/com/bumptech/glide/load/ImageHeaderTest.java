/*
 * Writes a tiny JPEG to a temporary file and checks that ImageHeaderParsers, given one
 * DefaultImageHeaderParser and an LruArrayPool, reports both its image type and its orientation.
 * Each query gets its own stream, closed by try-with-resources, so the orientation read starts
 * again at the first byte instead of where the type read stopped.
 */
package com.bumptech.glide.load;

import static org.junit.Assert.assertEquals;

import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageHeaderTest {
    /**
     * JUnit makes a new folder before each test and deletes it afterwards, so a.jpg never clashes
     * with a file left from another run.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsTypeAndOrientationOfJpeg() throws Exception {
        // SOI, then an APP1 Exif segment whose one IFD entry is orientation (0x0112) = 6
        byte[] jpeg = {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe1, 0, 34,
                'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8,
                0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0,
                (byte) 0xff, (byte) 0xd9};
        File file = tmp.newFile("a.jpg");
        Files.write(file.toPath(), jpeg);
        // The same one-parser list and the same pool serve both queries below.
        List<ImageHeaderParser> parsers = Collections.singletonList(new DefaultImageHeaderParser());
        LruArrayPool pool = new LruArrayPool();

        // FileInputStream has no mark, so ImageHeaderParsers wraps it in a pooled buffered stream
        try (InputStream in = new FileInputStream(file)) {
            assertEquals(ImageHeaderParser.ImageType.JPEG, ImageHeaderParsers.getType(parsers, in, pool));
        }
        try (InputStream in = new FileInputStream(file)) {
            assertEquals(6, ImageHeaderParsers.getOrientation(parsers, in, pool));
        }
    }
}
