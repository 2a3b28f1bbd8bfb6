import java.util.TimerTask;

final class ScoreSubmitTask extends TimerTask {
   	private final ScoreCanvas canvas;
	ScoreSubmitTask(ScoreCanvas canvas) {
       		this.canvas = canvas;
   	}
   	public final void run() {
		// The started flag makes setup and signing run once; later runs only tick and repaint.
		if (!ScoreCanvas.isStarted(canvas)) {
			ScoreCanvas.setStarted(canvas, true);
			ScoreCanvas.init(canvas);
			try {
				ScoreCanvas.prepareScore(canvas);
				ScoreCanvas.setSignature(canvas,
						ScoreSigner.sign(ScoreCanvas.getScoreData(canvas),
									  "YOUR_SCORE_KEY"));
			} catch (Exception e) {
				// Any failure while preparing or signing leaves the signature null.
				ScoreCanvas.setSignature(canvas, null);
	        }
		}
		ScoreCanvas.tick(canvas);
		canvas.repaint();
   }
}
