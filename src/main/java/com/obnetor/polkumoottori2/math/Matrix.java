/*
 * Float matrix stored as data[column][row] with width columns and height rows, offering
 * bounds-checked writes and multiplication.
 */
package com.obnetor.polkumoottori2.math;

public class Matrix {

	private float matrixData[][];
	private int width;
	private int height;
	
	public Matrix(int width, int height) {
		matrixData = new float[width][height];
		this.width = width;
		this.height = height;
	}

	/**
	 * Uses the given array directly; an empty array leaves height at 0.
	 */
	public Matrix(float[][] data) {
		matrixData = data;
		width = data.length;
		if ( width > 0 ) {
			height = data[0].length;
		}
	}

	/**
	 * Writes outside the bounds are silently ignored; get does no such check.
	 */
	public void set(int x, int y, float value) {
		if ( x>=0 && x<width && y>=0 && y<height ) { 
			matrixData[x][y] = value;
		}
	}
	
	public float get(int x, int y) {
		return matrixData[x][y];
	}
	
	/**
	 * Entry (j,i) sums this(x,i)·m(j,x) over x, so the multiplicator needs at least width rows or
	 * get throws; the result is m.width by height.
	 */
	public Matrix multiply(Matrix multiplicator) {
		Matrix result = new Matrix(multiplicator.width, height);
		for ( int i=0; i < height; i++ ) {
			int j=0;
			for ( ; j < multiplicator.width; j++) {
				float value=0;
				for ( int x=0; x<width; x++ ) {
					value += matrixData[x][i] * multiplicator.get(j, x);
				}
				result.set(j, i, value);
			}
		}
		return result;
	}
	
}
