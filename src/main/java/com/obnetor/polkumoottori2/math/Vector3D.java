/*
 * A mutable three-float vector. getNormalized, getDifference and getCrossProduct build new
 * vectors, while add, substract, divideByScalar and the setters change this one in place.
 */
package com.obnetor.polkumoottori2.math;

/**
 * Vector class for 3D space.
 * Has operators for normalization, self substraction, self addition,
 * cross product and dot product.
 */
public class Vector3D {
	
	private static final int OFFSET_X = 0;
	private static final int OFFSET_Y = 1;
	private static final int OFFSET_Z = 2;

	/**
	 * Always three slots, indexed by the OFFSET constants.
	 */
	private float[] contents = new float[3];
	
	public Vector3D(float x, float y, float z) {
		contents[OFFSET_X] = x;
		contents[OFFSET_Y] = y;
		contents[OFFSET_Z] = z;
	}
	
	/**
	 * Divides each component by getLength: (3,4,0) has length 5 and normalizes to (0.6,0.8,0). A
	 * zero-length vector returns a new zero vector instead of dividing by zero.
	 */
	public Vector3D getNormalized() {
		Vector3D result = new Vector3D(0, 0, 0);
		
		float length = getLength();
		
		if ( length != 0 ) {
			result.setX(contents[OFFSET_X] / length);
			result.setY(contents[OFFSET_Y] / length);
			result.setZ(contents[OFFSET_Z] / length);
		}
		
		return result;
	}

	public float getLength() {
		return (float) Math.sqrt(contents[OFFSET_X]*contents[OFFSET_X] +
								contents[OFFSET_Y]*contents[OFFSET_Y] +
								contents[OFFSET_Z]*contents[OFFSET_Z]);
	}
	
	/**
	 * Returns this minus vector without changing either operand.
	 */
	public Vector3D getDifference(Vector3D vector) {
		Vector3D result = new Vector3D(0, 0, 0);
		
		result.setX(contents[OFFSET_X] - vector.getX());
		result.setY(contents[OFFSET_Y] - vector.getY());
		result.setZ(contents[OFFSET_Z] - vector.getZ());
		
		return result;
	}

	/**
	 * Changes this instance, so every holder of the reference sees the new values.
	 */
	public void add(Vector3D vertex) {
		contents[OFFSET_X] += vertex.getX();
		contents[OFFSET_Y] += vertex.getY();
		contents[OFFSET_Z] += vertex.getZ();
	}

	public void substract(Vector3D vector) {
		contents[OFFSET_X] -= vector.getX();
		contents[OFFSET_Y] -= vector.getY();
		contents[OFFSET_Z] -= vector.getZ();
	}

	/**
	 * Float division never throws: a zero scalar yields infinite or NaN components.
	 */
	public void divideByScalar(float scalar) {
		contents[OFFSET_X] = contents[OFFSET_X] / scalar;
		contents[OFFSET_Y] = contents[OFFSET_Y] / scalar;
		contents[OFFSET_Z] = contents[OFFSET_Z] / scalar;
	}

	
	/**
	 * Right-handed cross product: (1,0,0)×(0,1,0) gives x=0·0−0·1=0, y=0·0−1·0=0, z=1·1−0·0=1.
	 * Swapping the operands flips the sign.
	 */
	public Vector3D getCrossProduct( Vector3D vector ) {
	    Vector3D cross = new Vector3D(0.0f, 0.0f, 0.0f); 

		cross.setX(contents[OFFSET_Y] * vector.getZ() - contents[OFFSET_Z] * vector.getY());
		cross.setY(contents[OFFSET_Z] * vector.getX() - contents[OFFSET_X] * vector.getZ());
		cross.setZ(contents[OFFSET_X] * vector.getY() - contents[OFFSET_Y] * vector.getX());
		return cross;
	}

	/**
	 * Zero when the vectors are perpendicular, for example (1,0,0)·(0,1,0).
	 */
	public float getDotProduct( Vector3D vector ) {	
		return ((getX() * vector.getX()) + (getY() * vector.getY()) + (getZ() * vector.getZ()));
	}

	public float getX() {
		return contents[OFFSET_X];
	}
	
	public float getY() {
		return contents[OFFSET_Y];
	}
	
	public float getZ() {
		return contents[OFFSET_Z];
	}
	
	public void setX(float x) {
		contents[OFFSET_X] = x;
	}
	
	public void setY(float y) {
		contents[OFFSET_Y] = y;
	}
	
	public void setZ(float z) {
		contents[OFFSET_Z] = z;
	}
}
