/*
 * Runs a tabbed in-game menu whose active tab is the sequence index of the `bgButton` sprite: 0 is
 * the bag, 1 the skill panel, 2 the achievement list and 4 the sound and exit page. `onDraw`
 * paints the tab background, then that tab's content, then a badge with the count of completed
 * achievements. `onPointerPress` hit-tests the current tab frame. Indices 0 to 5 switch tabs and 6
 * closes the screen. Any other index is passed to the item shop or handled here, depending on the
 * tab. The player, item shop and achievements are shared statics on `GameScene`, so anything done
 * here changes the running game directly.
 */
package com.game.ui;

import com.dortador.ui.AchievementManager;
import com.game.engine.anim.AnimatedSprite;
import com.game.act.ActBody;
import com.game.unit.Hero;
import com.wm1.hsqj.GameScene;
import javax.microedition.graphics.Graphics;
import javax.microedition.graphics.Image;
import javax.microedition.graphics.Point;
import javax.microedition.data.ResourcePack;
import javax.microedition.graphics.MenuScreen;
import javax.microedition.graphics.NumberRenderer;

public final class AchievementScreen extends MenuScreen {
    /**
     * Last index returned by the hit test. Values 0–5 are tab buttons, 6 closes the screen, and
     * larger values mean different controls on each tab.
     */
    public int selected;
    SkillPanel skillPanel;
    AnimatedSprite bgButton;
    public AnimatedSprite useButton;
    public Image doneBackground;
    public Image selectionFrame;
    public Image claimedIcon;
    public Image noGetIcon;
    public Image getIcon;
    NumberRenderer numIcon;
    private Image numBg;
    private NumberRenderer moneyNumIcon;
    private AnimatedSprite musicButton;
    public AnimatedSprite xuanzeButton;

    public AchievementScreen() {
        ResourcePack pack = ResourcePack.open( "system.z1" );
        this.skillPanel = new SkillPanel( pack );
        this.bgButton = new AnimatedSprite( "bg", pack, (byte) 0 );
        this.useButton = new AnimatedSprite( "use", pack, (byte) 0 );
        this.doneBackground = pack.getBitmap( "chengjiu03.png" );
        this.selectionFrame = pack.getBitmap( "chengjiu01.png" );
        this.claimedIcon = pack.getBitmap( "chengjiu04.png" );
        this.noGetIcon = pack.getBitmap( "noGet.png" );
        this.getIcon = pack.getBitmap( "get.png" );
        this.numIcon = pack.getEntry( "anum.png" );
        this.numIcon.setAlignment( 1 );
        this.numBg = pack.getBitmap( "numbg.png" );
        this.moneyNumIcon = pack.getEntry( "moneyNumber.png" );
        this.musicButton = new AnimatedSprite( "music", pack, (byte) 0 );
        // The music button frame mirrors the sound state: frame 0 while music plays, frame 1
        // otherwise. The tab-4 toggle flips it the same way.
        boolean musicFlag = isMusicPlaying();
        this.xuanzeButton = new AnimatedSprite( "xuanze", pack, (byte) 0 );
        if ( musicFlag ) {
            this.musicButton.setFrame( 0 );
        } else {
            this.musicButton.setFrame( 1 );
        }

        this.setActive( true );
        // The shop is reset on opening, so the bag tab never starts from an earlier visit's state.
        GameScene.itemShop.resetShop();
    }

    /**
     * Opens on a given tab by setting the background sequence after the default constructor has
     * loaded every asset.
     */
    public AchievementScreen( int tab ) {
        this();
        this.bgButton.setFrame( tab );
    }

    @Override
    public final void onDraw( Graphics graphics ) {
        this.bgButton.paintRotated( graphics );
        // Tab 3 has no case here, so only the background is drawn for it.
        switch ( this.bgButton.getSequenceIndex() ) {
            case 0:
                GameScene.itemShop.paintBag( graphics, this );
                this.moneyNumIcon.drawNumber( graphics, 500, 355, GameScene.player.getGold() );
                break;
            case 1:
                this.skillPanel.onDraw( graphics );
                break;
            case 2:
                GameScene.achievements.render( graphics, this );
                break;
            case 4:
                this.musicButton.paintRotated( graphics );
        }

        // The badge is shown only when the completed count is positive, so zero completions draw
        // nothing over the tab bar.
        if ( AchievementManager.completedCount > 0 ) {
            graphics.drawImage( this.numBg, 274, 19 );
            this.numIcon.setAlignment( 1 );
            this.numIcon.drawNumber( graphics, 293, 25, AchievementManager.completedCount );
        }
    }

    @Override
    public final boolean onPointerPress( Point point ) {
        GameScene.buttonSound.play();
        ActBody body = this.bgButton.getCurrentFrame();
        if ( body != null ) {
            this.selected = body.hitTest( point );
            // A tab button selects the sequence one below its index. For example, hit 3 shows
            // sequence 2 (achievements), and hit 1 shows the bag and resets the shop.
            if ( this.selected >= 0 && this.selected < 6 ) {
                this.bgButton.setFrame( this.selected - 1 );
                if ( this.selected == 1 ) {
                    GameScene.itemShop.resetShop();
                }
            } else if ( this.selected == 6 ) {
                this.deactivate();
            } else {
                switch ( this.bgButton.getSequenceIndex() ) {
                    case 0:
                        GameScene.itemShop.handleBagAction( this.selected, point, this );
                        break;
                    case 1:
                        switch ( this.selected ) {
                            case 7:
                                byte level = GameScene.player.getSkillLevel( 0 );
                                int cost = Hero.baseCost( 0 );
                                // Upgrade price is cost × (2 × level + 1). For example, at level 2
                                // with a base cost of 100 it is 2 × 200 + 100 = 500 gold.
                                int total = level * ( 2 * cost ) + cost;
                                // Gold is checked before anything changes, so a shortage only
                                // shows a banner and leaves the level and gold as they were.
                                if ( GameScene.player.getGold() >= total ) {
                                    GameScene.player.levelUpSkill( 0 );
                                    GameScene.player.addGold( -total );
                                    BannerScreen.show( "升级成功" );
                                } else {
                                    BannerScreen.show( "金钱不足" );
                                }
                                break;
                            case 8:
                                level = GameScene.player.getSkillLevel( 1 );
                                cost = Hero.baseCost( 1 );
                                total = level * ( 2 * cost ) + cost;
                                if ( GameScene.player.getGold() >= total ) {
                                    GameScene.player.levelUpSkill( 1 );
                                    GameScene.player.addGold( -total );
                                    BannerScreen.show( "升级成功" );
                                } else {
                                    BannerScreen.show( "金钱不足" );
                                }
                        }
                        break;
                    case 2:
                        // Control 31 on the achievement tab refreshes the achievements and then
                        // saves right away, so the result is written to the save.
                        if ( this.selected == 31 ) {
                            GameScene.achievements.update();
                            GameScene.instance.saveGame();
                        }
                        break;
                    case 4:
                        switch ( this.selected ) {
                            case 7:
                                this.deactivate();
                                break;
                            case 8:
                                // The frame is flipped before `toggleSound`, keeping the icon in
                                // step with the sound state that the constructor read.
                                if ( this.musicButton.getSequenceIndex() == 1 ) {
                                    this.musicButton.setFrame( 0 );
                                } else {
                                    this.musicButton.setFrame( 1 );
                                }

                                toggleSound();
                                break;
                            case 9:
                                show( new MainMenuScreen() );
                        }
                }
            }
        }

        return true;
    }
}
