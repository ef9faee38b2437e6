/*
 * Checks geometry by its results: face normals follow the winding of three points, vertex normals
 * are averaged over the faces that share a point once calculateVertexNormals runs on a model, a
 * zero vector normalizes without NaN, and matrices given column by column multiply row by column.
 */
package com.obnetor.polkumoottori2;

import static org.junit.Assert.*;

import com.obnetor.polkumoottori2.math.Matrix;
import com.obnetor.polkumoottori2.math.Point3D;
import com.obnetor.polkumoottori2.math.Vector3D;

import org.junit.Test;

public class GeometryTest {

	@Test
	public void faceNormalFollowsWinding() {
		Point3D a = new Point3D(0, 0, 0);
		Point3D b = new Point3D(1, 0, 0);
		Point3D c = new Point3D(0, 1, 0);

		// Going a, b, c is counter-clockwise seen from +z, so the normal is +z; swapping b and c
		// reverses the winding and the normal.
		assertEquals(1f, new Face(a, b, c).getNormal().getZ(), 1e-6f);
		assertEquals(-1f, new Face(a, c, b).getNormal().getZ(), 1e-6f);
	}

	@Test
	public void vertexNormalsAverageTheFacesThatSharePoint() {
		// two faces meeting at the edge x = 0: one facing +z, one facing +x
		Face front = new Face(new Point3D(0, 0, 0), new Point3D(0, 1, 0), new Point3D(-1, 0, 0));
		Face side = new Face(new Point3D(0, 0, 0), new Point3D(0, 0, -1), new Point3D(0, 1, 0));
		Mesh mesh = new Mesh();
		mesh.addFace(front);
		mesh.addFace(side);
		Model model = new Model(new Point3D(0, 0, 0), new Point3D(0, 0, 0), 0);
		model.addMesh(mesh);

		model.calculateVertexNormals();

		Vector3D shared = front.getPoints()[0].getNormal();
		// Front's normal works out to (0, 0, 1) and side's to (1, 0, 0); averaged and normalized
		// that is (1, 0, 1) / √2 ≈ (0.7071, 0, 0.7071), even though each face has its own Point3D
		// at the origin.
		assertEquals(0.7071f, shared.getX(), 1e-4f);
		assertEquals(0f, shared.getY(), 1e-4f);
		assertEquals(0.7071f, shared.getZ(), 1e-4f);
		// (-1, 0, 0) is only on the front face, so it keeps that face's normal.
		Vector3D own = front.getPoints()[2].getNormal();
		assertEquals(1f, own.getZ(), 1e-6f);
	}

	@Test
	public void zeroVectorNormalizesToZero() {
		Vector3D normalized = new Vector3D(0, 0, 0).getNormalized();

		assertEquals(0f, normalized.getLength(), 0f);
		// A plain division by a zero length would give NaN here.
		assertFalse(Float.isNaN(normalized.getX()));
	}

	@Test
	public void matrixMultiplyTakesRowsOfTheFirstAndColumnsOfTheSecond() {
		// [column][row]: a is the 2x3 matrix (1 2 3 / 4 5 6), b the 3x1 column (1 0 2)
		Matrix a = new Matrix(new float[][] { { 1, 4 }, { 2, 5 }, { 3, 6 } });
		Matrix b = new Matrix(new float[][] { { 1, 0, 2 } });

		Matrix product = a.multiply(b);

		// Row 0 of a times b is 1·1 + 2·0 + 3·2 = 7, and row 1 is 4·1 + 5·0 + 6·2 = 16; get(0, 1)
		// is column 0, row 1.
		assertEquals(7f, product.get(0, 0), 0f);
		assertEquals(16f, product.get(0, 1), 0f);
	}
}
