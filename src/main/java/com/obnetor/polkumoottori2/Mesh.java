package com.obnetor.polkumoottori2;

import com.obnetor.polkumoottori2.math.Point3D;
import com.obnetor.polkumoottori2.math.Vector3D;

import java.util.LinkedList;
import java.util.List;

/**
 * Mesh represents one subpart of the model being created. It can consist of one
 * or more faces. It also has its orientation, material and position. Orientation
 * is given as a rotation angle around a rotation axis.
 */
public class Mesh {

    private Point3D position;
    private Vector3D rotationAxis;
    private float rotationAngle;
    private List<Face> faces;
    private Material material;

    /**
     * The mesh starts at the origin. The rotation axis stays null until rotate is called.
     */
    public Mesh() {
        this.position = new Point3D(0, 0, 0);
        this.faces = new LinkedList<Face>();
    }

    public void addFace(Face face) {
        // Null faces are dropped quietly, so the face list never holds null.
        if (face == null) {
            return;
        }
        faces.add(face);
    }

    public void setMaterial(Material material) {
        this.material = material;
    }

    public void setPosition(Point3D position) {
        this.position = position;
    }

    /**
     * Method to set the orientation of the faces
     * @param rotationAxis Axis around which the mesh is rotated
     * @param rotationAngle Angle of the rotation around the axis
     */
    public void rotate(Vector3D rotationAxis, float rotationAngle) {
        this.rotationAxis = rotationAxis;
        this.rotationAngle = rotationAngle;
    }
    
    /**
     * Method to recalculate the vertex normals of the mesh whenever
     * the mesh has changed.
     */
    public void calculateVertexNormals() {
    	Vector3D normal;
    	for (Face nextFace : faces) {
    		for (Point3D nextVertex : nextFace.getPoints()) {
        		// A vertex that already has a normal is skipped, so normals set earlier or by
        		// shared vertex objects are not recomputed. To recompute after a change, the old
        		// normals must be cleared first.
        		if (nextVertex.getNormal() == null) {
        			normal = new Vector3D(0, 0, 0);
        			List<Vector3D> faceNormals = findFaceNormals(nextVertex);
        			for (Vector3D nextFaceNormal : faceNormals) {
        				normal.add(nextFaceNormal);
        			}
        			// The list is never empty here, because the vertex belongs to the face being
        			// walked. For example, face normals (0,0,1) and (1,0,0) average to (0.5,0,0.5)
        			// and normalize to about (0.707,0,0.707).
        			normal.divideByScalar(faceNormals.size());
        			normal = normal.getNormalized();
        			nextVertex.setNormal(normal);
        		}
        	}
    	}
    }
    
    /**
     * Method to find all face normals that contain given vertex.
     * @param vertex Vertex which the faces contain
     * @return Normals of the faces that contain the given vertex
     */
    private List<Vector3D> findFaceNormals(Point3D vertex) {
    	List<Vector3D> normals = new LinkedList<Vector3D>();
    	for (Face nextFace : faces) {
    		for (Point3D nextVertex : nextFace.getPoints()) {
    			// Vertices are matched with equals, so every face touching an equal point adds its
    			// normal once. The break stops one face from counting twice.
    			if (nextVertex.equals(vertex)) {
    				normals.add(nextFace.getNormal());
    				break;
    			}
    		}
    	}
    	return normals;
    }

    public Vector3D getRotationAxis() {
        return rotationAxis;
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    public Material getMaterial() {
        return material;
    }
    
    public Point3D getPosition() {
        return position;
    }

    public List<Face> getFaces() {
        return this.faces;
    }
}
