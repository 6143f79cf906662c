package com.bumptech.glide.load;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

/*
 * Provides utility functions for iterating over a list of {@link
 * ImageHeaderParser}s.
 */
public final class ImageHeaderParsers {

    /**
     * Returns the first orientation that is not -1, trying parsers in list order. A null stream or
     * no match gives -1.
     */
    public static int getOrientation(
            List<ImageHeaderParser> parsers, InputStream is, final ArrayPool byteArrayPool)
            throws IOException {
        // A null stream returns before any wrapping, so nothing is taken from the pool.
        if (is == null) {
            return -1;
        }

        // Streams without mark support are wrapped so that every parser can be reset to the same
        // start.
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }

        // Mark the current position so every parser starts reading from it
        is.mark(MARK_POSITION);

        // An empty list skips the loop and gives -1.
        final int size = parsers.size();
        int result = -1;
        for (int i = 0; i < size; i++) {
            final ImageHeaderParser parser = parsers.get(i);
            try {
                // If a parser throws, the loop ends there and the parsers after it never run.
                result = parser.getOrientation(is, byteArrayPool);
            } finally {
                // The reset runs even when the parser throws, so the stream goes back to the mark
                // before the exception propagates.
                is.reset();
            }

            if (result != -1) {
                break;
            }
        }

        return result;
    }

    /**
     * orientationReader must be a FileDescriptorOrientationReader, or the cast throws
     * ClassCastException. The first result that is not -1 wins.
     */
    public static int getOrientation(
            List<ImageHeaderParser> parsers, OrientationReader orientationReader)
            throws IOException {
        // An empty list gives -1. Each parser gets its own read from the start of the descriptor
        // through the reader.
        final int size = parsers.size();
        for (int i = 0; i < size; i++) {
            final ImageHeaderParser parser = parsers.get(i);
            final int orientation = ((FileDescriptorOrientationReader) orientationReader).getOrientation(parser);
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    /**
     * Returns the first type that is not UNKNOWN. A null stream or no match gives UNKNOWN.
     */
    public static ImageHeaderParser.ImageType getType(
            List<ImageHeaderParser> parsers, InputStream is, final ArrayPool byteArrayPool)
            throws IOException {
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }

        // A stream without mark support is wrapped, as in getOrientation, so it can be reset
        // between parsers.
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }

        // Mark the current position so every parser starts reading from it
        is.mark(MARK_POSITION);

        final int size = parsers.size();
        for (int i = 0; i < size; i++) {
            final ImageHeaderParser parser = parsers.get(i);
            ImageHeaderParser.ImageType type = null;
            try {
                type = parser.getType(is);
            } finally {
                is.reset();
            }

            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }

        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    public static ImageHeaderParser.ImageType getType(
            List<ImageHeaderParser> parsers, ByteBuffer byteBuffer) throws IOException {
        // A null buffer gives UNKNOWN without calling any parser.
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }

        // An empty list gives UNKNOWN.
        final int size = parsers.size();

        // No mark is needed here. rewind sets the position to zero, so every parser reads from
        // index 0 whatever the position was on entry.
        for (int i = 0; i < size; i++) {
            final ImageHeaderParser parser = parsers.get(i);
            ImageHeaderParser.ImageType type = null;
            try {
                type = parser.getType(byteBuffer);
            } finally {
                // The buffer is rewound after every parser, even one that throws, so the next
                // parser does not start where the last one stopped.
                byteBuffer.rewind();
            }

            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }

        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * typeReader must be a FileDescriptorTypeReader, or the cast throws ClassCastException. The
     * first type that is not UNKNOWN wins.
     */
    public static ImageHeaderParser.ImageType getType(
            List<ImageHeaderParser> parsers, TypeReader typeReader) throws IOException {
        // An empty list gives UNKNOWN. The reader rewinds the descriptor around every parser.
        final int size = parsers.size();
        for (int i = 0; i < size; i++) {
            final ImageHeaderParser parser = parsers.get(i);
            final ImageHeaderParser.ImageType type = ((FileDescriptorTypeReader) typeReader).getType(parser);
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Mark limit of 5,242,880 bytes. A parser that reads further than this may make reset throw.
     */
    private static final int MARK_POSITION = 5 * 1024 * 1024;

    /**
     * Provides an interface for extracting the orientation of an arbitrary image type using
     * an
     * {@link ImageHeaderParser} and a
     * {@link com.bumptech.glide.load.data.ParcelFileDescriptorRewinder}.
     */
    public interface OrientationReader {
    }

    /**
     * Provides an interface for extracting the type of an arbitrary image type using
     * an
     * {@link ImageHeaderParser} and a
     * {@link com.bumptech.glide.load.data.ParcelFileDescriptorRewinder}.
     */
    public interface TypeReader {
    }
}
