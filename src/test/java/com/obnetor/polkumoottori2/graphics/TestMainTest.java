/*
 * Copies the song to c:/TEMP/biisi.mp3, runs TestMain on its own thread, then checks the screen's
 * background and the logo strip blended over it, waits for sound data to appear in the output
 * file, and ends the program with Escape.
 */
package com.obnetor.polkumoottori2.graphics;

import static org.junit.Assert.*;

import com.obnetor.ScreenRobot;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;

public class TestMainTest {

	// where the sound stand-in (stubs/asound.conf) writes what is played
	private static final File PLAYED = new File("/tmp/polkumoottori2-sound.raw");
	private static final Color DECO_BACK = new Color(120, 60, 160);

	@Test(timeout = 60000)
	public void playsTheSongWhileTheWindowShowsTheLogoStripUntilEscape() throws Exception {
		File song = new File("c:/TEMP/biisi.mp3");
		song.getParentFile().mkdirs();
		Files.copy(getClass().getResourceAsStream("/biisi.mp3"), song.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Deleted first, so a length above 0 can only come from this run.
		PLAYED.delete();

		Thread program = new Thread(() -> TestMain.main(new String[0]));
		program.start();

		ScreenRobot screen = new ScreenRobot();
		Color background = new Color(26, 26, 64);
		assertTrue(screen.waitForColour(400, 100, background, 20000));
		// the strip is deco_back.bmp at opacity 0.7 over the background
		Color strip = new Color((int)(0.7f * DECO_BACK.getRed() + 0.3f * background.getRed()),
				(int)(0.7f * DECO_BACK.getGreen() + 0.3f * background.getGreen()),
				(int)(0.7f * DECO_BACK.getBlue() + 0.3f * background.getBlue()));
		// At 0.7 over (26, 26, 64) the strip is (91, 49, 131); the tolerance of 6 covers rounding.
		assertTrue(ScreenRobot.near(strip, screen.pixel(200, 545)));

		long end = System.currentTimeMillis() + 10000;
		// Polls every 100 ms for up to 10 s; length() is also 0 while the file does not exist.
		while (PLAYED.length() == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		assertTrue("decoded PCM reaches the sound device", PLAYED.length() > 0);

		// The program must end within 10 s of Escape.
		screen.holdEscape(400, 300);
		program.join(10000);
		assertFalse(program.isAlive());
	}
}
