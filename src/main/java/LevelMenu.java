/*
 * Runs a four-button menu whose front panel slides up over a background, takes a choice by
 * directional keys or touch, may ask for confirmation in a dialog, then slides the panel back down
 * and hands the chosen action to the listener. The phase field runs 0 (sliding in), 1
 * (interactive), 2 (sliding out) and 3 (finished). update() moves the panel 12 pixels per call
 * while the listener's animation runs. paint() draws labels and the dialog only in phase 1, and
 * input is ignored in every other phase. selectedAction carries the chosen item's action code
 * through activateSelection to the dispatch in update.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class LevelMenu {

	private ScreenListener callback;

	private Image backImage;
	private Image dialogImage;
	private Image frontImage;

	private LevelText[] items;
	/**
	 * Each row is {x, y, width, height} for one cell of a 2x2 grid; row i belongs to items[i] and
	 * serves both label placement and touch hit testing.
	 */
	private static int[][] buttonBounds = new int[][] { { 20, 170, 140, 30 }, { 160, 170, 140, 30 }, { 20, 210, 140, 30 }, { 160, 210, 140, 30 } };

	private int phase = 0;

	/**
	 * Starts at 240, the bottom edge of the 240-pixel-high area that paint clears, so stepping by
	 * 12 brings the panel to 0 after 20 updates.
	 */
	private int slideOffset = 240;

	/**
	 * Holds the action code of the highlighted or activated item; 13 is also set internally to
	 * mark the tutorial prompt.
	 */
	private int selectedAction = 0;
	private int selectedIndex = 0;

	public LevelMenu(LevelText[] buttons, Image background, ScreenListener listener) {
		callback = listener;
		items = buttons;
		backImage = background;

		frontImage = ResourceLoader.load("/images/menufront.png");
	

		callback.startAnimation();
	}
	
	public final void update()
	{
			/// slide in menu
			if (phase == 0) {

				if (slideOffset <= 0) {
					phase++;
					// Highlighting button 0 as the panel lands ensures a selection exists before
					// input is accepted.
					selectButton(0);

					callback.stopAnimation();
				} else {
					slideOffset -= 12;
				}
			} else if (phase == 2) {
				if (slideOffset >= 240) {
					// Moving to phase 3 makes the dispatch below run once, and only after the
					// panel is fully off screen.
					phase++;

					callback.stopAnimation();

					switch (selectedAction) {
					case 1:
						((GameScreen) callback).startGame();
						break;
					case 2:
						((GameScreen) callback).continueGame();
						break;
					case 3:
						((GameScreen) callback).showHighScores();
						break;
					case 4:
						((GameScreen) callback).exitGame();
						break;
					case 5:
						((GameScreen) callback).showHelp();
						break;
					case 6:
						((GameScreen) callback).showAbout();
						break;
					case 7:
						((GameScreen) callback).showCredits();
						break;
					case 8:
						// shared action: falls back to the map screen when the callback is not a game screen
						try {
							((GameScreen) callback).showOptions();
						} catch (Exception e) {
							((MapScreen) callback).showOptions();
						}
						break;
					case 9:
						((MapScreen) callback).resumeGame();
						break;
					case 10:
						((MapScreen) callback).restartLevel();
						break;
					case 11:
						((MapScreen) callback).showHelp();
						break;
					case 12:
						((MapScreen) callback).abandonGame();
						break;
					case 13:
						((GameScreen) callback).startTutorial();
						break;
					}
				} else {
					slideOffset += 12;
				}
			}
	}

	public final void paint(Graphics g) {
	
		// clear screen
		g.fillRect(0, 0, 320, 240);

		// Display background
		g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);

		g.drawImage(frontImage, 0, slideOffset, Graphics.TOP | Graphics.LEFT);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		if (phase == 1) {

			// Display buttons

			for (int i = 0; i < 4; i++) {
				// Labels are centred in their cell, e.g. button 0 is drawn at (20 + 70, 170 + 15)
				// = (90, 185).
				int rx = buttonBounds[i][0] + (buttonBounds[i][2] / 2);
				int ry = buttonBounds[i][1] + (buttonBounds[i][3] / 2);
				if (items[i].selected) {
					g.setColor(255, 0, 0);
				} else {
					g.setColor(0, 0, 0);
				}
				g.drawString(items[i].label, rx, ry, Graphics.HCENTER | Graphics.BASELINE);
			}

			// Display dialog

			if (dialogImage != null) {
				g.drawImage(dialogImage, 160, 130, Graphics.VCENTER | Graphics.HCENTER);
			}
		}
	}

	private void activateSelection() {
		switch (selectedAction) {
		case 1:
			// Defaults of 1 mean a missing store counts as a first game at level 1, which leads to
			// the tutorial prompt; records 1 and 2 hold decimal strings.
			int savedLevel = 1;
			int gamesplayed = 1;

			try {
				RecordStore records = RecordStore.openRecordStore("mummymaze", false);
				try {
					gamesplayed = Integer.parseInt(new String(records.getRecord(1)));
					 savedLevel = Integer.parseInt(new String(records.getRecord(2)));
				} finally {
					records.closeRecordStore();
				}

			} catch (RecordStoreException e) {
				gamesplayed = 1;
				savedLevel = 1;
			}
			if (gamesplayed == 1 && savedLevel == 1)
			{
				showDialog("Are you want to play the Tutorial first?");
				// Marks the open dialog as the tutorial prompt: confirming dispatches
				// startTutorial, while declining goes through closeDialog, which restores 1.
				selectedAction = 13;
			} else {
				phase = 2;
				callback.startAnimation();
			}
			break;
		case 4:
			showDialog("Are you sure you want to exit the Mummy Maze?");
			break;
		case 12:
			showDialog("Abandon and submits your score to the Leaderboard?");
			break;
		default:
			phase = 2;
			callback.startAnimation();
			break;
		}
	}

	private void showDialog(String message) {
		// The message is rendered once into this off-screen image, so paint only has to blit it
		// centred at (160, 130).
		dialogImage = Image.createImage(174, 87);
		Graphics g = dialogImage.getGraphics();
		g.drawImage(ResourceLoader.load("/images/confirmdialog.png"),0,0,Graphics.TOP|Graphics.LEFT);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		LevelText.draw(g, message, 17, 14, 140, Graphics.TOP | Graphics.LEFT);
	}

	private void closeDialog() {
		dialogImage = null;
		// Declining the tutorial prompt still starts a normal game; declining any other dialog
		// just returns to the menu.
		if (selectedAction == 13)// tutorial
		{
			selectedAction = 1;
			phase = 2;
			callback.startAnimation();
		}
	}

	public final void onKeyPressed(int keyCode, int gameAction) {
		
			if (phase != 1) {
				return;
			}

			if (dialogImage == null) {
				// Cells are numbered row * 2 + column, so each key moves within the grid and any
				// move past an edge is ignored.
				switch (gameAction) {
				case Canvas.UP:
					if (selectedIndex == 2) {
						selectButton(0);
					} else if (selectedIndex == 3) {
						selectButton(1);
					}
					break;
				case Canvas.LEFT:
					if (selectedIndex == 1) {
						selectButton(0);
					} else if (selectedIndex == 3) {
						selectButton(2);
					}
					break;
				case Canvas.RIGHT:
					if (selectedIndex == 0) {
						selectButton(1);
					} else if (selectedIndex == 2) {
						selectButton(3);
					}
					break;
				case Canvas.DOWN:
					if (selectedIndex == 0) {
						selectButton(2);
					} else if (selectedIndex == 1) {
						selectButton(3);
					}
					break;

				case Canvas.FIRE:
					activateSelection();
					break;
				}
			} else {
				// soft keys and fire confirm, the right soft key declines
				switch (keyCode) {
				// Confirming leaves selectedAction untouched, so the slide-out dispatches the
				// action the dialog asked about, such as 4 for exit or 12 for abandon.
				case -5:
				case -6:
					dialogImage = null;
					phase = 2;
					callback.startAnimation();
					break;
				case -7:
					closeDialog();
					break;

				}
			}
	
	}

	public final void onPointerPressed(int x, int y) {

			// if in menu mode
			if (phase != 1) {
				return;
			}

			if (dialogImage == null) {
				for (int i = 0; i < 4; i++) {
					// Edges are inclusive and the first matching cell wins; the action is taken
					// directly without moving the highlight.
					if (x >= buttonBounds[i][0] && x <= buttonBounds[i][0] + buttonBounds[i][2]) {
						if (y >= buttonBounds[i][1] && y <= buttonBounds[i][1] + buttonBounds[i][3]) {
							selectedAction = items[i].action;
							activateSelection();
							break;
						}
					}
				}
			} else {

				// The left touch area confirms like the soft keys above, and the right area
				// declines.
				if ((x >= 70 && x <= 110) && (y >= 135 && y <= 165)) {
					dialogImage = null;
					phase = 2;

					callback.startAnimation();
				} else if ((x >= 210 && x <= 250) && (y >= 135 && y <= 165)) {

					closeDialog();
				}
			}
		
	}

	private void selectButton(int index) {
	
			// Leaves exactly one item marked selected for any index from 0 to 3.
			for (int i = 0; i < 4; i++) {
				if (i == index) {
					selectedAction = items[i].action;
					selectedIndex = i;
					items[i].selected = true;
				} else {
					items[i].selected = false;
				}
			}
	
	}
}
