package com.obnetor.polkumoottori2;

import com.obnetor.polkumoottori2.math.Point3D;
import com.obnetor.polkumoottori2.math.Vector3D;

import java.awt.Color;

/**
 * Face represents a 2D triangle in 3D space that is a part of the 3D model
 * being created. It is created using vertices, that represent specific points
 * in 3D space.
 */
public class Face {

    /**
     * Null stands for "no own colour", so getColor() may return null and callers then have to take
     * the colour from elsewhere, such as the mesh material.
     */
    public static final Color NO_FACE_COLOR = null;
    private Point3D[] points;
    private Vector3D normal;
    private Color color;
    private int materialId;

    /**
     * Constructor for the Face.
     * @param vertex1 One of the points of the triangle
     * @param vertex2 Second point of the triangle
     * @param vertex3 Third point of the triangle
     * @param normal The normal of the triangle, or null to calculate it from the points
     * @param color The color of the triangle
     * @throws java.lang.IllegalArgumentException if any of the points are null
     */
    public Face(Point3D vertex1, Point3D vertex2, Point3D vertex3, Vector3D normal, Color color) {
        // All three vertices are checked before any field is set, so a rejected call leaves no
        // half-built face.
        if (vertex1 == null || vertex2 == null || vertex3 == null) {
            throw new IllegalArgumentException("All three vertices must be specified.");
        }
        points = new Point3D[3];
        points[0] = vertex1;
        points[1] = vertex2;
        points[2] = vertex3;
        // A given normal is kept as it is and never checked against the vertex order, so it may
        // disagree with the winding.
        if (normal != null) {
            this.normal = normal;
        } else {
            this.normal = calculateNormal();
        }
        this.color = color;
    }

    /**
     * Constructor for the Face.
     * @param vertex1 One of the points of the triangle
     * @param vertex2 Second point of the triangle
     * @param vertex3 Third point of the triangle
     * @throws java.lang.IllegalArgumentException if any of the points are null
     */
    public Face(Point3D vertex1, Point3D vertex2, Point3D vertex3) {
        if (vertex1 == null || vertex2 == null || vertex3 == null) {
            throw new IllegalArgumentException("All three vertices must be specified.");
        }
        points = new Point3D[3];
        points[0] = vertex1;
        points[1] = vertex2;
        points[2] = vertex3;
        // The normal is derived from vertex order here, so swapping two vertices flips it to the
        // opposite side.
        this.normal = calculateNormal();
        this.color = NO_FACE_COLOR;
    }

    /**
     * Method to calculate the normal of the plane that this face belongs to.
     * @return normal of the plane that this face belongs to.
     */
    private Vector3D calculateNormal() {
        // The normal is (p2 - p1) x (p0 - p1), normalized, so winding decides which side it faces.
        // If all three points are collinear, the cross product is zero and the result depends on
        // how getNormalized treats a zero vector.
        Vector3D v1 = points[2].getDifferenceVector(points[1]);
        Vector3D v2 = points[0].getDifferenceVector(points[1]);
        Vector3D normalVector = v1.getCrossProduct(v2);
        return normalVector.getNormalized();
    }

    /**
     * Method to obtain the points that are used to build the face.
     * @return Triangle points
     */
    public Point3D[] getPoints() {
        // The internal array is returned directly, so callers share it and their changes reach
        // this face.
        return this.points;
    }

    /**
     * Method to obtain the color of the face.
     * @return The color of the face
     */
    public Color getColor() {
        return this.color;
    }
    
    /**
     * Method to obtain the normal of this face.
     * @return The normal of this face
     */
    public Vector3D getNormal() {
    	return this.normal;
    }
    
    /**
     * The material id is never set by the constructors and stays 0 until this is called.
     */
    public void setMaterialId(int id) {
    	materialId = id;
    }
    
    public int getMaterialId() {
    	return materialId;
    }

    /**
     * Method to check the invariant of the class.
     * Invariant is true if the Color can be null (external color source available).
     * All points are non null and normal is non null.
     * @return true if the invariant holds
     */
    public boolean invariant() {
        // Colour is left out on purpose, since a null colour is allowed.
        if (normal == null) return false;
        if (points == null) return false;
        if (points.length != 3) return false;
        if (points[0] == null) return false;
        if (points[1] == null) return false;
        if (points[2] == null) return false;
        return true;
    }
}
