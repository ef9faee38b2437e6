package com.obnetor.game.differences;

import static org.junit.Assert.*;

import com.obnetor.ScreenRobot;

import java.awt.Color;

import org.junit.Test;

public class DifferenceGameTest {

	// the placeholder art's colours
	private static final Color JOULU1 = new Color(220, 60, 60);
	private static final Color JOULU2 = new Color(60, 160, 220);
	private static final Color SELECTION = new Color(255, 0, 255);
	private static final Color FOUND = new Color(0, 255, 0);
	private static final Color NOT_FOUND = new Color(128, 128, 128);

	@Test(timeout = 90000)
	public void pressOnSpotMarksItAndScoresOnceUntilEscape() throws Exception {
		// The game runs on its own thread so the test can drive it and check that Escape ends it.
		Thread game = new Thread(() -> DifferenceGame.main(new String[0]));
		game.start();
		ScreenRobot screen = new ScreenRobot();

		// The spot at mouse (960, 718), y from the bottom, is screen pixel (960, 49) on image 2,
		// which is there once the images have slid in.
		assertTrue(screen.waitForColour(960, 49, JOULU2, 30000));
		// A short pause so the press comes after the images have settled.
		Thread.sleep(500);

		// Screen y is 767 − 718 = 49 on a display 768 pixels high.
		screen.click(960, 49);
		assertTrue(ScreenRobot.near(SELECTION, screen.pixel(960, 49)));
		// the first score marker
		assertTrue(ScreenRobot.near(FOUND, screen.pixel(79, 198)));

		// the same spot again, and a press away from every spot, score nothing
		screen.click(960, 49);
		screen.click(300, 600);
		// Still image 1's colour, so the miss marked nothing.
		assertTrue(ScreenRobot.near(JOULU1, screen.pixel(300, 600)));
		// The second marker is still grey, so neither the repeat nor the miss scored.
		assertTrue(ScreenRobot.near(NOT_FOUND, screen.pixel(141, 198)));

		screen.holdEscape(512, 384);
		game.join(10000);
		// Fails if Escape did not end the game within the join's 10 seconds.
		assertFalse(game.isAlive());
	}
}
