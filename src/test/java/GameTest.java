/*
 * Plays the MIDlet under MicroEmulator in headless mode, one fresh start per test, and checks the
 * game only through what its screens draw and what its record store holds. Input goes through the
 * emulator's display access: game actions are mapped to the current canvas's key codes, while the
 * soft key codes -5, -6 and -7 and screen taps are sent raw. The screen is read by painting into a
 * Graphics that keeps only drawn strings, and see polls that reading until the text appears. The
 * HTTP leaderboard runs once for the whole class, so scores posted in one test stay listed for the
 * tests after it.
 */
import static org.junit.Assert.*;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.sun.net.httpserver.HttpServer;

/** Plays the game from the MIDlet's start, as MicroEmulator runs it, with the leaderboard stand-in. */
public class GameTest {

	/**
	 * Started before the first test and stopped after the last, so its kept scores carry over
	 * between tests.
	 */
	static HttpServer leaderboard;
	Main main;

	@BeforeClass
	public static void startLeaderboard() throws Exception {
		leaderboard = Leaderboard.start(8080);
	}

	@AfterClass
	public static void stopLeaderboard() {
		leaderboard.stop(0);
	}

	@Before
	public void start() throws Exception {
		// The system class loader lets the test cast the current MIDlet and screens to the game's
		// own classes and call ScoreSigner directly.
		Headless.main(new String[] { "--propertiesjad", "game.jad", "--appclassloader", "system", "Main" });
		main = (Main) MIDletBridge.getCurrentMIDlet();
		// Every test begins on the main menu with Start highlighted; see fails the test if it does
		// not appear within five seconds.
		see("*Start");
	}

	DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(main).getDisplayAccess();
	}

	void key(int gameAction) {
		// Maps a game action to this canvas's key code, so tests name UP or FIRE instead of
		// device-specific codes.
		display().keyPressed(((Canvas) display().getCurrent()).getKeyCode(gameAction));
	}

	/** Waits up to five seconds for the condition; gives whether it came. */
	boolean until(BooleanSupplier done) throws InterruptedException {
		// 100 tries of 50 ms make the five seconds; the check after the loop still counts a
		// condition met during the last sleep.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		return done.getAsBoolean();
	}

	/** What the screen shows, a line per string; a highlighted (red) one starts with '*'. */
	String read() {
		final StringBuffer out = new StringBuffer();
		// Images and fills are dropped, so only text reaches the result; setColor(255, 0, 0) gives
		// (255 << 16) = 0xff0000, the one color marked with '*'.
		display().paint(new Graphics() {
			int color;
			public void setColor(int r, int g, int b) { color = (r << 16) | (g << 8) | b; }
			public void setFont(Font font) { }
			public Font getFont() { return Font.getDefaultFont(); }
			public void fillRect(int x, int y, int w, int h) { }
			public void drawImage(Image image, int x, int y, int anchor) { }
			public void drawString(String s, int x, int y, int anchor) {
				out.append(color == 0xff0000 ? "*" : "").append(s).append('\n');
			}
		});
		return out.toString();
	}

	void see(String text) throws InterruptedException {
		// The wait's result is ignored; the fresh read and assertion put the whole screen into the
		// failure message.
		until(() -> read().contains(text));
		String screen = read();
		assertTrue(screen, screen.contains(text));
	}

	String record(int id) throws Exception {
		RecordStore records = RecordStore.openRecordStore("mummymaze", false);
		String value = new String(records.getRecord(id));
		records.closeRecordStore();
		return value;
	}

	void setRecord(int id, String value) throws Exception {
		RecordStore records = RecordStore.openRecordStore("mummymaze", false);
		// Overwrites an existing record; the ids used here, 1 to 5, exist once Main's first start
		// has created them.
		records.setRecord(id, value.getBytes(), 0, value.length());
		records.closeRecordStore();
	}

	/** From the game screen: the in-game menu's Abandon, confirmed. */
	void abandon() throws Exception {
		// -6 opens the in-game menu; in its two-by-two grid, DOWN then RIGHT moves from Resume to
		// Abandon.
		display().keyPressed(-6);
		see("*Resume");
		key(Canvas.DOWN);
		key(Canvas.RIGHT);
		key(Canvas.FIRE);
		display().keyPressed(-5);
	}

	/** Opens the name editor with FIRE, enters the name and OKs it; gives the text the editor offered. */
	String editName(String name) throws Exception {
		MazeCanvas canvas = (MazeCanvas) display().getCurrent();
		key(Canvas.FIRE);
		assertTrue(until(() -> display().getCurrent() instanceof TextBox));
		TextBox box = (TextBox) display().getCurrent();
		String offered = box.getString();
		box.setString(name);
		// The OK command is handed straight to the canvas's commandAction, and the canvas is then
		// expected to be shown again.
		canvas.commandAction(new Command("OK", Command.OK, 1), box);
		assertTrue(until(() -> display().getCurrent() == canvas));
		return offered;
	}

	void ended() throws InterruptedException {
		// The MIDlet counts as ended once MicroEmulator holds no context for it.
		assertTrue(until(() -> MIDletBridge.getMIDletContext(main) == null));
	}

	@Test
	public void startCreatesTheStore() throws Exception {
		assertEquals("1 1 0 Player 0", record(1) + " " + record(2) + " " + record(3) + " " + record(4) + " " + record(5));
	}

	@Test
	public void arrowsMoveInTheGrid() throws Exception {
		// UP from the top row and LEFT from the left column leave Start highlighted, so the grid
		// does not wrap: Start and Continue on top, Options and Exit below.
		int[] moves = { Canvas.UP, Canvas.LEFT, Canvas.RIGHT, Canvas.RIGHT, Canvas.DOWN, Canvas.DOWN, Canvas.LEFT,
				Canvas.LEFT, Canvas.UP };
		String[] seen = { "*Start", "*Start", "*Continue", "*Continue", "*Exit", "*Exit", "*Options", "*Options", "*Start" };
		for (int i = 0; i < moves.length; i++) {
			key(moves[i]);
			see(seen[i]);
		}
	}

	@Test
	public void optionsPageShowsHelpAndComesBack() throws Exception {
		// The tap at (20, 210) is expected to choose Options; RIGHT and FIRE then choose Help, and
		// the next key leaves the text for the main menu.
		display().pointerPressed(20, 210);
		see("*High Scores");
		key(Canvas.RIGHT);
		key(Canvas.FIRE);
		see("Arrows move");
		key(Canvas.FIRE);
		see("*Start");
	}

	@Test
	public void exitAsksFirst() throws Exception {
		display().pointerPressed(19, 185);
		display().pointerPressed(300, 240);
		display().pointerPressed(250, 165);
		key(Canvas.DOWN);
		see("*Options");
		key(Canvas.RIGHT);
		key(Canvas.FIRE);
		display().keyPressed(-7);
		key(Canvas.UP);
		see("*Continue");
		key(Canvas.DOWN);
		key(Canvas.FIRE);
		display().keyPressed(-6);
		ended();
	}

	@Test
	public void firstStartOffersTheTutorial() throws Exception {
		key(Canvas.FIRE);
		display().pointerPressed(70, 135);
		see("Tutorial");
		key(Canvas.FIRE);
		see("Level 1");
		// Starting counts the game, so games played goes from 1 to 2 and the continue level is set
		// to 1.
		assertEquals("2 1", record(1) + " " + record(2));
	}

	@Test
	public void noOfferAfterTheFirstGame() throws Exception {
		setRecord(1, "2");
		key(Canvas.FIRE);
		see("Level 1");
	}

	@Test
	public void withoutStoreDecliningStartsTheGame() throws Exception {
		RecordStore.deleteRecordStore("mummymaze");
		key(Canvas.FIRE);
		display().keyPressed(-7);
		see("Level 1");
	}

	@Test
	public void continueAndTheInGameMenu() throws Exception {
		// With record 2 at 3, Continue opens level 3; Restart is checked by the screen object
		// being replaced while the level stays the same.
		setRecord(2, "3");
		key(Canvas.RIGHT);
		key(Canvas.FIRE);
		see("Level 3");
		display().keyPressed(-6);
		see("*Resume");
		key(Canvas.FIRE);
		see("Level 3");
		Object screen = display().getCurrent();
		display().keyPressed(-7);
		see("*Resume");
		key(Canvas.RIGHT);
		key(Canvas.FIRE);
		assertTrue(until(() -> display().getCurrent() != screen));
		see("Level 3");
		display().keyPressed(-6);
		see("*Resume");
		key(Canvas.DOWN);
		key(Canvas.FIRE);
		see("Find the way");
		key(Canvas.FIRE);
		see("Level 3");
		abandon();
		see("Player");
		assertTrue(read().contains("Level 3"));
	}

	@Test
	public void sendAndHighScores() throws Exception {
		key(Canvas.RIGHT);
		key(Canvas.FIRE);
		see("Level 1");
		abandon();
		see("Player");
		// The editor first offers an empty string; "Ann 1" below is the leaderboard's "name score"
		// line for level 1.
		assertEquals("", editName("Ann"));
		see("Ann");
		display().keyPressed(-6);
		see("*Start");
		assertEquals("Ann", record(4));
		key(Canvas.DOWN);
		key(Canvas.FIRE);
		see("*High Scores");
		key(Canvas.FIRE);
		see("Ann 1");
	}

	@Test
	public void emptyNameGivesPlayerAndBackSendsNothing() throws Exception {
		key(Canvas.RIGHT);
		key(Canvas.FIRE);
		see("Level 1");
		abandon();
		see("Player");
		editName("Bob");
		see("Bob");
		assertEquals("Bob", editName(""));
		see("Player");
		editName("Bob");
		display().keyPressed(-7);
		see("*Start");
		// Leaving with -7 after editing keeps the stored name at Player.
		assertEquals("Player", record(4));
	}

	@Test
	public void missingStoreShowsTheError() throws Exception {
		RecordStore.deleteRecordStore("mummymaze");
		key(Canvas.RIGHT);
		key(Canvas.FIRE);
		see("Level 1");
		abandon();
		see("error occurred!");
		key(Canvas.FIRE);
		see("*Start");
	}

	@Test
	public void signature() throws Exception {
		// Equal inputs give equal hex digests, and changing only the key changes the digest.
		assertEquals(ScoreSigner.sign("3", "key"), ScoreSigner.sign("3", "key"));
		assertNotEquals(ScoreSigner.sign("3", "key"), ScoreSigner.sign("3", "other"));
	}
}
