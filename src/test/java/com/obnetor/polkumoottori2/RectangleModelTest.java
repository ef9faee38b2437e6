/*
 * Tests createRectangleModel, which gives one mesh of two faces centred on the origin with its
 * texture from TextureLoader or a plain white material, and that ModelController.copyPosition
 * copies values rather than linking two models.
 */
package com.obnetor.polkumoottori2;

import static org.junit.Assert.*;

import com.obnetor.polkumoottori2.math.Point3D;

import java.awt.Color;
import java.util.List;

import org.junit.Test;

public class RectangleModelTest {

	@Test
	public void rectangleIsTwoFacesTowardsTheViewerWithTheTexture() {
		Model model = ModelLoader.createRectangleModel(2, 1, "textures/joulu1.bmp");

		assertEquals(1, model.getMeshes().size());
		Mesh mesh = model.getMeshes().get(0);
		List<Face> faces = mesh.getFaces();
		assertEquals(2, faces.size());
		for (Face face : faces) {
			// Both faces point towards the viewer, so both are wound counter-clockwise seen from
			// +z.
			assertEquals(1f, face.getNormal().getZ(), 1e-6f);
		}
		// A 2 by 1 rectangle has corners at x ±1 and y ±0.5. v is 0 on the top edge and 1 on the
		// bottom because Texture stores the top row first and GL takes the first row as t = 0.
		assertCorner(faces.get(0).getPoints()[0], -1, -0.5f, 0, 1);
		assertCorner(faces.get(0).getPoints()[1], 1, 0.5f, 1, 0);
		assertCorner(faces.get(0).getPoints()[2], -1, 0.5f, 0, 0);
		assertCorner(faces.get(1).getPoints()[1], 1, -0.5f, 1, 1);
		assertSame(TextureLoader.getSingleton().getTexture("textures/joulu1.bmp"), mesh.getMaterial().getTexture());
	}

	private static void assertCorner(Point3D corner, float x, float y, float u, float v) {
		assertEquals(x, corner.getX(), 0f);
		assertEquals(y, corner.getY(), 0f);
		assertEquals(u, corner.getU(), 0f);
		assertEquals(v, corner.getV(), 0f);
	}

	@Test
	public void rectangleWithoutItsImageIsPlainWhite() {
		// TextureLoader returns null for a missing image, and the material falls back to white
		// without a texture.
		Material material = ModelLoader.createRectangleModel(1, 1, "textures/missing.png").getMeshes().get(0)
				.getMaterial();

		assertFalse(material.hasTexture());
		assertEquals(Color.WHITE, material.getAmbient());
	}

	@Test
	public void copiedPositionStaysWhenTheOtherModelMoves() {
		ModelController original = new ModelController(ModelLoader.createRectangleModel(1, 1, "textures/ohje.png"));
		Model copy = ModelLoader.createRectangleModel(1, 1, "textures/ohje.png");

		original.setPosition(1, 2, 3);
		new ModelController(copy).copyPosition(original);
		// Moving the original after the copy must leave the copy's location where it was.
		original.setPosition(5, 5, 5);

		assertEquals(1f, copy.getLocation().getX(), 0f);
		assertEquals(2f, copy.getLocation().getY(), 0f);
		assertEquals(3f, copy.getLocation().getZ(), 0f);
	}
}
