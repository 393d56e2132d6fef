/*
 * Title menu. It starts the menu music and sends each menu command to stage select, the sound
 * toggle, the help page, the platform's more-games page or an exit.
 */
package com.game.ui;

import com.wm1.hsqj.GameScene;
import javax.microedition.midlet.MIDlet;
import javax.microedition.graphics.MenuScreen;
import javax.microedition.sound.SoundEffect;

public final class MainMenuScreen extends MenuScreen {
    GameScene gameCore;

    public MainMenuScreen() {
        super( "menu" );
        getMusic( "/bg0.mp3" ).start();
        // The menu index is set to 1 only when the platform reports sound disabled and the sound
        // switch is muted.
        if ( !MIDlet.getPlatform().isSoundEnabled() && javax.microedition.sound.SoundSwitch.isMuted() ) {
            setIndex( 1 );
        }

        gameCore = GameScene.instance;
        setActive( true );
    }

    @Override
    public final void onSelect( int cmd ) {
        SoundEffect.play();
        switch ( cmd ) {
            case 0:
                show( new GateSelectScreen(), true );
                break;
            case 1:
                // The index is set from the state before `toggleSound`: 1 while music was playing,
                // 0 otherwise.
                if ( isMusicPlaying() ) {
                    this.setIndex( 1 );
                } else {
                    this.setIndex( 0 );
                }

                toggleSound();
                break;
            case 2:
                show( new HelpScreen( this ), true );
                break;
            case 3:
                this.showHelp();
                break;
            case 4:
                MIDlet.getPlatform().showMoreGames();
                break;
            case 5:
                MIDlet.getPlatform().exit();
        }

    }
}
