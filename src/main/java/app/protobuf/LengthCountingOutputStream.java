package app.protobuf;

import java.io.OutputStream;

/** Counts the bytes written to it and keeps none. */
final class LengthCountingOutputStream extends OutputStream {
  long length;

  @Override
  public void write(int b) {
    length++;
  }

  @Override
  public void write(byte[] b, int off, int len) {
    // Only len is counted; off and b are not read.
    length += len;
  }
}
