import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game screen: the level's map and text. A soft key opens the in-game menu: Resume, Restart,
 * Help and Abandon. The maze play itself is not part of it.
 */
public final class MapScreen extends ScreenListener {

	private Main main;
	private int level;
	private Image map = ResourceLoader.load("/images/map.png");

	/** Help shows instead of the level until a key or a tap. */
	private boolean help = false;

	public MapScreen(Main main, int level) {
		this.main = main;
		this.level = level;
	}

	protected void paint(Graphics g) {
		// An open menu hides the help; showHelp clears the menu first.
		if (menu != null) {
			menu.paint(g);
		} else if (help) {
			drawText(g, "Help\nFind the way to the exit of the maze. A soft key opens the game menu: Resume, "
					+ "Restart, Help, and Abandon, which sends your score.");
		} else {
			g.drawImage(map, 0, 0, Graphics.TOP | Graphics.LEFT);
			g.setColor(255, 255, 255);
			LevelText.draw(g, LevelText.forLevel(level), 10, 10, 300, Graphics.TOP | Graphics.LEFT);
		}
	}

	protected void keyPressed(int keyCode) {
		if (menu != null) {
			menu.onKeyPressed(keyCode, getGameAction(keyCode));
		} else if (help) {
			help = false;
		} else if (keyCode == -6 || keyCode == -7) {
			showOptions();
		}
		repaint();
	}

	protected void pointerPressed(int x, int y) {
		if (menu != null) {
			menu.onPointerPressed(x, y);
		}
		// A tap leaves the help but never opens the menu.
		help = false;
		repaint();
	}

	/** Opens the in-game menu over the map. */
	public void showOptions() {
		menu = new LevelMenu(new LevelText[] { new LevelText("Resume", 9), new LevelText("Restart", 10),
				new LevelText("Help", 11), new LevelText("Abandon", 12) }, map, this);
	}

	public void resumeGame() {
		menu = null;
	}

	public void restartLevel() {
		// A new screen at the same level, so nothing of this one's menu or help carries over.
		Display.getDisplay(main).setCurrent(new MapScreen(main, level));
	}

	public void showHelp() {
		menu = null;
		help = true;
	}

	/** Opens the score screen for the level reached. */
	public void abandonGame() {
		Display.getDisplay(main).setCurrent(new MazeCanvas(main, level));
	}
}
