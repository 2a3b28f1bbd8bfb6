/*
 * Shows a full-screen screen where the player can set a name and post the reached level to a
 * leaderboard over HTTP. A ScoreSubmitTask runs every 40 ms: its first run loads the background
 * image and stored name from the "mummymaze" record store and signs the score, and each run then
 * calls tick and repaints. Touch and key handlers open a name TextBox, set waitingToSend to false
 * or go to the main menu, while the record write and HTTP post happen in tick on the timer thread.
 * release stops the timer and drops the loaded data.
 */
import java.io.IOException;
import java.io.OutputStream;
import java.util.Timer;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class MazeCanvas extends GameCanvas implements CommandListener {
	private Main main;

	private Image submitImage;

	private TextBox nameBox;

	private Command okCommand = new Command ("OK",
			Command.OK,
			1);

	private int level = 0;

	/**
	 * waitingToSend stays true until the player picks send; sending switches paint to the status
	 * screen and limits input to leaving after an error; error is set by a failed load or a failed
	 * submit.
	 */
	private boolean
			waitingToSend = true,
			sending = false,
			error = false,
			loaded = false;
	/**
	 * Package-visible and read through the static helpers, so ScoreSubmitTask can make init run on
	 * its first tick only.
	 */
	boolean
			started = false;

	private StringBuffer
			playerName,
			secondRecord;

	private Timer timer;

	private String scoreData, signature;

	public MazeCanvas (Main main, int level) {
		super (false);
		setFullScreenMode (true);
		this.main = main;
		this.level = level;
		timer = new Timer ();
		// The first run has no delay, so loading starts as soon as the canvas is built.
		timer.schedule (new ScoreSubmitTask (this), 0, 40);
	}

	public final void paint (final Graphics g) {
		// Until init has run, paint draws nothing; once sending is set, it shows only the
		// status screen.
		if (!sending) {
			if (loaded) {
				g.drawImage (submitImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				g.drawString (LevelText.forLevel (level), 160, 106, Graphics.BASELINE
						| Graphics.HCENTER);
				g.drawString (playerName.toString (), 160, 186, Graphics.BASELINE
						| Graphics.HCENTER);
			} else {
				return;
			}
		} else {
			g.setColor (0, 0, 0);
			g.fillRect (0, 0, 320, 240);
			g.setColor (255, 255, 255);
			if (!error) {
				g.drawString ("sending data...", 160, 120, Graphics.BASELINE
						| Graphics.HCENTER);
			} else {
				g.drawString ("error occurred!", 160, 120, Graphics.BASELINE
						| Graphics.HCENTER);
			}

		}

	}

	protected final void pointerPressed (int x, int y) {
		if (sending) {
			if (error)
				main.gotoMainMenu ();
			return;
		}

		// The name area opens an editor; the default "Player" is left out so the box starts empty
		// instead of holding the placeholder.
		if (x >= 130 && x <= 190 && y >= 136 && y <= 186) {
			StringBuffer s = new StringBuffer ();
			if (!playerName.toString ().equals ("Player"))
				s.append (playerName);

			nameBox = new TextBox ("Enter your name:", s.toString (), 14,
					TextField.ANY);
			nameBox.addCommand (okCommand);
			nameBox.setCommandListener (this);
			Display.getDisplay (main).setCurrent (nameBox);
			return;
		}
		// Bottom row: the left button (x 70–110) lets tick start sending, and the right button (x
		// 210–250) leaves without sending.
		if (y >= 205 && y <= 235) {
			if (x >= 70 && x <= 110) {
				waitingToSend = false;
				return;
			} else if (x >= 210 && x <= 250) {
				main.gotoMainMenu ();
			}

		}
	}

	protected final void keyPressed (int keyCode) {
		if (sending) {
			if (error)
				main.gotoMainMenu ();
			return;
		}

		// There is no return after opening the editor, so the switch below still runs for this key
		// code.
		if (getGameAction (keyCode) == Canvas.FIRE) {
			StringBuffer s = new StringBuffer ();
			if (!playerName.toString ().equals ("Player"))
				s.append (playerName);

			nameBox = new TextBox ("Enter your name:", s.toString (), 14,
					TextField.ANY);
			nameBox.addCommand (okCommand);
			nameBox.setCommandListener (this);
			Display.getDisplay (main).setCurrent (nameBox);
		}
		switch (keyCode) {

			// left soft key
			case -6:
				waitingToSend = false;
				return;

			// right soft key
			case -7:
				main.gotoMainMenu ();
				break;

		}
	}

	public final void commandAction (Command c, Displayable d) {
		if (c.getCommandType () == Command.OK) {
			// An empty entry falls back to "Player", which the input handlers treat as no name
			// when they prefill the box.
			if (nameBox.getString ().equals (""))
				playerName = new StringBuffer ("Player");
			else
				playerName = new StringBuffer (nameBox.getString ());
			Display.getDisplay (main).setCurrent (this);
		}
	}

	public final void release () {
		loaded = false;
		sending = false;
		waitingToSend = true;
		if (timer != null) {
			timer.cancel ();
			timer = null;
		}

		submitImage = null;
		nameBox = null;
		playerName = null;
		secondRecord = null;

	}
	
   	static void init(MazeCanvas canvas) {
		// loaded is set even when reading fails, but sending is set too, so paint and the input
		// handlers never reach the null playerName in that case.
		canvas.submitImage = ResourceLoader.load ("/images/submitscore.png");
		try {
			// With false, the store is not created, so a missing store or missing records 4 and 5
			// end in the RecordStoreException branch.
			RecordStore r = RecordStore.openRecordStore ("mummymaze", false);
			try {
				canvas.playerName = new StringBuffer (
						new String (r.getRecord (4)));
				canvas.secondRecord = new StringBuffer (new String (
						r.getRecord (5)));
			} finally {
				r.closeRecordStore ();
			}
		} catch (RecordStoreException e) {
			canvas.sending = true;
			canvas.error = true;
		}

		canvas.loaded = true;
	}

	static boolean isStarted (MazeCanvas canvas) {
		return canvas.started;
	}

	static void setStarted (MazeCanvas canvas, boolean started) {
		canvas.started = started;
	}

	/** The score is the level reached. */
	static void prepareScore (MazeCanvas canvas) {
		canvas.scoreData = String.valueOf (canvas.level);
	}

	static String getScoreData (MazeCanvas canvas) {
		return canvas.scoreData;
	}

	static void setSignature (MazeCanvas canvas, String signature) {
		canvas.signature = signature;
	}

	/**
	 * Once the player has chosen to send: this tick shows "sending data...", the next keeps the name
	 * in record 4 and sends name, score and signature to the leaderboard, then shows the main menu.
	 * A missing signature or a failure shows the error screen.
	 */
	static void tick (MazeCanvas canvas) {
		// An error stops all further work here; after that, the player can only leave through an
		// input handler.
		if (canvas.waitingToSend || canvas.error) {
			return;
		}
		if (!canvas.sending) {
			canvas.sending = true;
			return;
		}
		try {
			// A null signature means signing threw in ScoreSubmitTask.
			if (canvas.signature == null)
				throw new IOException ("not signed");
			byte[] name = canvas.playerName.toString ().getBytes ("UTF-8");
			RecordStore r = RecordStore.openRecordStore ("mummymaze", false);
			try {
				// The name is saved before the network call, so it is kept even if the post fails.
				r.setRecord (4, name, 0, name.length);
			} finally {
				r.closeRecordStore ();
			}

			// The URL comes from the application property "Leaderboard-URL"; the body is name,
			// score and signature on three lines in UTF-8.
			HttpConnection c = (HttpConnection) Connector.open (canvas.main
					.getAppProperty ("Leaderboard-URL"), Connector.READ_WRITE);
			c.setRequestMethod (HttpConnection.POST);
			OutputStream out = c.openOutputStream ();
			out.write ((canvas.playerName + "\n" + canvas.scoreData + "\n"
					+ canvas.signature).getBytes ("UTF-8"));
			out.close ();
			int status = c.getResponseCode ();
			c.close ();
			// Any status other than 200 counts as a failure, and the catch below turns it into the
			// error screen.
			if (status != HttpConnection.HTTP_OK)
				throw new IOException ("status " + status);
			canvas.main.gotoMainMenu ();
		} catch (Exception e) {
			canvas.error = true;
		}
	}
}
