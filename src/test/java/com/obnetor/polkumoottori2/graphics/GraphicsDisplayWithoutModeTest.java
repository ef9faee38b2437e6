package com.obnetor.polkumoottori2.graphics;

import static org.junit.Assert.*;

import org.junit.Test;

public class GraphicsDisplayWithoutModeTest {

	@Test
	public void startsAndRendersWhenNoDisplayModeMatches() {
		// no mode has 48 bits per pixel, so the window keeps the desktop's mode
		GraphicsDisplay display = new GraphicsDisplay(800, 600, 48, false);

		assertTrue(display.isReady());
		// Rendering in the desktop's mode must not throw.
		display.render();
	}
}
