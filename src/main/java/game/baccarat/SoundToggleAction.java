package game.baccarat;

import app.command.Command;
import game.org.GameResources;

final class SoundToggleAction implements Command {

    public final void execute() {
        if (GameResources.animator.isEnabled()) {
            
            GameResources.animator.disable();
            GameState.soundLabel.text = "0FF";
            
        } else {
            
            GameResources.animator.enable(GameResources.soundFiles);
            GameState.soundLabel.text = "0N";
            
        }
        
    }
    
}
