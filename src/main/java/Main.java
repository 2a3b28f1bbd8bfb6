import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The MIDlet. A first start creates the record store: 1 games played, 2 the level to continue
 * from, 3 and 5 zero, 4 the player's name. Then the main menu shows.
 */
public final class Main extends MIDlet {

	protected void startApp() {
		try {
			RecordStore records = RecordStore.openRecordStore("mummymaze", true);
			// Only an empty store is filled; the records take ids 1 to 5 in the order added.
			if (records.getNumRecords() == 0) {
				String[] initial = { "1", "1", "0", "Player", "0" };
				for (int i = 0; i < initial.length; i++) {
					// These values are ASCII, so the character count is the byte count.
					records.addRecord(initial[i].getBytes(), 0, initial[i].length());
				}
			}
			records.closeRecordStore();
		} catch (RecordStoreException e) {
			// the screens that read the store show their own fallback
		}
		// The menu shows even when the store failed.
		gotoMainMenu();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	/** Shows a new main menu; leaving the score screen releases it. */
	public void gotoMainMenu() {
		Displayable current = Display.getDisplay(this).getCurrent();
		if (current instanceof MazeCanvas) {
			((MazeCanvas) current).release();
		}
		Display.getDisplay(this).setCurrent(new GameScreen(this));
	}
}
