/*
 * Reads a remote FTP file as a seekable byte stream. It keeps the byte offset of the next read and
 * opens the transfer lazily with a restart offset. After a read error it drops the connection and
 * retries once from that offset. seek only moves the offset and closes the transfer, so the next
 * read reopens there. close marks the object closed, so later read and seek calls throw. The
 * length comes from a directory listing and is cached once it is nonzero.
 */
package com.lantalia.mediaplayer;

import android.util.Log;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

import java.io.IOException;
import java.io.InputStream;

public final class RemoteStream {
	private long length = 0;
	private FtpConnection ftp;
	private long offset = 0;
	private final String path;
	private FTPClient client;
	private InputStream stream;
	private boolean closed;

	private FTPClient getClient() throws IOException {
		if (client == null)
			client = ftp.getClient();
		return client;
	}

	private void ensureOpen() throws IOException {
		if (closed)
			throw new IOException();
		else
			return;
	}

	public final void closeStream() throws IOException {
		if (stream != null) {
			stream.close();
			stream = null;
		}
	}

	public final boolean openStream() throws IOException {
		FTPClient ftpclient = getClient();
		if (offset != 0)
			ftpclient.setRestartOffset(offset);
		// retrieveFileStream returns null when the transfer cannot be opened; the code then
		// reconnects once and tries again.
		stream = ftpclient.retrieveFileStream(path);
		if (stream == null) {
			disconnect();
			ftpclient = getClient();
			if (offset != 0)
				ftpclient.setRestartOffset(offset);
			stream = ftpclient.retrieveFileStream(path);
		}
		return stream != null;
	}

	private int readFromStream(byte buffer[], int size) throws IOException {
		int total = 0;
		if (stream == null)
			openStream();
		FTPClient ftpclient = getClient();
		if (stream == null) {
			String s = String.format("Unable to retrieve input stream for file (reply code %d).", new Object[] { Integer.valueOf(ftpclient.getReplyCode()) });
            Log.e("TAG", s);
			throw new IOException(s);
		}

		// Loops until size bytes arrive or the stream ends. For example, asking for 4096 with 1000
		// left returns 1000, and the next call returns -1 without changing offset.
		while (total < size) {
			int count = stream.read(buffer, total, size - total);
			if (count >= 0) {
				total += count;
				continue;
			}
			if (total == 0)
				return -1;
			break;
		}

		offset += total;
		return total;
	}

	private void disconnect() throws IOException {
		closeStream();
		if (client != null) {
			// Clearing client makes getClient fetch a fresh one from the connection on the next
			// open.
			ftp.disconnect();
			client = null;
		}
	}

	public final synchronized int read(byte buffer[], int size) throws IOException {
		ensureOpen();
		int bytesRead = 0;
		try {
			bytesRead = readFromStream(buffer, size);
		} catch (IOException e) {
			e.printStackTrace();
			disconnect();
			bytesRead = readFromStream(buffer, size);
		}
		return bytesRead;
	}

	public final long getOffset() {
		return offset;
	}

	/**
	 * The position is clamped to the length when it is known, and the open stream is closed so the next read
	 * reopens at the new offset.
	 */
	public final synchronized void seek(long position) throws IOException {
		ensureOpen();
		offset = position;
		long total = getLength();
		// A length of 0 means unknown, so no clamping happens then.
		if (total > 0 && offset > total)
			offset = total;
		closeStream();
	}

	public final void close() {
		closed = true;
	}

	public final long getLength() {
		if (length != 0L) return length;
		FTPFile files[];
		try {
            files = ftp.listFiles();
        }catch(IOException e){
            try {
                disconnect();
                files = ftp.listFiles();
            }catch(IOException e2){
                return 0L;
            }
        }
        for (int i = 0; i < files.length; i++) {
            FTPFile file = files[i];
            // The listing name must equal path exactly. If no entry matches or both listings fail,
            // 0 is returned and the lookup runs again on the next call.
            if (file != null && file.getName().equals(path)) {
                length = file.getSize();
                break;
            }
        }
		return length;
	}

	public RemoteStream(FtpConnection ftpconnection, String path) {
		ftp = ftpconnection;
		this.path = path;
		length = 0;
		closed = false;
	}
}
