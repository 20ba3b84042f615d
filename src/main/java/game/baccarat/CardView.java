/*
 * Draws one card at a fixed position, built from bitmap-font frames laid over a shared card image.
 * setCard splits a card id 0..51 into rank (id / 13 + 1, so 1..4) and cardIndex (id % 13), and
 * picks the icon and bonus frames from cardIndex. draw shows nothing until a valid id has set
 * rank, and the static getters expose cardIndex and the position to the rest of the package.
 */
package game.baccarat;

import javax.microedition.lcdui.Graphics;
import app.core.BitmapFont;
import app.core.PathAnimator;
import game.org.GameResources;

final class CardView extends PathAnimator {
    
    private int rank;
    private int cardIndex;
    private int iconIndex;
    /**
     * 0 means no bonus frame; 1..3 select frames 0..2 of font 24.
     */
    private int bonusIcon;
    
    private int posX2 = 0;
    private int posY = 0;
    
    public CardView(int posX, int posY) {
        
        super();

        cardIndex = 0;
        bonusIcon = 0;
        iconIndex = -1;
        rank = 0;
        this.posX2 = posX;
        this.posY = posY;
        
    }
    
    public final void draw (Graphics g){

        BitmapFont.graphics.translate(-BitmapFont.graphics.getTranslateX(), -BitmapFont.graphics.getTranslateY());
        BitmapFont.graphics.setClip(0, 0, BitmapFont.screenWidth, BitmapFont.screenHeight);
        
        // rank stays 0 until setCard accepts an id, so a new view draws nothing.
        if (0!=rank){
            
            g.drawImage(GameResources.cardImage, posX2 + 33, posY + 44, Graphics.HCENTER|Graphics.VCENTER);
            
            BitmapFont.drawFrame(23, rank-1, posX2 + 11, posY - 18 + 44, Graphics.HCENTER|Graphics.VCENTER);
            
            // Ranks 1 and 2 take their icon from font 18, ranks 3 and 4 from font 19.
            if (rank==2 || rank == 1){
                
                BitmapFont.drawFrame(18, iconIndex, posX2 + 7, posY + 5, Graphics.TOP|Graphics.LEFT);
                
            }
            else{
                
                BitmapFont.drawFrame(19, iconIndex, posX2 + 7, posY + 5, Graphics.TOP|Graphics.LEFT);
                
            }
            if (bonusIcon!= 0){
                
                BitmapFont.drawFrame(24, bonusIcon-1, posX2 + 64, posY + 4, Graphics.TOP|Graphics.RIGHT);
                
            }
            BitmapFont.drawFrame(22, rank-1, posX2 + 33, posY +17 + 44, Graphics.HCENTER|Graphics.VCENTER);
            
        }
        
    }
    
    /**
     * Ids above 51 only set cardIndex to 255 and keep the previous rank and icons. Id 24, for
     * example, gives rank 2 and cardIndex 11, so icon 10 and bonus 2.
     */
    public final void setCard(int cardId) {
        
        if (cardId>51){
            
            cardIndex = 255;
            return;
            
        }
        
        rank = (cardId / 13) + 1;
        cardIndex = cardId%13;
        
        // cardIndex 1..9 map to icons 0..8, 10..12 to icons 9..11 with bonus 1..3, and 0 to icon
        // 12, so each of the 13 icons is used once.
        switch(cardIndex){

            case 0:
                iconIndex = 12;
                bonusIcon = 0;
                break;
               
            case 10:
                iconIndex = 9;
                bonusIcon = 1;
                break;
                            
            case 11:
                iconIndex = 10;
                bonusIcon = 2;
                break;
                
            case 12:
                iconIndex = 11;
                bonusIcon = 3;
                break;
                
            default:
                iconIndex = cardIndex - 1;
                bonusIcon = 0;
                break;
                
        }
        
    }
 
    /**
     * Returns cardIndex: 0..12, or 255 after an id above 51.
     */
    static int rankOf(CardView v){
        
        return v.cardIndex;
        
    }
    
    static int xOf(CardView v){
        
        return v.posX2;
        
    }
    
    static int yOf(CardView v){
        
        return v.posY;
        
    }
    
}
