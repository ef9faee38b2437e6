/*
 * A point in 3D space that carries a position, u/v/w texture coordinates and an optional normal;
 * getDifferenceVector hands point arithmetic over to Vector3D.
 */
package com.obnetor.polkumoottori2.math;

public class Point3D {
	
	private static final int OFFSET_X = 0;
	private static final int OFFSET_Y = 1;
	private static final int OFFSET_Z = 2;
	
	private float[] position;
	private float[] textureCoordinates;
	private Vector3D normal=null;
	
	public Point3D(float x, float y, float z) {
		position = new float[] {x,y,z};
		textureCoordinates = new float[] {0,0,0};
	}
	
	public Point3D(float x, float y, float z, float u, float v, float w) {
		position = new float[] {x,y,z};
		textureCoordinates = new float[] {u,v,w};
	}
	/**
	 * This constructor and the copy constructor set no texture coordinates, so getU/V/W and equals
	 * throw NullPointerException until setTextureCoordinates is called. The copy also leaves the
	 * normal null.
	 */
	public Point3D(Vector3D position) {
		this.position = new float[] { position.getX(), position.getY(), position.getZ() };
	}

	public Point3D(Point3D location) {
		position = new float[] { location.getX(), location.getY(), location.getZ() };
	}

	/**
	 * Returns this point minus the given one: (5,5,5) minus (1,2,3) gives (4,3,2).
	 */
	public Vector3D getDifferenceVector(Point3D point) {
		Vector3D ownVector = new Vector3D ( getX(), getY(), getZ() );
		Vector3D pointVector = new Vector3D ( point.getX(), point.getY(), point.getZ() );
		return ownVector.getDifference(pointVector);
	}
	
	public float getX() {
		return position[OFFSET_X];
	}
	
	public float getY() {
		return position[OFFSET_Y];
	}
	
	public float getZ() {
		return position[OFFSET_Z];
	}
	
	public float getU() {
		return textureCoordinates[0];
	}
	
	public float getV() {
		return textureCoordinates[1];
	}
	
	public float getW() {
		return textureCoordinates[2];
	}

	public void setTextureCoordinates(float u, float v, float w) {
		textureCoordinates = new float[] {u,v,w};
	}

	public Vector3D getNormal() {
		return normal;
	}

	public void setNormal(Vector3D normal) {
		this.normal = normal;
	}
	
	/**
	 * Compares position and texture coordinates by exact float equality; the normal is not
	 * compared.
	 */
	@Override
	public boolean equals(Object compared) {
		if ( compared instanceof Point3D 
				&& ((Point3D)compared).getX() == getX() 
				&& ((Point3D)compared).getY() == getY() 
				&& ((Point3D)compared).getZ() == getZ() 
				&& ((Point3D)compared).getU() == getU() 
				&& ((Point3D)compared).getV() == getV() 
				&& ((Point3D)compared).getW() == getW() ) {
			return true;
		}
		return false;
	}
}
