package com.game.ui;

import com.game.engine.anim.AnimatedSprite;
import com.wm1.hsqj.GameScene;
import javax.microedition.graphics.o;
import javax.microedition.graphics.q;
import javax.microedition.graphics.s;
import javax.microedition.midlet.MIDlet;

public final class SpeechScreen extends s {
    private int charIndex;
    private boolean finished = false;
    private q offset = new q();
    private int frame = 0;
    private int page = 0;
    private javax.microedition.b.a.a.g script;
    private String speaker;
    private AnimatedSprite speakerImage;
    private String[] lines;

    public SpeechScreen( javax.microedition.b.a.a.g engine ) {
        this.offset.c( 400, 301 );
        this.script = engine;
        if ( engine != null ) {
            this.script.e();
        }

        javax.microedition.b.a.a.f scriptFrame = engine.b();
        this.speaker = scriptFrame.c( 0 );
        javax.microedition.a.d pack = javax.microedition.a.d.a( "speak" );
        if ( this.speaker.equals( "" ) || this.speaker.equals( "9" ) ) {
            if ( this.speaker.equals( "9" ) ) {
                this.speakerImage = new AnimatedSprite( "speak9", pack, (byte) 0 );
                this.offset.c( 20, 380 );
            } else {
                this.speakerImage = new AnimatedSprite( "speak0", pack, (byte) 0 );
                this.offset.c( 20, 220 );
            }

            this.speaker = GameScene.player.getName();
        } else {
            this.speakerImage = new AnimatedSprite( "speak" + this.speaker, pack, (byte) 0 );
        }

        String text = scriptFrame.c( 1 );
        this.b( true );
        this.lines = b( text, 450 - bw * 2 );
    }

    @Override
    public final void a( int key ) {
        if ( !this.finished ) {
            this.finished = true;
        } else if ( this.page + 1 < this.lines.length && this.charIndex < this.lines[this.page + 1].length() - 3 ) {
            this.charIndex = this.lines[this.page + 1].length() - 1;
        } else {
            this.page = this.page + 2;
            if ( this.page > this.lines.length - 1 ) {
                this.s();
                this.script.d();
            }

            this.charIndex = 0;
            this.finished = false;
        }
    }

    @Override
    public final void a( o graphics ) {
        graphics.a();
        graphics.a( MIDlet.e() );
        this.speakerImage.paintRotated( graphics );
        if ( this.speakerImage.isFinished() ) {
            this.speakerImage.setFrame( 1 );
        }

        if ( this.speakerImage.getSequenceIndex() == 1 ) {
            ++this.frame;
            if ( this.frame > 2 ) {
                int textY = this.offset.b - 2;
                if ( this.lines.length > 1 ) {
                    textY -= 10;
                }

                ++this.charIndex;

                // two lines per page, typed out one character per frame
                for ( int line = this.page; line < this.lines.length; ++line ) {
                    graphics.a( 16777215 );
                    if ( !this.finished && line == this.page ) {
                        if ( this.charIndex > this.lines[this.page].length() - 1 ) {
                            this.charIndex = 0;
                            this.finished = true;
                        }

                        graphics.a( this.lines[this.page].substring( 0, this.charIndex ), this.offset.a, (line - this.page) * bv + textY + 4, 0 );
                    }

                    if ( this.finished && line == this.page ) {
                        graphics.a( this.lines[line], this.offset.a, (line - this.page) * bv + textY + 4, 0 );
                    }

                    if ( this.finished && line == this.page + 1 ) {
                        if ( this.charIndex > this.lines[line].length() - 1 ) {
                            this.charIndex = this.lines[line].length();
                        }

                        graphics.a( this.lines[line].substring( 0, this.charIndex ), this.offset.a, (line - this.page) * bv + textY + 4, 0 );
                    }
                }

            }
        }
    }

    @Override
    public final boolean a( q point ) {
        GameScene.buttonSound.play();
        this.a( 0 );
        return true;
    }
}
