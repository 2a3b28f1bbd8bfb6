import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A full screen that a LevelMenu drives: between startAnimation and stopAnimation a timer runs the
 * menu's update every 40 ms and repaints.
 */
public abstract class ScreenListener extends Canvas {

	LevelMenu menu;

	private Timer timer;

	ScreenListener() {
		setFullScreenMode(true);
	}

	public final void startAnimation() {
		timer = new Timer();
		// The first update waits one period, by which time the menu being built is assigned.
		timer.schedule(new TimerTask() {
			public void run() {
				// Runs on the timer's own thread, not the one that delivers key events.
				menu.update();
				repaint();
			}
		}, 40, 40);
	}

	public final void stopAnimation() {
		timer.cancel();
	}

	/** Fills the screen and writes the text on it, wrapped to the width. */
	static void drawText(Graphics g, String text) {
		g.setColor(255, 255, 255);
		// A fixed 320x240 area, the screen size the game is made for.
		g.fillRect(0, 0, 320, 240);
		g.setColor(0, 0, 0);
		LevelText.draw(g, text, 10, 10, 300, Graphics.TOP | Graphics.LEFT);
	}
}
