package com.obnetor.polkumoottori2;

import static org.lwjgl.opengl.GL11.*;

import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;

/**
 * An image used by a material. Its pixels are kept as RGBA, top row first, and the GL texture is
 * made from them on the first bind, so models can be built before a display exists.
 */
public class Texture {

	private int width;
	private int height;
	private ByteBuffer pixels;
	// 0 until the GL texture has been made
	private int textureId;

	public Texture(BufferedImage image) {
		width = image.getWidth();
		height = image.getHeight();
		pixels = BufferUtils.createByteBuffer(width * height * 4);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int argb = image.getRGB(x, y);
				// getRGB packs ARGB into one int; the bytes go out as R, G, B, A for GL_RGBA, each
				// cast keeping the low 8 bits. 0x80FF4020 gives FF, 40, 20, 80.
				pixels.put((byte)(argb >> 16)).put((byte)(argb >> 8)).put((byte)argb).put((byte)(argb >> 24));
			}
		}
		// Flip so glTexImage2D reads from byte 0 up to width × height × 4.
		pixels.flip();
	}

	/**
	 * Enables texturing and binds this texture.
	 */
	public void bind() {
		glEnable(GL_TEXTURE_2D);
		if (textureId != 0) {
			glBindTexture(GL_TEXTURE_2D, textureId);
			return;
		}
		textureId = glGenTextures();
		glBindTexture(GL_TEXTURE_2D, textureId);
		// No mipmaps are made, so the filters must not use them or the texture is incomplete.
		glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
		glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
		// The first row sent lies at t = 0, so the image's top row is at v = 0.
		glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, width, height, 0, GL_RGBA, GL_UNSIGNED_BYTE, pixels);
	}
}
