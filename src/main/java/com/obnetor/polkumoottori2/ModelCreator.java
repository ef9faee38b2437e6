package com.obnetor.polkumoottori2;

import com.obnetor.polkumoottori2.math.Point3D;
import com.obnetor.polkumoottori2.math.Vector3D;

import java.awt.Color;

/**
 * ModelCreator is the interface used in creating 3D models within the 
 * Polkumoottori. In the API, the properties of the image can be adjusted 
 * with each of the 3D images that are created.
 *
 */
public interface ModelCreator {

    /**
     * Mesh calls are expected between startModel and the model being read, and faces only between
     * startMesh and finishMesh.
     */
    public void startModel();
    public void startMesh(Point3D position, Vector3D rotationAxis, float rotationAngle, Point3D scale);
    public void finishMesh();
    public void addFace(Point3D vertex1, Point3D vertex2, Point3D vertex3, Color color);
    public void addFace(Face face);
    public void setMeshMaterial(Material material);
}
