/*
 * Plays an MP3 track, opens an 800x600 window, then renders frames in a tight loop until the
 * window is closed or Escape is pressed, which stops the music.
 */
package com.obnetor.polkumoottori2.graphics;

import com.obnetor.sound.mp3.Mp3Player;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;

public class TestMain {
    private GraphicsDisplay display;

    private Mp3Player   mp3 = new Mp3Player("c:/TEMP/biisi.mp3");

    public TestMain() {
        mp3.play();
        display = new GraphicsDisplay(800, 600, 32, false);
    }

    public void start() {
        while (true) {
            // Close and Escape are only checked once the display is ready.
            if (display.isReady()) {
                if (Display.isCloseRequested()||Keyboard.isKeyDown(Keyboard.KEY_ESCAPE)) {
                    mp3.stop();
                    break;
                }
                display.render();
            }
        }
    }

    public static void main(String[] args) {
        TestMain main = new TestMain();
        main.start();
    }
}
