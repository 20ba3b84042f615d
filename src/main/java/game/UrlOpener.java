/*
 * Opens a web address through the platform and exits. If the request throws, it shows a dialog
 * with a fallback address instead and keeps the form's previous parent.
 */
package game;

import app.core.ButtonGroup;
import app.core.MainCanvas;
import game.baccarat.GameState;
import game.org.DialogHelper;

public final class UrlOpener {

	public static final void openUrl(String url) {
		try {
			MainCanvas.midlet.platformRequest(url);
			MainCanvas.exit();
		} catch (Exception e) {
			// The parent is saved before the dialog and restored after it.
			ButtonGroup previousScreen = GameState.Form.parent;
			DialogHelper.showDialog(DialogHelper.titles[15],
					"Just open your mobile browser and go to:\nhttp://mobilegames.example", null);
			GameState.Form.parent = previousScreen;
		}
	}
}
