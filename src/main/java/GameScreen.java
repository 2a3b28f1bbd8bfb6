import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The main menu (Start, Continue, Options, Exit) and its options page. The high scores, help,
 * about, credits and tutorial texts show in its place until a key or a tap.
 */
public final class GameScreen extends ScreenListener {

	private Main main;

	/** Shown instead of the menu while not null. */
	private String text;

	/** Leaving the text starts the game, as after the tutorial, instead of showing the main menu. */
	private boolean tutorial = false;

	public GameScreen(Main main) {
		this.main = main;
		menu = new LevelMenu(new LevelText[] { new LevelText("Start", 1), new LevelText("Continue", 2),
				new LevelText("Options", 8), new LevelText("Exit", 4) }, ResourceLoader.load("/images/menuback.png"), this);
	}

	protected void paint(Graphics g) {
		if (text == null) {
			menu.paint(g);
		} else {
			drawText(g, text);
		}
	}

	protected void keyPressed(int keyCode) {
		if (text == null) {
			// The menu sees a key only while no text shows; any key, not just FIRE, leaves a text.
			menu.onKeyPressed(keyCode, getGameAction(keyCode));
			repaint();
		} else {
			leaveText();
		}
	}

	protected void pointerPressed(int x, int y) {
		if (text == null) {
			menu.onPointerPressed(x, y);
			repaint();
		} else {
			leaveText();
		}
	}

	private void leaveText() {
		// Both branches put a new screen on the display, so neither the text nor the tutorial flag
		// needs clearing here.
		if (tutorial) {
			startGame();
		} else {
			main.gotoMainMenu();
		}
	}

	/** Counts the game in record 1, keeps level 1 in record 2 and opens the game screen there. */
	public void startGame() {
		try {
			// The store is opened but never created here; a missing one throws and the game still
			// opens below.
			RecordStore records = RecordStore.openRecordStore("mummymaze", false);
			try {
				// Record 1 must hold a decimal number; "1" becomes "2".
				byte[] played = String.valueOf(Integer.parseInt(new String(records.getRecord(1))) + 1).getBytes();
				records.setRecord(1, played, 0, played.length);
				// Level 1 is kept first, so Continue after a new game opens level 1.
				records.setRecord(2, "1".getBytes(), 0, 1);
			} finally {
				// Each open is matched by a close, even when a record is missing.
				records.closeRecordStore();
			}
		} catch (RecordStoreException e) {
			// without a store the game is not counted
		}
		Display.getDisplay(main).setCurrent(new MapScreen(main, 1));
	}

	/** Opens the game screen at the level that record 2 keeps. */
	public void continueGame() {
		int level = 1;
		try {
			RecordStore records = RecordStore.openRecordStore("mummymaze", false);
			try {
				// Record 2 is read as text, e.g. "3" opens level 3.
				level = Integer.parseInt(new String(records.getRecord(2)));
			} finally {
				records.closeRecordStore();
			}
		} catch (RecordStoreException e) {
			// without a store the game opens at level 1
		}
		Display.getDisplay(main).setCurrent(new MapScreen(main, level));
	}

	/** Lists the leaderboard as its address answers it, best first. */
	public void showHighScores() {
		try {
			HttpConnection connection = (HttpConnection) Connector.open(main.getAppProperty("Leaderboard-URL"));
			InputStream in = connection.openInputStream();
			ByteArrayOutputStream list = new ByteArrayOutputStream();
			// Reads to the end of the stream, as no length is used.
			for (int b = in.read(); b != -1; b = in.read()) {
				list.write(b);
			}
			in.close();
			connection.close();
			// The body shows as the server sends it, decoded as UTF-8; the order is the server's.
			text = "High scores\n" + new String(list.toByteArray(), "UTF-8");
		} catch (Exception e) {
			text = "High scores\nThe leaderboard could not be reached.";
		}
	}

	public void exitGame() {
		main.notifyDestroyed();
	}

	public void showHelp() {
		text = "Help\nArrows move between the buttons, FIRE or a tap chooses one. In a game, a soft key opens "
				+ "the game menu. Abandoning a game lets you send your score to the leaderboard.";
	}

	public void showAbout() {
		text = "About\nA maze game for phones with a 320x240 screen. Reach the exit of each level to go on to the next.";
	}

	public void showCredits() {
		text = "Credits\nGame design, code and art by the game's developers.";
	}

	/** Opens the options page: High Scores, Help, About and Credits. */
	public void showOptions() {
		menu = new LevelMenu(new LevelText[] { new LevelText("High Scores", 3), new LevelText("Help", 5),
				new LevelText("About", 6), new LevelText("Credits", 7) }, ResourceLoader.load("/images/menuback.png"), this);
	}

	/** Shows how the game is played; leaving it starts the game. */
	public void startTutorial() {
		tutorial = true;
		text = "Tutorial\nFind your way through the maze to the exit of each level. Each level you reach counts "
				+ "in your score. Press a key to start.";
	}
}
