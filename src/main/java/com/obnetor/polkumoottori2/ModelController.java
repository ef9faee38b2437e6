package com.obnetor.polkumoottori2;

import com.obnetor.polkumoottori2.math.Point3D;

/**
 * ModelController is the interface for the users of the Polkumoottori.
 * It enables the setting of position and rotation of the model 
 * that it has authority of.
 */
public class ModelController {

    private Model model;

    public ModelController(Model model) {
        this.model = model;
    }

    /**
     * Method to set the position of the model the controller has control of.
     * @param x
     * @param y
     * @param z
     */
    public void setPosition(float x, float y, float z) {
        // Each call replaces the location with a new point instead of changing the old one.
        model.setLocation(new Point3D(x, y, z));
    }

    /**
     * Method to set the rotation of the model by the given angle along the
     * given vector direction.
     * @param x
     * @param y
     * @param z
     * @param angle
     */
    public void rotate(float x, float y, float z, float angle) {
        model.setRotation(new Point3D(x, y, z), angle);
    }

    /**
     * Method to copy the position from another controller.
     * @param controller
     */
    public void copyPosition(ModelController controller) {
        // The location is copied, so later moves of either model stay independent. This fails if
        // the other model has no location.
        model.setLocation(new Point3D(controller.model.getLocation()));
    }
}
