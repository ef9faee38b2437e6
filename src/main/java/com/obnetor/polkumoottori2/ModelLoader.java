package com.obnetor.polkumoottori2;

import com.obnetor.polkumoottori2.loaders.AsciiExportLoader;
import com.obnetor.polkumoottori2.loaders.ModelLoaderAlgorithm;
import com.obnetor.polkumoottori2.loaders.ObnetorSimpleLoader;
import com.obnetor.polkumoottori2.math.Point3D;
import com.obnetor.polkumoottori2.math.Vector3D;

import java.awt.Color;
import java.io.File;

/**
 * ModelLoader provides the methods for loading the model from a file
 * to the memory and it creates all necessary classes to present the model
 * correctly to the screen paintable.
 *
 */
public class ModelLoader implements ModelCreator {

    /**
     * One shared builder backs every static call, so loads are not safe to run at the same time,
     * and each load replaces the model being built.
     */
    private static ModelLoader singletonInstance = new ModelLoader();
    private Model model;
    private Mesh nextMesh;

    /**
     * Method to load a model from a given file.
     * @param filename The file from which the model is loaded 
     * @return The loaded model
     */
    public static Model loadModel(String filename) {
        File file = new File(filename);
        singletonInstance.startModel();
        // A missing or unreadable file skips loading and gives an empty model.
        if (file.exists() && file.canRead()) {
            String fileExtension = getFileExtension(filename);
            ModelLoaderAlgorithm loader = getRequiredAlgorithm(fileExtension);
            loader.loadModel(file, singletonInstance);
        }
        return singletonInstance.getModel();
    }
    
    /**
     * Method to find the correct algorithm for the given model file.
     * @param fileExtension File extension of the model file
     * @return The algorithm used for reading the data from the model file
     */
    private static ModelLoaderAlgorithm getRequiredAlgorithm(String fileExtension) {
    	System.out.println("File extension used: " + fileExtension);
        // "ase" in any case is an ASCII export, any other file is read in the simple format.
        if (fileExtension.equalsIgnoreCase("ase")) {
            return new AsciiExportLoader();
        }
        return new ObnetorSimpleLoader();
    }
    
    /**
     * Method to get the file extension in the given filename
     * @param filename Name of the file that the extension is extracted from
     * @return The file extension of the file
     */
    private static String getFileExtension(String filename) {
    	int dotPosition = filename.lastIndexOf('.');
    	// With no dot, the extension is empty. For "a.b.ase" it is "ase", taken after the last
    	// dot.
    	if (dotPosition == -1) {
    		return "";
    	}
    	return filename.substring(dotPosition + 1);
    }

    /**
     * Method to get the created model
     * @return The model that is being created at the moment
     */
    private Model getModel() {
        return model;
    }

    /**
     * Method to start the creation of a new model.
     */
    @Override
    public void startModel() {
        // The rotation axis starts as a zero point, and no mesh is carried over from an earlier
        // model.
        model = new Model(new Point3D(0, 0, 0), new Point3D(0, 0, 0), 0);
        nextMesh = null;
    }

    /**
     * Method to start the creation of a new mesh.
     * @param position
     * @param rotationAxis
     * @param rotationAngle
     * @param scaling 
     */
    @Override
    public void startMesh(Point3D position, Vector3D rotationAxis, float rotationAngle, Point3D scaling) {
        // A mesh may start without startModel, and a mesh still open is finished first, so none is
        // lost.
        if (model == null) {
            startModel();
        }
        if (nextMesh != null) {
            finishMesh();
        }
        nextMesh = new Mesh();
        nextMesh.setPosition(position);
        nextMesh.rotate(rotationAxis, rotationAngle);
    }

    /**
     * Method to finish the creation of the current mesh.
     */
    @Override
    public void finishMesh() {
        // Called with no open mesh, this adds null to the model. Called before any model exists,
        // it throws.
        model.addMesh(nextMesh);
        nextMesh = null;
    }

    /**
     * Method to add one face to the new mesh.
     * @param vertex1
     * @param vertex2
     * @param vertex3
     * @param color 
     */
    @Override
    public void addFace(Point3D vertex1, Point3D vertex2, Point3D vertex3, Color color) {
        if (nextMesh == null) {
            throw new IllegalStateException("Mesh has to be started before new faces can be added.");
        }
        // A null normal makes Face compute it from the vertex order.
        Face newFace = new Face(vertex1, vertex2, vertex3, null, color);
        nextMesh.addFace(newFace);
    }

    /**
     * Method to add one finished face to the new mesh.
     * @param face The face that will be added to the mesh
     */
    @Override
    public void addFace(Face face) {
        if (nextMesh == null) {
            throw new IllegalStateException("Mesh has to be started before new faces can be added.");
        }
        nextMesh.addFace(face);
    }

    /**
     * Method to set the material of the mesh that is being created.
     * @param material 
     */
    @Override
    public void setMeshMaterial(Material material) {
        // This throws if no mesh is open.
        nextMesh.setMaterial(material);
    }
    
    /**
     * Static method to create a rectangle model with a given texture file
     * 
     * @param width
     * @param height
     * @param textureFile 
     * @return The model that is being created
     */
    public static Model createRectangleModel(float width, float height, String textureFile) {
    	ModelCreator loader = singletonInstance;

    	loader.startModel();
    	loader.startMesh(
    	        new Point3D(0.0f, 0.0f, -3), 
    	        new Vector3D(0.0f, 0.0f, 0.0f), 
    	        0.0f, 
    	        new Point3D(1f, 1f, 1f));

    	// The two triangles share corners as separate point objects, so vertex normals are
    	// computed for each object.
    	Point3D vertex1 = new Point3D(-width/2, -height/2, 0.0f);
    	vertex1.setTextureCoordinates(0.0f, 1.0f, 0.0f);
    	Point3D vertex2 = new Point3D(width/2, height/2, 0.0f);
    	vertex2.setTextureCoordinates(1.0f, 0.0f, 0.0f);
    	Point3D vertex3 = new Point3D(-width/2, height/2, 0.0f);
    	vertex3.setTextureCoordinates(0.0f, 0.0f, 0.0f);
    	loader.addFace(
    			vertex1,
    			vertex2,
    			vertex3, 
    	        Color.WHITE);
    	
    	Point3D vertex4 = new Point3D(width/2, height/2, 0.0f);
    	vertex4.setTextureCoordinates(1.0f, 0.0f, 0.0f);
    	Point3D vertex5 = new Point3D(width/2, -height/2, 0.0f);
    	vertex5.setTextureCoordinates(1.0f, 1.0f, 0.0f);
    	Point3D vertex6 = new Point3D(-width/2, -height/2, 0.0f);
    	vertex6.setTextureCoordinates(0.0f, 1.0f, 0.0f);
    	// The order 6, 5, 4 keeps this triangle's winding, and so its normal, the same as the
    	// first triangle's.
    	loader.addFace(
    			vertex6,
    			vertex5,
    			vertex4, 
    	        Color.WHITE);
    	
    	Material material = new Material(Color.WHITE, Color.WHITE, Color.WHITE);
        Texture texture = TextureLoader.getSingleton().getTexture(textureFile);
        // A missing texture leaves a plain white material.
        if (texture != null) {
        	material.setTexture(texture);
        }
    	loader.setMeshMaterial(material);

    	loader.finishMesh();
    	return singletonInstance.getModel();
    }

}
