package com.sg.velviRel.core.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.StreamUtils;

/**
 * Save records: record id is the local file sg_game_sc_&lt;id&gt;, written and read as big-endian
 * data streams.
 */
public final class GRecord {

	public interface RecordWriter {
		void write(DataOutputStream dos) throws IOException;
	}

	public interface RecordReader {
		void read(DataInputStream dis) throws IOException;
	}

	private GRecord() {
	}

	private static FileHandle file(int id) {
		return Gdx.files.local("sg_game_sc_" + id);
	}

	/** Replaces the record with what the writer writes; if the writer fails, the old record stays. */
	public static void writeRecord(int id, RecordWriter writer) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			DataOutputStream dos = new DataOutputStream(bytes);
			writer.write(dos);
			dos.flush();
			file(id).writeBytes(bytes.toByteArray(), false);
		} catch (IOException e) {
			Gdx.app.error("GRecord", "write " + id, e);
		}
	}

	/** Hands the record to the reader; a missing record is left missing and the reader not called. */
	public static void readRecord(int id, RecordReader reader) {
		FileHandle file = file(id);
		if (!file.exists()) {
			return;
		}
		DataInputStream dis = new DataInputStream(new BufferedInputStream(file.read()));
		try {
			reader.read(dis);
		} catch (IOException e) {
			Gdx.app.error("GRecord", "read " + id, e);
		} finally {
			StreamUtils.closeQuietly(dis);
		}
	}
}
