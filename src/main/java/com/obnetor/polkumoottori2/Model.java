/*
 * Groups meshes under one location and one axis-angle rotation for the whole model. A new model
 * has no meshes, and meshes keep the order in which they were added.
 */
package com.obnetor.polkumoottori2;

import com.obnetor.polkumoottori2.math.Point3D;

import java.util.LinkedList;
import java.util.List;

/**
 * Model represents a collection of meshes that are used
 * to render a complex element to the paintable area.
 *
 */
public class Model {

    private List<Mesh> meshes;
    private Point3D location;
    private Point3D rotationAxis;
    private float rotationAngle;

    public Model(Point3D location, Point3D rotationAxis, float rotationAngle) {
        this.meshes = new LinkedList<Mesh>();
        this.location = location;
        this.rotationAngle = rotationAngle;
        this.rotationAxis = rotationAxis;
    }

    public void addMesh(Mesh mesh) {
        meshes.add(mesh);
    }

    public List<Mesh> getMeshes() {
        return meshes;
    }
    
    /**
     * Runs each mesh's vertex normal calculation in that order, so the faces should all be added
     * before this is called.
     */
    public void calculateVertexNormals() {
    	for (Mesh nextMesh : meshes) {
    		nextMesh.calculateVertexNormals();
    	}
    }
    
    public Point3D getLocation() {
    	return location;
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    public Point3D getRotationAxis() {
        return rotationAxis;
    }
    
    public void setLocation(Point3D location) {
    	this.location = location;
    }
    
    /**
     * Axis and angle are replaced together, so the rotation never mixes an old axis with a new
     * angle.
     */
    public void setRotation(Point3D axis, float angle) {
    	rotationAxis = axis;
    	rotationAngle = angle;
    }
}
