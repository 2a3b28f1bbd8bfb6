import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A menu button: its label, whether it is highlighted and the action it runs. Also draws the
 * texts that the screens show.
 */
public final class LevelText {

	public String label;
	public boolean selected = false;
	public int action;

	public LevelText(String label, int action) {
		this.label = label;
		this.action = action;
	}

	/** Draws the text line by line, breaking at each '\n' and between words to fit the width. */
	public static void draw(Graphics g, String text, int x, int y, int width, int anchor) {
		Font font = g.getFont();
		String line = "";
		// Running up to the length itself draws the last line even when it is empty: "a\n" draws
		// "a" and then "", and "" draws one empty line.
		for (int i = 0; i <= text.length();) {
			int end = i;
			while (end < text.length() && text.charAt(end) != ' ' && text.charAt(end) != '\n') {
				end++;
			}
			String word = text.substring(i, end);
			// A word wider than the width still goes alone on its line, unbroken.
			if (line.length() > 0 && font.stringWidth(line + " " + word) > width) {
				g.drawString(line, x, y, anchor);
				y += font.getHeight();
				line = "";
			}
			line = line.length() == 0 ? word : line + " " + word;
			if (end == text.length() || text.charAt(end) == '\n') {
				g.drawString(line, x, y, anchor);
				y += font.getHeight();
				line = "";
			}
			i = end + 1;
		}
	}

	public static String forLevel(int level) {
		return "Level " + level;
	}
}
