package DaltaRa;

import java.util.Vector;

/**
 * The current level's board (flags that scripts read with RRESULT and write with RESULT) and its
 * earlier states for undo and redo.
 */
public final class LevelLoader {

	public int level;
	private int[] flags = new int[100];
	private Vector history = new Vector();
	private int position;

	public int[] getFlags() {
		return flags;
	}

	/**
	 * Starts the history at the board as it stands.
	 */
	public void reset() {
		history.removeAllElements();
		history.addElement(copy(flags));
		position = 0;
	}

	/**
	 * Records the board as a new state when a move has changed it; states that were undone are
	 * dropped.
	 */
	public void commit() {
		if (history.size() == 0) {
			reset();
			return;
		}
		int[] last = (int[]) history.elementAt(position);
		for (int i = 0; i < flags.length; i++) {
			if (last[i] != flags[i]) {
				history.setSize(position + 1);
				history.addElement(copy(flags));
				position++;
				return;
			}
		}
	}

	/**
	 * Steps by -1 (undo) or 1 (redo) through the recorded states; returns the move number.
	 */
	public int step(int by) {
		commit();
		if (position + by >= 0 && position + by < history.size()) {
			position += by;
			System.arraycopy((int[]) history.elementAt(position), 0, flags, 0, flags.length);
		}
		return position;
	}

	private static int[] copy(int[] from) {
		int[] to = new int[from.length];
		System.arraycopy(from, 0, to, 0, from.length);
		return to;
	}

}
