package com.obnetor;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

/**
 * Reads the test display's pixels and holds buttons and keys there for a few frames, as the
 * programs poll their input once a frame.
 */
public class ScreenRobot {

	private final Robot robot;

	public ScreenRobot() throws AWTException {
		robot = new Robot();
	}

	public Color pixel(int x, int y) {
		// Screen coordinates, with y counted from the top.
		return robot.getPixelColor(x, y);
	}

	/** Colours that differ by at most 6 in each channel. */
	public static boolean near(Color expected, Color actual) {
		// Alpha is not compared. (200, 100, 50) and (205, 95, 50) are near.
		return Math.abs(expected.getRed() - actual.getRed()) <= 6
				&& Math.abs(expected.getGreen() - actual.getGreen()) <= 6
				&& Math.abs(expected.getBlue() - actual.getBlue()) <= 6;
	}

	public boolean waitForColour(int x, int y, Color expected, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		// Checks every 50 ms; a timeout of 0 or less checks nothing and gives false.
		while (System.currentTimeMillis() < end) {
			if (near(expected, pixel(x, y))) {
				return true;
			}
			robot.delay(50);
		}
		return false;
	}

	public void click(int x, int y) {
		robot.mouseMove(x, y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// The button stays down long enough for a once-a-frame poll to see it.
		robot.delay(300);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		// The wait after release lets the program see the release before the next action.
		robot.delay(300);
	}

	/** Holds Escape with the pointer at (x, y), so the window there has the keyboard. */
	public void holdEscape(int x, int y) {
		robot.mouseMove(x, y);
		robot.keyPress(KeyEvent.VK_ESCAPE);
		robot.delay(300);
		robot.keyRelease(KeyEvent.VK_ESCAPE);
	}
}
