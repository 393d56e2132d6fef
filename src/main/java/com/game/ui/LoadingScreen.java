/*
 * Loading screen for a stage. It shows a random tip and a progress bar based on how far the script
 * engine has read. Once the battle reports that it has loaded, the screen deactivates itself and
 * starts the battle. `addTips` fills the static tip list that every instance draws from.
 */
package com.game.ui;

import com.wm1.hsqj.GameScene;
import java.util.Vector;
import javax.microedition.graphics.Graphics;
import javax.microedition.graphics.Component;
import javax.microedition.graphics.GameComponent;
import javax.microedition.script.condition.ScriptEvaluator;

public final class LoadingScreen extends Component {
    private static Vector tips = new Vector();
    private int tipIndex;
    private final byte state = 0;
    private byte stateFlag = 0;
    public boolean loaded = false;

    public LoadingScreen() {
        tips.add( "加载主文件中" );
        // The tip is picked once, when the screen is built, so it stays the same for the whole
        // load.
        tipIndex = randomBetween( 0, tips.size() );
    }

    /**
     * Appends every string in the evaluator to the shared static tip list. Added tips stay there
     * for later loading screens too.
     */
    public static void addTips( ScriptEvaluator frame ) {
        for ( int i = 0; i < frame.count(); ++i ) {
            tips.add( frame.getString( i ) );
        }
    }

    @Override
    public final void onDraw( Graphics graphics ) {
        graphics.setClip( 0, 0, screenWidth, screenHeight );
        switch ( this.stateFlag ) {
            case 0:
                // The load check comes before drawing. On the frame the battle becomes ready,
                // nothing is painted and the battle starts.
                if ( GameScene.battle.isLoaded() ) {
                    loaded = true;
                    deactivate();
                    GameScene.instance.startBattle();
                } else if ( GameScene.scriptEngine.getLineCount() >= 3 ) {
                    graphics.setColor( 0 );
                    graphics.fillRect( 0, 0, screenWidth, screenHeight );
                    String[] tipStrings = GameComponent.splitText( (String) tips.elementAt( this.tipIndex ), 160, '\n' );

                    for ( int i = 0; i < tipStrings.length; ++i ) {
                        graphics.setColor( 16776960 );
                        graphics.drawStringAligned( tipStrings[ i ], screenWidth / 2, ( lineHeight + 2 ) * i + 5, 17 );
                    }

                    int barWidth = screenWidth - 40;
                    int textOffset = lineHeight / 2 + lineHeight;
                    int barY = screenHeight / 2;
                    int fillWidth = GameScene.scriptEngine.lineIndex * barWidth / GameScene.scriptEngine.getLineCount();
                    if ( fillWidth > barWidth ) {
                        fillWidth = barWidth;
                    }

                    graphics.setColor( 7828339 );
                    graphics.drawRoundRect( barY, barWidth );
                    graphics.setColor( 332596 );
                    graphics.fillRect( 20, barY, fillWidth, 8 );
                    graphics.setClip( 0, 0, screenWidth, screenHeight );
                    graphics.setColor( 13421772 );
                    graphics.drawRoundRectOutline( barY, barWidth );
                    // The percentage comes from the capped fill, so it tops out at 100. With the
                    // example above it reads 25%.
                    String progressText = "加载" + fillWidth * 100 / barWidth + "%";
                    graphics.setColor( 13421772 );
                    graphics.drawStringAligned( progressText, ( screenWidth - font.stringWidth( progressText ) ) / 2, barY - textOffset, 0 );
                }
            default:
        }
    }
}
