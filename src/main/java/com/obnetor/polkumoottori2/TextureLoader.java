package com.obnetor.polkumoottori2;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Reads textures (BMP or PNG) from the classpath and keeps each one by its name, so asking for
 * the same name again gives the same texture.
 */
public class TextureLoader {

	private static TextureLoader singletonInstance;

	private Map<String, Texture> textures = new HashMap<String, Texture>();

	public static TextureLoader getSingleton() {
		if (singletonInstance == null) {
			singletonInstance = new TextureLoader();
		}
		return singletonInstance;
	}

	/**
	 * @param name Resource name of the image, e.g. "textures/joulu1.bmp"
	 * @return The texture, or null when there is no such image
	 */
	public Texture getTexture(String name) {
		// Only loaded textures are kept, so a missing name is looked up and reported again on
		// every call.
		Texture texture = textures.get(name);
		if (texture == null) {
			// A ClassLoader resource name is taken from the classpath root and has no leading
			// slash.
			URL url = TextureLoader.class.getClassLoader().getResource(name);
			try {
				// ImageIO.read gives null for a format it has no reader for, so that counts as not
				// found too.
				BufferedImage image = (url == null) ? null : ImageIO.read(url);
				if (image == null) {
					System.out.println("Texture not found: " + name);
					return null;
				}
				texture = new Texture(image);
			} catch (IOException e) {
				System.out.println("Couldn't read texture " + name + ": " + e);
				return null;
			}
			textures.put(name, texture);
		}
		return texture;
	}
}
