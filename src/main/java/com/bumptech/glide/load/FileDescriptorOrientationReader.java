package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

/**
 * Provides an interface for extracting the orientation of an arbitrary image type using
 * an
 * {@link ImageHeaderParser} and a {@link ParcelFileDescriptorRewinder}.
 */
public final class FileDescriptorOrientationReader
        implements ImageHeaderParsers.OrientationReader {
    /**
     * Every call rewinds this shared rewinder, so each call leaves the descriptor back at its
     * start.
     */
    public final ParcelFileDescriptorRewinder rewinder;
    public final ArrayPool arrayPool;

    public FileDescriptorOrientationReader(ParcelFileDescriptorRewinder rewinder, ArrayPool arrayPool) {
        this.rewinder = rewinder;
        this.arrayPool = arrayPool;
    }


    /**
     * Rewinds before reading. The finally block rewinds again, so the next parser starts at the
     * beginning even if this one throws.
     */
    public final int getOrientation(ImageHeaderParser parser)
            throws IOException {
        RecyclableBufferedInputStream reader = null;
        try {
            // The buffered stream borrows its buffer from arrayPool. The release in the finally
            // block gives it back.
            reader =
                    new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()),
                            arrayPool);
            // A result of -1 is passed back unchanged, so the caller goes on to the next parser.
            return parser.getOrientation(reader, arrayPool);
        } finally {
            if (reader != null) {
                // Only release is called, not close, because the rewind below still needs the
                // descriptor.
                reader.release();
            }
            // Rewind so the descriptor can be read again
            rewinder.rewindAndGet();
        }
    }

}
