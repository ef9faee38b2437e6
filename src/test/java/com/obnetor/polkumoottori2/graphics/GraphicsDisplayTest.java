package com.obnetor.polkumoottori2.graphics;

import static org.junit.Assert.*;
import static org.lwjgl.opengl.GL11.*;

import com.obnetor.ScreenRobot;
import com.obnetor.polkumoottori2.ModelLoaderTest;
import com.obnetor.polkumoottori2.math.Point3D;

import java.awt.Color;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.lwjgl.BufferUtils;

public class GraphicsDisplayTest {

	@Test
	public void rendersEachFaceByItsMaterialAndConvertsScreenToWorld() throws Exception {
		// Makes the GL context on this thread, so glReadPixels below reads its buffer.
		GraphicsDisplay display = new GraphicsDisplay(800, 600, 32, false);
		// a triangle with a textured sub-material on the left, one with a plain one on the right
		display.loadModel(ModelLoaderTest.resourcePath("/models/twofaces.ase"));
		// and, above them, a blue face of the simple format, which has no material
		display.loadModel(ModelLoaderTest.resourcePath("/models/simple.model"));
		for (int i = 0; i < 3; i++) {
			display.render();
		}

		// ase_texture.png, and the plain sub-material's ambient colour
		assertTrue(ScreenRobot.near(new Color(200, 100, 50), pixelAt(195, 220)));
		// The sub-material's ambient 0.8 is 0.8 × 255 = 204.
		assertTrue(ScreenRobot.near(new Color(0, 204, 0), pixelAt(605, 220)));
		assertTrue(ScreenRobot.near(Color.BLUE, pixelAt(400, 564)));

		// the near plane is at 0.1 and the field of view 45 degrees
		Point3D centre = display.convertScrToWorld(400, 300);
		assertEquals(0f, centre.getX(), 1e-5f);
		assertEquals(0f, centre.getY(), 1e-5f);
		// tan 22.5° ≈ 0.4142, so the half height is about 0.0414; times 800 / 600 the half width
		// is about 0.0552.
		float halfHeight = 0.1f * (float)Math.tan(Math.toRadians(22.5));
		// Screen (0, 0) is the lower-left corner.
		Point3D lowerLeft = display.convertScrToWorld(0, 0);
		assertEquals(-halfHeight * 800 / 600, lowerLeft.getX(), 1e-5f);
		assertEquals(-halfHeight, lowerLeft.getY(), 1e-5f);
	}

	// the back buffer, which keeps the last frame here (Mesa llvmpipe)
	private static Color pixelAt(int x, int y) {
		ByteBuffer pixel = BufferUtils.createByteBuffer(4);
		glReadPixels(x, y, 1, 1, GL_RGBA, GL_UNSIGNED_BYTE, pixel);
		// Java bytes are signed, so & 0xff turns −56 back into 200. Alpha is dropped.
		return new Color(pixel.get(0) & 0xff, pixel.get(1) & 0xff, pixel.get(2) & 0xff);
	}
}
