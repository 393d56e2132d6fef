package com.game.ui;

import com.dortador.ui.AchievementManager;
import com.game.engine.anim.AnimatedSprite;
import com.game.act.ActBody;
import com.game.unit.Hero;
import com.wm1.hsqj.GameScene;
import javax.microedition.graphics.o;
import javax.microedition.graphics.p;
import javax.microedition.graphics.q;

public final class AchievementScreen extends javax.microedition.b.f {
    public int selected;
    SkillPanel skillPanel;
    AnimatedSprite bgButton;
    public AnimatedSprite useButton;
    public p achieve1;
    public p achieve2;
    public p achieve3;
    public p noGetIcon;
    public p getIcon;
    javax.microedition.b.i numIcon;
    private p numBg;
    private javax.microedition.b.i moneyNumIcon;
    private AnimatedSprite musicButton;
    public AnimatedSprite xuanzeButton;

    public AchievementScreen() {
        javax.microedition.a.d pack = javax.microedition.a.d.a( "system.z1" );
        this.skillPanel = new SkillPanel( pack );
        this.bgButton = new AnimatedSprite( "bg", pack, (byte) 0 );
        this.useButton = new AnimatedSprite( "use", pack, (byte) 0 );
        this.achieve1 = pack.b( "chengjiu03.png" );
        this.achieve2 = pack.b( "chengjiu01.png" );
        this.achieve3 = pack.b( "chengjiu04.png" );
        this.noGetIcon = pack.b( "noGet.png" );
        this.getIcon = pack.b( "get.png" );
        this.numIcon = pack.f( "anum.png" );
        this.numIcon.a( 1 );
        this.numBg = pack.b( "numbg.png" );
        this.moneyNumIcon = pack.f( "moneyNumber.png" );
        this.musicButton = new AnimatedSprite( "music", pack, (byte) 0 );
        boolean musicFlag = this.d();
        this.xuanzeButton = new AnimatedSprite( "xuanze", pack, (byte) 0 );
        if ( musicFlag ) {
            this.musicButton.setFrame( 0 );
        } else {
            this.musicButton.setFrame( 1 );
        }

        this.b( true );
        GameScene.statsStore.openPanel();
    }

    @Override
    public final void a( o graphics ) {
        this.bgButton.paintRotated( graphics );
        switch ( this.bgButton.getSequenceIndex() ) {
            case 0:
                GameScene.statsStore.render( graphics, this );
                this.moneyNumIcon.a( graphics, 500, 355, GameScene.player.getGold() );
                break;
            case 1:
                this.skillPanel.a( graphics );
                break;
            case 2:
                GameScene.itemTable.render( graphics, this );
                break;
            case 4:
                this.musicButton.paintRotated( graphics );
        }

        if ( AchievementManager.completedCount > 0 ) {
            graphics.b( this.numBg, 274, 19 );
            this.numIcon.a( 1 );
            this.numIcon.a( graphics, 293, 25, AchievementManager.completedCount );
        }
    }

    @Override
    public final boolean a( q point ) {
        GameScene.buttonSound.play();
        ActBody body = this.bgButton.getCurrentFrame();
        if ( body != null ) {
            this.selected = body.hitTest( point );
            if ( this.selected >= 0 && this.selected < 6 ) {
                this.bgButton.setFrame( this.selected - 1 );
                if ( this.selected == 1 ) {
                    GameScene.statsStore.openPanel();
                }
            } else if ( this.selected == 6 ) {
                this.s();
            } else {
                switch ( this.bgButton.getSequenceIndex() ) {
                    case 0:
                        GameScene.statsStore.handleHit( this.selected, point, this );
                        break;
                    case 1:
                        SkillPanel panel = this.skillPanel;
                        switch ( this.selected ) {
                            case 7:
                                byte level = GameScene.player.calcSpacing( 0 );
                                int cost = Hero.baseCost( 0 );
                                int total = level * ( 2 * cost ) + cost;
                                if ( GameScene.player.getGold() > total ) {
                                    GameScene.player.applyUpgrade( 0 );
                                    GameScene.player.addGold( -total );
                                    n.a( "升级成功" );
                                } else {
                                    n.a( "金钱不足" );
                                }
                                break;
                            case 8:
                                level = GameScene.player.calcSpacing( 1 );
                                cost = Hero.baseCost( 1 );
                                total = level * ( 2 * cost ) + cost;
                                if ( GameScene.player.getGold() > total ) {
                                    GameScene.player.applyUpgrade( 1 );
                                    GameScene.player.addGold( -total );
                                    n.a( "升级成功" );
                                } else {
                                    n.a( "金钱不足" );
                                }
                        }
                        break;
                    case 2:
                        if ( this.selected == 31 ) {
                            GameScene.itemTable.refresh();
                            GameScene.instance.saveGame();
                        }
                        break;
                    case 4:
                        switch ( this.selected ) {
                            case 7:
                                this.s();
                                break;
                            case 8:
                                if ( this.musicButton.getSequenceIndex() == 1 ) {
                                    this.musicButton.setFrame( 0 );
                                } else {
                                    this.musicButton.setFrame( 1 );
                                }

                                this.c();
                                break;
                            case 9:
                                this.a( new MainMenuScreen() );
                        }
                }
            }
        }

        return true;
    }
}
