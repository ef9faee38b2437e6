/*
 * Holds ambient, diffuse and specular colors, an optional texture and an ordered list of
 * sub-materials looked up by their position. The list is created only when the first sub-material
 * is added, so a material without any keeps no list.
 */
package com.obnetor.polkumoottori2;

import java.awt.Color;
import java.util.LinkedList;
import java.util.List;

/**
 * Material class represents colors used in calculating the scene. Materials are
 * used to get three different colors: ambient color, diffuse color and specular
 * color. Material can also consist of sub materials.
 */
public class Material {

    private Color ambient;
    private Color diffuse;
    private Color specular;
    private Texture texture;
    private List<Material> submaterialList;

    public Material(Color ambient, Color diffuse, Color specular) {
        this.ambient = ambient;
        this.diffuse = diffuse;
        this.specular = specular;
        submaterialList = null;
    }

    public void addSubMaterial(Material submaterial) {
        if (submaterialList == null) {
            submaterialList = new LinkedList<Material>();
        }
        submaterialList.add(submaterial);
    }

    /**
     * Gives null instead of throwing when there is no list or the index is outside it; with two
     * sub-materials, ids 0 and 1 resolve while -1 and 2 give null.
     */
    public Material getSubmaterial(int id) {
        if (submaterialList == null || id < 0 || id >= submaterialList.size()) {
            return null;
        }
        return submaterialList.get(id);
    }

    /**
     * Keeps the given list itself, so later additions also go into the caller's list; passing null
     * returns to having none.
     */
    public void setSubmaterials(List<Material> submaterials) {
        this.submaterialList = submaterials;
    }

    public Color getAmbient() {
        return this.ambient;
    }

    public Color getDiffuse() {
        return this.diffuse;
    }

    public Color getSpecular() {
        return this.specular;
    }
    
    public Texture getTexture() {
    	return this.texture;
    }
    
    /**
     * True only after setTexture was given a non-null texture.
     */
    public boolean hasTexture() {
    	if (texture != null) {
    		return true;
    	}
    	return false;
    }

    public void setTexture(Texture texture) {
    	this.texture = texture;
    }
}
