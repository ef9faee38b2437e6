package com.obnetor.adventure.polkumoottori2.theater;

/**
 * Theater represents the physical location for all the actors and scena items 
 * in the current scene.
 * Theater also handles the placement of items, hence the name :-).
 *
 */
public class Theater {

    
    
    
}
