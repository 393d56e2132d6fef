package com.game.ui;

import com.game.engine.anim.AnimatedSprite;
import com.wm1.hsqj.GameScene;
import javax.microedition.graphics.Graphics;
import javax.microedition.graphics.Point;
import javax.microedition.graphics.Component;
import javax.microedition.midlet.MIDlet;
import javax.microedition.data.ResourcePack;
import javax.microedition.script.condition.ScriptEngine;
import javax.microedition.script.condition.ScriptEvaluator;

/**
 * Dialogue box showing two wrapped lines per page, typed one character per frame. The script stays
 * suspended until the last page is dismissed.
 */
public final class SpeechScreen extends Component {
    private int charIndex;
    private boolean finished = false;
    private Point offset = new Point();
    private int frame = 0;
    private int page = 0;
    private ScriptEngine script;
    private String speaker;
    private AnimatedSprite speakerImage;
    private String[] lines;

    public SpeechScreen( ScriptEngine engine ) {
        this.offset.set( 400, 301 );
        this.script = engine;
        if ( engine != null ) {
            this.script.suspend();
        }

        ScriptEvaluator scriptFrame = engine.getFrame();
        this.speaker = scriptFrame.getString( 0 );
        ResourcePack pack = ResourcePack.open( "speak" );
        // An empty speaker or "9" uses a player portrait (speak9 lower, speak0 higher) and the
        // player's own text as the name. Any other speaker loads "speak" + speaker and keeps the
        // 400,301 offset.
        if ( this.speaker.equals( "" ) || this.speaker.equals( "9" ) ) {
            if ( this.speaker.equals( "9" ) ) {
                this.speakerImage = new AnimatedSprite( "speak9", pack, (byte) 0 );
                this.offset.set( 20, 380 );
            } else {
                this.speakerImage = new AnimatedSprite( "speak0", pack, (byte) 0 );
                this.offset.set( 20, 220 );
            }

            this.speaker = GameScene.player.getText();
        } else {
            this.speakerImage = new AnimatedSprite( "speak" + this.speaker, pack, (byte) 0 );
        }

        String text = scriptFrame.getString( 1 );
        this.setActive( true );
        // Wrap width is 450 px minus two CJK character widths.
        this.lines = splitLines( text, 450 - cjkWidth * 2 );
    }

    @Override
    public final void onKey( int key ) {
        // First press finishes the page's first line. Next, if the second line still has more than
        // 3 characters to type, it jumps near its end. Otherwise the page advances by two lines,
        // and passing the last line closes the box and resumes the script.
        if ( !this.finished ) {
            this.finished = true;
        } else if ( this.page + 1 < this.lines.length && this.charIndex < this.lines[this.page + 1].length() - 3 ) {
            // Set one short of the length, because onDraw increments charIndex before drawing, so
            // the full line shows next frame.
            this.charIndex = this.lines[this.page + 1].length() - 1;
        } else {
            this.page = this.page + 2;
            if ( this.page > this.lines.length - 1 ) {
                this.deactivate();
                this.script.resume();
            }

            this.charIndex = 0;
            this.finished = false;
        }
    }

    @Override
    public final void onDraw( Graphics graphics ) {
        graphics.setShadowColor();
        graphics.fillRect( MIDlet.getScreenBounds() );
        this.speakerImage.paintRotated( graphics );
        // When the portrait's intro finishes it holds frame 1. Text appears only after three
        // frames in that state.
        if ( this.speakerImage.isFinished() ) {
            this.speakerImage.setFrame( 1 );
        }

        if ( this.speakerImage.getSequenceIndex() == 1 ) {
            ++this.frame;
            if ( this.frame > 2 ) {
                int textY = this.offset.y - 2;
                // Text moves up 10 px when there is more than one line.
                if ( this.lines.length > 1 ) {
                    textY -= 10;
                }

                // charIndex serves the first line while typing, then restarts at 0 for the second.
                ++this.charIndex;

                // two lines per page, typed out one character per frame
                for ( int line = this.page; line < this.lines.length; ++line ) {
                    graphics.setColor( 16777215 );
                    if ( !this.finished && line == this.page ) {
                        // Once the first line is fully typed, it is marked finished and charIndex
                        // resets to type the second line.
                        if ( this.charIndex > this.lines[this.page].length() - 1 ) {
                            this.charIndex = 0;
                            this.finished = true;
                        }

                        graphics.drawStringAligned( this.lines[this.page].substring( 0, this.charIndex ), this.offset.x, (line - this.page) * lineHeight + textY + 4, 0 );
                    }

                    if ( this.finished && line == this.page ) {
                        graphics.drawStringAligned( this.lines[line], this.offset.x, (line - this.page) * lineHeight + textY + 4, 0 );
                    }

                    if ( this.finished && line == this.page + 1 ) {
                        // Clamped so substring never runs past the second line's end.
                        if ( this.charIndex > this.lines[line].length() - 1 ) {
                            this.charIndex = this.lines[line].length();
                        }

                        graphics.drawStringAligned( this.lines[line].substring( 0, this.charIndex ), this.offset.x, (line - this.page) * lineHeight + textY + 4, 0 );
                    }
                }

            }
        }
    }

    @Override
    public final boolean onPointerPress( Point point ) {
        GameScene.buttonSound.play();
        this.onKey( 0 );
        return true;
    }
}
