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
public final class b_2
        implements c_2.a_2 {
    public final ParcelFileDescriptorRewinder a;
    public final ArrayPool b;

    public b_2(ParcelFileDescriptorRewinder rewinder, ArrayPool arrayPool) {
        this.a = rewinder;
        this.b = arrayPool;
    }


    /**
     * Rewinds before reading. The finally block rewinds again, so the next parser starts at the
     * beginning even if this one throws.
     */
    public final int a(ImageHeaderParser parser)
            throws IOException {
        RecyclableBufferedInputStream reader = null;
        try {
            reader =
                    new RecyclableBufferedInputStream(new FileInputStream(a.rewindAndGet().getFileDescriptor()),
                            b);
            return parser.getOrientation(reader, b);
        } finally {
            if (reader != null) {
                // Only release is called, not close, because the rewind below still needs the
                // descriptor.
                reader.release();
            }
            // Rewind so the descriptor can be read again
            a.rewindAndGet();
        }
    }

}
