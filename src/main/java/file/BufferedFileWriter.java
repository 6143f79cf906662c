package file;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import uc.d;

public final class BufferedFileWriter implements tc.a_2
{

	public final FileDescriptor fileDescriptor;
	public final BufferedOutputStream stream;
	public final RandomAccessFile file;

	public BufferedFileWriter(File file)
	throws IOException {
		// Mode "rw" creates a missing file and keeps existing content.
		this.file = new RandomAccessFile(file, "rw");
		fileDescriptor =  this.file.getFD();
		// The stream and the RandomAccessFile share one descriptor, so writes through the stream
		// move the shared file position.
		stream = new BufferedOutputStream(new FileOutputStream(this.file.getFD()));
	}

	public final void close() throws IOException {
		// The stream is closed first so buffered bytes are flushed while the descriptor is still
		// open.
		stream.close();
		file.close();
	}

	public static final class WriterCloseListener implements d.c_2 {

	}
}
