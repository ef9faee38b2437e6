/*
 * Draws a fixed logo bar low in the view: a wide textured strip with a small textured square at
 * its right end, both tinted by the current opacity. Nothing animates, so only draw and setOpacity
 * have any effect.
 */
package com.obnetor.polkumoottori2.graphics.decorations;

import com.obnetor.polkumoottori2.Texture;
import com.obnetor.polkumoottori2.graphics.GraphicsDisplay;

import org.lwjgl.opengl.GL11;

public class LogoDecoration implements Decoration2D {

	private GraphicsDisplay graphicsDisplay;
	
	private float opacity;

	public LogoDecoration(GraphicsDisplay graphicsDisplay) {
		this.graphicsDisplay = graphicsDisplay;
		// Starts at 70% opacity until setOpacity is called.
		this.opacity = 0.7f;
	}

	public void draw() {
		GL11.glPushMatrix();

		// Both textures are looked up by file name on every draw.
		Texture newTexture = graphicsDisplay.getTextureLoader().getTexture("deco.bmp");
		Texture backTexture = graphicsDisplay.getTextureLoader().getTexture("deco_back.bmp");

		/*
		 * Perspektiivisten vs. viewport-relatiivisten koordinaattien kuvaus:
		 * 
		 * +x=maksimi- oikea reuna. -x=maksimi-vasen reuna.
		 *
		 * +y=maksimi- ylhaalta piste. -y=maksimi- alhaalta piste.
		 */

		GL11.glTranslatef(0.0f, 0.0f, -5.3f);

		GL11.glEnable(GL11.GL_BLEND);
		// Standard alpha blending lets the alpha given to glColor4f make both quads see-through.
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		
		// Culling is turned off so the quads show whatever their winding; it is switched on again
		// after drawing.
		GL11.glDisable(GL11.GL_CULL_FACE);

		GL11.glColor4f(1.0f, 1.0f, 1.0f, opacity);
		backTexture.bind();
		
		// Back strip, 6 units wide (x -3 to 3) and 0.6 tall (y -2.1 to -1.5).
		GL11.glBegin(GL11.GL_QUADS);

		GL11.glTexCoord2f(0.0f, 1.0f);
		GL11.glVertex3f(-3.0f, -1.5f, 0.0f);

		GL11.glTexCoord2f(1.0f, 1.0f);
		GL11.glVertex3f(3.0f, -1.5f, 0.0f);
		
		GL11.glTexCoord2f(1.0f, 0.0f);
		GL11.glVertex3f(3.0f, -2.1f, 0.0f);

		GL11.glTexCoord2f(0.0f, 0.0f);
		GL11.glVertex3f(-3.0f, -2.1f, 0.0f);

		GL11.glEnd();

		// A 0.6 by 0.6 square at x 2.2 to 2.8, inside the strip's right end, drawn after the
		// strip.
		newTexture.bind();
		GL11.glBegin(GL11.GL_QUADS);

		GL11.glTexCoord2f(0.0f, 1.0f);
		GL11.glVertex3f(2.2f, -2.1f, 0.0f);

		GL11.glTexCoord2f(1.0f, 1.0f);
		GL11.glVertex3f(2.8f, -2.1f, 0.0f);

		GL11.glTexCoord2f(1.0f, 0.0f);
		GL11.glVertex3f(2.8f, -1.5f, 0.0f);

		GL11.glTexCoord2f(0.0f, 0.0f);
		GL11.glVertex3f(2.2f, -1.5f, 0.0f);

		GL11.glEnd();
	
		GL11.glEnable(GL11.GL_CULL_FACE);
		
		GL11.glDisable(GL11.GL_BLEND);

		GL11.glPopMatrix();
	}

	public void update(long delta) {
		// staattinen tekstuuri.
	}

	public void resetAnimation() {
		// staattinen tekstuuri.
	}

	public void setOpacity(float newOpacity) {
		opacity = newOpacity;
	}
}
