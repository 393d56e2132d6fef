/*
 * Shows the stage-select control and starts a stage. The script variable "jd" decides how many
 * stages are unlocked. A tap on an unlocked stage restores the player's HP and rage, counts a play
 * of that stage in the shared `stageClears` array, records it in `lastStage`, and loads that
 * stage's script together with its resource pack.
 */
package com.game.ui;

import com.game.scene.ReliveScene;
import com.wm1.hsqj.GameScene;
import javax.microedition.graphics.Point;
import javax.microedition.graphics.Control;
import javax.microedition.midlet.MIDlet;
import javax.microedition.script.condition.ScriptEngine;
import javax.microedition.sound.SoundEffect;

public final class GateSelectScreen extends Control {
    GameScene gameCore;
    int maxStage;
    /**
     * Number of times each of the eight stages has been started, indexed by the hit index of the
     * stage. It is static, so it survives new instances of this screen.
     */
    public static int[] stageClears = new int[8];
    public static int lastStage = 0;

    public GateSelectScreen() {
        super( "gateSelect1" );
        ReliveScene.reliveMode = false;
        gameCore = GameScene.instance;
        // Each 10 points of "jd" unlocks one more stage, capped at index 7. For example, jd = 35
        // gives 3, so stages 0 to 3 can be played.
        maxStage = GameScene.scriptEngine.getValue( "jd" ) / 10;
        if ( maxStage > 7 ) {
            maxStage = 7;
        }

        if ( this.maxStage > 0 ) {
            gameCore.savedFlag4 = true;
        }

        this.setIndex( this.maxStage );
    }

    @Override
    public final boolean onPointerPress( Point point ) {
        int hit;
        if ( content != null ) {
            hit = content.getCurrentFrame().hitTest( point );
        } else {
            hit = -1;
        }

        SoundEffect.play();
        // Hit 8 is the back button. Any other non-negative hit is a stage index that works with
        // the parallel arrays below.
        if ( hit == 8 ) {
            show( new MainMenuScreen() );
        } else if ( hit >= 0 ) {
            // resource pack and script number for each stage
            int[] packs = new int[]{1, 2, 3, 1, 3, 2, 3, 1};
            int[] scripts = new int[]{1, 21, 31, 11, 301, 211, 311, 111};
            // Stage indices above `maxStage` are still locked and only show a banner.
            if ( hit < this.maxStage + 1 ) {
                getMusic( "/bg1.mp3" );
                GameScene.player.visibleTicks = GameScene.player.stats.getMaxHp();
                GameScene.player.rage = GameScene.player.stats.getMaxRage();
                GameScene.player.resetPaths();
                GameScene.player.busy = false;
                ++stageClears[hit];
                String flags = "";

                for ( int i = 0; i < stageClears.length; ++i ) {
                    if ( stageClears[i] > 0 ) {
                        flags = flags + "1";
                    } else {
                        flags = flags + "0";
                    }
                }

                MIDlet.reportEvent();
                new StringBuilder( String.valueOf( hit ) ).append( "_" ).append( stageClears[hit] ).toString();
                MIDlet.reportEvent();
                getMusic( "/bg1.mp3" );
                this.dismiss();
                lastStage = hit;
                // For example, hit 2 loads script "/31.m" with pack "/3.z1". The screen is
                // dismissed and `lastStage` is set before the load starts.
                ScriptEngine.loadScript( "/" + scripts[hit] + ".m", "/" + packs[hit] + ".z1" );
            } else {
                BannerScreen.show( "暂未开启" );
            }
        }

        return true;
    }
}
