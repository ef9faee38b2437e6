/*
 * Overlay element that is drawn, advanced by a time delta, reset and faded.
 */
package com.obnetor.polkumoottori2.graphics.decorations;

public interface Decoration2D {

	public void draw();
	
    public void update(long delta);

    public void resetAnimation();
    
    public void setOpacity(float newOpacity);
}
