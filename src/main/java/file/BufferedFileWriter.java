/*
 * Writes downloaded bytes into a file through a buffered stream and also allows seeking in and
 * resizing that file. The buffered stream and the RandomAccessFile share one file descriptor, so
 * seek and setLength act on the same position and length that flushed stream bytes use.
 * StreamCreator builds one writer per file and reports that seeking is supported.
 */
package file;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import com.liulishuo.filedownloader.stream.FileDownloadOutputStream;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

public final class BufferedFileWriter implements FileDownloadOutputStream
{

	public final FileDescriptor fileDescriptor;
	public final BufferedOutputStream stream;
	public final RandomAccessFile file;

	public BufferedFileWriter(File file)
	throws IOException {
		this.file = new RandomAccessFile(file, "rw");
		fileDescriptor =  this.file.getFD();
		stream = new BufferedOutputStream(new FileOutputStream(this.file.getFD()));
	}

	@Override
	public final void write(byte[] b, int off, int len) throws IOException {
		stream.write(b, off, len);
	}

	@Override
	public final void flushAndSync() throws IOException {
		// Buffered bytes must reach the descriptor first, or sync would not cover them.
		stream.flush();
		fileDescriptor.sync();
	}

	@Override
	public final void seek(long offset) throws IOException {
		file.seek(offset);
	}

	@Override
	public final void setLength(long newLength) throws IOException {
		file.setLength(newLength);
	}

	public final void close() throws IOException {
		stream.close();
		file.close();
	}

	public static final class StreamCreator implements FileDownloadHelper.OutputStreamCreator {

		@Override
		public final FileDownloadOutputStream create(File file) throws IOException {
			return new BufferedFileWriter(file);
		}

		@Override
		public final boolean supportSeek() {
			return true;
		}
	}
}
