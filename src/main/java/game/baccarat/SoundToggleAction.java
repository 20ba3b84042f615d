/*
 * Toggles sound: it disables sound if it is enabled, otherwise enables it with
 * GameResources.soundFiles, and sets GameState.soundLabel to the text for the new state.
 */
package game.baccarat;

import app.command.Command;
import game.org.GameResources;

final class SoundToggleAction implements Command {

    public final void execute() {
        if (GameResources.sounds.isEnabled()) {
            
            GameResources.sounds.disable();
            GameState.soundLabel.text = "0FF";
            
        } else {
            
            GameResources.sounds.enable(GameResources.soundFiles);
            GameState.soundLabel.text = "0N";
            
        }
        
    }
    
}
