/*
 * Tests both model formats through ModelLoader and the loaders directly. The ASCII export reader
 * is checked for the mesh transform, point order and axes, texture coordinates, sub-materials and
 * their textures, refusing old versions, skipping blocks it does not read, and reading a second
 * file's materials when one loader is reused. The simple format is read for any other extension, a
 * line it cannot parse makes the load return false, and each load gives a new model. Textures are
 * compared by identity with what TextureLoader keeps per name.
 */
package com.obnetor.polkumoottori2;

import static org.junit.Assert.*;

import com.obnetor.polkumoottori2.loaders.AsciiExportLoader;
import com.obnetor.polkumoottori2.loaders.ObnetorSimpleLoader;
import com.obnetor.polkumoottori2.math.Point3D;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ModelLoaderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The loaders take file paths, so the classpath resource is turned into one; this needs the
	 * resource to be a plain file, and a name that is not found ends in an exception.
	 */
	public static String resourcePath(String name) throws Exception {
		return new File(ModelLoaderTest.class.getResource(name).toURI()).getPath();
	}

	@Test
	public void loadsAsciiExportWithMaterialsTexturesAndTransform() throws Exception {
		Model model = ModelLoader.loadModel(resourcePath("/models/twofaces.ase"));

		assertEquals(1, model.getMeshes().size());
		Mesh mesh = model.getMeshes().get(0);
		assertEquals(-3f, mesh.getPosition().getZ(), 0f);
		assertEquals(1f, mesh.getRotationAxis().getZ(), 0f);
		assertEquals(2f, mesh.getRotationAngle(), 0f);

		List<Face> faces = mesh.getFaces();
		assertEquals(2, faces.size());
		Point3D[] points = faces.get(0).getPoints();
		// order C, B, A, and the file's (x, y, z) is (x, z, y) here
		assertEquals(-1.5f, points[0].getX(), 0f);
		assertEquals(-0.85f, points[2].getX(), 0f);
		assertEquals(1f, points[2].getY(), 0f);
		assertEquals(0f, points[2].getZ(), 0f);
		// V is flipped: the file's 0.25 is 0.75
		assertEquals(0.5f, points[2].getU(), 0f);
		// Point C's v of 0 means the file gave it 1.
		assertEquals(0.75f, points[2].getV(), 0f);
		assertEquals(0f, points[0].getV(), 0f);
		// Each face keeps its material id, which picks one of the mesh material's sub-materials.
		assertEquals(0, faces.get(0).getMaterialId());
		assertEquals(1, faces.get(1).getMaterialId());

		Material material = mesh.getMaterial();
		assertEquals(new Color(0.1f, 0.2f, 0.3f), material.getAmbient());
		assertEquals(new Color(0.4f, 0.5f, 0.6f), material.getDiffuse());
		assertFalse(material.hasTexture());
		Material textured = material.getSubmaterial(0);
		assertEquals(Color.WHITE, textured.getAmbient());
		// assertSame holds because TextureLoader returns the same Texture for the same name.
		assertSame(TextureLoader.getSingleton().getTexture("ase_texture.png"), textured.getTexture());
		Material plain = material.getSubmaterial(1);
		assertEquals(new Color(0f, 0.8f, 0f), plain.getAmbient());
		assertFalse(plain.hasTexture());
	}

	@Test
	public void refusesAsciiExportUnderVersion200() throws Exception {
		File file = new File(resourcePath("/models/old_version.ase"));
		// An old version makes the load report false instead of throwing.
		assertFalse(new AsciiExportLoader().loadModel(file, new ModelLoader()));
	}

	@Test
	public void skipsNestedBlocksThatItDoesNotRead() throws Exception {
		// a bump map before the diffuse map, a vertex colour list before the faces, and an
		// animation block before the material reference
		Model model = ModelLoader.loadModel(resourcePath("/models/nested_blocks.ase"));

		Mesh mesh = model.getMeshes().get(0);
		assertEquals(1, mesh.getFaces().size());
		assertEquals(new Color(0f, 0.8f, 0f), mesh.getMaterial().getAmbient());
		assertSame(TextureLoader.getSingleton().getTexture("ase_texture.png"), mesh.getMaterial().getTexture());
	}

	@Test
	public void aLoaderUsedAgainReadsOnlyTheNewFilesMaterials() throws Exception {
		final List<Material> meshMaterials = new LinkedList<Material>();
		// Records each material handed to setMeshMaterial and still lets ModelLoader use it.
		ModelLoader creator = new ModelLoader() {
			@Override
			public void setMeshMaterial(Material material) {
				meshMaterials.add(material);
				super.setMeshMaterial(material);
			}
		};
		AsciiExportLoader loader = new AsciiExportLoader();
		loader.loadModel(new File(resourcePath("/models/twofaces.ase")), creator);
		loader.loadModel(new File(resourcePath("/models/nested_blocks.ase")), creator);

		// Index 1 is the mesh material read from the second file; it must be nested_blocks.ase's
		// own, not one left over from twofaces.ase.
		assertEquals(new Color(0f, 0.8f, 0f), meshMaterials.get(1).getAmbient());
	}

	@Test
	public void loadsSimpleFormatByAnyOtherExtension() throws Exception {
		Model model = ModelLoader.loadModel(resourcePath("/models/simple.model"));

		// Each START_MESH gives a mesh, and each face keeps the colour its START_FACE line gave.
		assertEquals(2, model.getMeshes().size());
		Face red = model.getMeshes().get(0).getFaces().get(0);
		assertEquals(Color.RED, red.getColor());
		// the fourth ADD_VERTEX is dropped
		assertEquals(new Point3D(0, 2, 0), red.getPoints()[2]);
		Face blue = model.getMeshes().get(1).getFaces().get(0);
		assertEquals(Color.BLUE, blue.getColor());
		assertEquals(-20f, blue.getPoints()[0].getZ(), 0f);
	}

	@Test
	public void eachLoadGivesItsOwnModel() throws Exception {
		Model first = ModelLoader.loadModel(resourcePath("/models/simple.model"));
		Model second = ModelLoader.loadModel(resourcePath("/models/simple.model"));

		assertNotSame(first, second);
		assertEquals(2, first.getMeshes().size());
		assertEquals(2, second.getMeshes().size());
		// a file that isn't there gives an empty model, not the last one
		assertTrue(ModelLoader.loadModel("no/such.model").getMeshes().isEmpty());
	}

	@Test
	public void simpleFormatLineThatCannotBeReadFailsTheLoad() throws Exception {
		// no brackets, a space after a comma, a colour component over 255
		for (String line : new String[] { "START_FACE", "START_FACE[0, 0,255]", "START_FACE[0,0,256]" }) {
			// A fresh file for each line, so one bad line is tested at a time; the line is the
			// assertion message, so a failure shows which one.
			File file = folder.newFile();
			Files.write(file.toPath(), Arrays.asList("START_MESH", line));
			assertFalse(line, new ObnetorSimpleLoader().loadModel(file, new ModelLoader()));
		}
	}
}
