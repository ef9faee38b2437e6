/*
 * A model file loader that feeds a ModelCreator and returns a boolean.
 */
package com.obnetor.polkumoottori2.loaders;

import com.obnetor.polkumoottori2.ModelCreator;

import java.io.File;

public interface ModelLoaderAlgorithm {

	public boolean loadModel(File meshFile, ModelCreator meshCreator);
}
