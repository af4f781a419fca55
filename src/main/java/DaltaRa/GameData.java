package DaltaRa;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Level progress kept in the record store: each level's result (0 none, above 0 its rating), the
 * stars and the mode.
 */
public final class GameData {

	private static final String STORE = "AK_01data.dat";

	private int[] states = new int[202];
	private int stars;
	private int mode;

	public int[] getStates() {
		return states;
	}

	public int getStars() {
		return stars;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Sets a level's result, and the stars and mode, and keeps them.
	 */
	public void save(int level, int result, int stars, int mode) {
		states[level] = result;
		this.stars = stars;
		this.mode = mode;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			for (int i = 0; i < states.length; i++)
				dos.writeInt(states[i]);
			dos.writeInt(stars);
			dos.writeInt(mode);
			byte[] data = baos.toByteArray();
			RecordStore store = RecordStore.openRecordStore(STORE, true);
			if (store.getNumRecords() == 0)
				store.addRecord(data, 0, data.length);
			else
				store.setRecord(1, data, 0, data.length);
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the kept progress; with none kept, all is cleared.
	 */
	public void load() {
		clear();
		if (!ScriptRunner.recordExists(STORE))
			return;
		try {
			RecordStore store = RecordStore.openRecordStore(STORE, false);
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
			for (int i = 0; i < states.length; i++)
				states[i] = dis.readInt();
			stars = dis.readInt();
			mode = dis.readInt();
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clear() {
		states = new int[202];
		stars = 0;
		mode = 0;
	}

}
