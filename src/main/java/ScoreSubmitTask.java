/*
 * Drives a MazeCanvas from a Timer: the first run marks it started, loads its data and signs the
 * score, with any signing exception leaving the signature null. Every run then ticks and repaints.
 */
import java.util.TimerTask;

final class ScoreSubmitTask extends TimerTask {
   	private final MazeCanvas canvas;
	ScoreSubmitTask(MazeCanvas canvas) {
       		this.canvas = canvas;
   	}
   	public final void run() {
		if (!MazeCanvas.isStarted(canvas)) {
			MazeCanvas.setStarted(canvas, true);
			MazeCanvas.init(canvas);
			try {
				MazeCanvas.prepareScore(canvas);
				MazeCanvas.setSignature(canvas,
						ScoreSigner.sign(MazeCanvas.getScoreData(canvas),
									  "YOUR_SCORE_KEY"));
			} catch (Exception e) {
				MazeCanvas.setSignature(canvas, null);
	        }
		}
		MazeCanvas.tick(canvas);
		canvas.repaint();
   }
}
