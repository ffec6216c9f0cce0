/*
 * Checks that GRecord saves a record of slot 0 through a writer callback and gives the same values
 * back to a reader callback. It also checks that reading a slot never written neither calls the
 * reader nor creates the slot's local file, sg_game_sc_0.
 */
package com.sg.velviRel.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.sg.velviRel.TestApp;

@RunWith(RobolectricTestRunner.class)
public class GRecordTest {

	@Before
	public void start() {
		// A new activity for each test, so Gdx.files is set up before GRecord touches local files.
		TestApp.start(new ApplicationAdapter() {
		});
	}

	@Test
	public void readerGetsWhatWriterWrote() {
		GRecord.writeRecord(0, new GRecord.RecordWriter() {
			@Override
			public void write(DataOutputStream dos) throws IOException {
				// Values of four types; the reader must take them in the same order, because a
				// DataInputStream has no field names.
				dos.writeInt(300);
				dos.writeLong(-2L);
				dos.writeBoolean(true);
				dos.writeUTF("Candy7");
			}
		});
		// Writing creates the local file for slot 0.
		assertTrue(Gdx.files.local("sg_game_sc_0").exists());
		final Object[] read = new Object[4];
		GRecord.readRecord(0, new GRecord.RecordReader() {
			@Override
			public void read(DataInputStream dis) throws IOException {
				read[0] = dis.readInt();
				read[1] = dis.readLong();
				read[2] = dis.readBoolean();
				read[3] = dis.readUTF();
			}
		});
		assertEquals(300, read[0]);
		assertEquals(-2L, read[1]);
		assertEquals(true, read[2]);
		assertEquals("Candy7", read[3]);
	}

	@Test
	public void readingAMissingRecordCreatesNoFile() {
		// An array lets the anonymous reader set the flag.
		final boolean[] called = { false };
		GRecord.readRecord(0, new GRecord.RecordReader() {
			@Override
			public void read(DataInputStream dis) throws IOException {
				called[0] = true;
			}
		});
		assertFalse(called[0]);
		assertFalse(Gdx.files.local("sg_game_sc_0").exists());
	}
}
