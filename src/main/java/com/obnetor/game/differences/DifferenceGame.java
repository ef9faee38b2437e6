/*
 * Runs a spot-the-difference game: two pictures slide in from the sides, the player clicks ten
 * fixed screen positions, then the pictures slide out and a message shows before the round
 * restarts. start() enters the intro and then, for each frame, checks for a close request or
 * Escape, calls update() to advance a four-state machine, calls handleControls() to turn mouse
 * presses into found spots, and renders. setState records when a state began and resets its
 * positions. update() moves to the next state based on that elapsed time and on how far the
 * pictures are from their targets. The click handler and the state changes share spotPositions,
 * spotsFound and the three marker arrays.
 */
package com.obnetor.game.differences;

import com.obnetor.polkumoottori2.ModelController;
import com.obnetor.polkumoottori2.graphics.GraphicsDisplay;
import com.obnetor.polkumoottori2.math.Point3D;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.lwjgl.LWJGLException;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;

public class DifferenceGame {

	/**
	 * update() cycles through these states in order: intro, game, outro, results, then back to
	 * intro.
	 */
	private static final int STATE_INTRO = 0;
	private static final int STATE_GAME = 1;
	private static final int STATE_OUTRO = 2;
	private static final int STATE_RESULTS = 3;
	/**
	 * Set by setState; update() subtracts it from the current time to get how long the current
	 * state has lasted.
	 */
	private long stateStartTime;

	private int currentState;
	
	private GraphicsDisplay graphics;
	
	private ModelController image1;
	private ModelController image1back;
	private ModelController image2;
	private ModelController image2back;
	private ModelController bgTile;
	
	/**
	 * Ten score icons per array; an x of -40 or -50 parks an icon off screen.
	 */
	private ModelController[] foundPoints;
	private ModelController[] notFoundPoints;
	private ModelController[] foundSpotMarkers;
	
	private ModelController help;
	private ModelController congratulations;
	
	/**
	 * Current horizontal positions of the two pictures; each slides 0.05 per frame until it passes
	 * its target.
	 */
	private float img1X;
	private float img2X;
	private float target1X;
	private float target2X;
	
	/**
	 * During the first 2 seconds of the intro it drops 0.02 per frame until it falls below 0.05,
	 * bringing the help card towards the viewer.
	 */
	private float helpZ = 4;
	private float congratulationsZ = 0;
	
	private static Random random = new Random();
	
	private List<Point3D> spotPositions;

	private int spotsFound = 0;

	private boolean previousButtonState;
	
	public DifferenceGame()
	{
		initGraphics();
		initControllers();
	}

	private void initGraphics() {
		graphics = new GraphicsDisplay(1024, 768, 32, true);
		image1 = graphics.createRectangleModel(2.5F, 1.4F, "textures/joulu1.bmp");
		image1back = graphics.createRectangleModel(2.55F, 1.44F, "textures/imageback.bmp");
		image2 = graphics.createRectangleModel(2.5F, 1.4F, "textures/joulu2.bmp");
		image2back = graphics.createRectangleModel(2.55F, 1.44F, "textures/imageback.bmp");
		
		image1.setPosition(img1X, -0.8F, -1);
		image1back.setPosition(img1X, -0.8F, -1.01F);
		image2.setPosition(img2X, 0.8F, -1);
		image2back.setPosition(img2X, 0.8F, -1.01F);
		
		bgTile = graphics.createRectangleModel(5, 5, "textures/bgtile.bmp");
		bgTile.setPosition(-0.1f, 0.1f, -1.2f);
		
		// Each array needs at least ten slots, because resetScore and update index 0 to 9 and
		// handleControls indexes by spotsFound, which reaches 9.
		foundPoints = new ModelController[10];
		notFoundPoints = new ModelController[10];
		foundSpotMarkers = new ModelController[10];
		float y = 0.6f;
		for(int i = 0; i < foundPoints.length; i++)
		{
			foundPoints[i] = graphics.createRectangleModel(0.15F, 0.15F, "textures/spot_found_marker.png");
			foundPoints[i].setPosition(-40,  0.6f, 0);
			
			notFoundPoints[i] = graphics.createRectangleModel(0.15F, 0.15F, "textures/spot_not_found_marker.png");
			notFoundPoints[i].setPosition(-40,  y, 0);
			
			foundSpotMarkers[i] = graphics.createRectangleModel(0.15F, 0.15F, "textures/selection_icon.png");
			foundSpotMarkers[i].setPosition(-50,  0, 0);
		}
		
	
		help = graphics.createRectangleModel(2.4f, 2.4f, "textures/ohje.png");
		help.setPosition(0, 0, 5);
		
		congratulations = graphics.createRectangleModel(2.4f, 2.4f, "textures/onnittelu.png");
		congratulations.setPosition(40, 0, 0);
	}
	
	private void initControllers()
	{
		try {
			// Without a mouse the game still runs, and handleControls leaves the mouse alone.
			Mouse.create();
			Mouse.setCursorPosition(512, 384);
		} catch (LWJGLException e) {
			//No mouse support.
		}
	}
	
	private void setState(int state)
	{
		currentState = state;
		stateStartTime = System.currentTimeMillis();
		
		switch(state)
		{
		case STATE_INTRO:
			// The pictures start off screen at x 4 and -4 and slide towards 0.8 and -0.8 once the
			// intro reaches 8 seconds.
			img1X = 4;
			img2X = -4;
			target1X = -0.8f;
			target2X = 0.8f;
			image1.setPosition(img1X, 0, 0);
			image1back.setPosition(img1X, 0, 0);
			image2.setPosition(img2X, 0, 0);
			image2back.setPosition(img2X, 0, 0);
			
			helpZ = 4;
			// The last round's message, which has come towards the viewer, goes back off screen.
			congratulations.setPosition(40, 0, 0);
			
			// The list is rebuilt each round because clicks remove found spots from it. The values
			// are mouse pixel coordinates on the 1024 by 768 display.
			spotPositions = new LinkedList<Point3D>();
			spotPositions.add(new Point3D(960, 718, 0));
			spotPositions.add(new Point3D(923, 595, 0));
			spotPositions.add(new Point3D(835, 611, 0));
			spotPositions.add(new Point3D(832, 526, 0));
			spotPositions.add(new Point3D(669, 545, 0));
			spotPositions.add(new Point3D(642, 477, 0));
			spotPositions.add(new Point3D(586, 470, 0));
			spotPositions.add(new Point3D(457, 518, 0));
			spotPositions.add(new Point3D(462, 689, 0));
			spotPositions.add(new Point3D(640, 722, 0));
			break;
		case STATE_GAME:
			// Lays out the not-found icons, then clears any markers left over if ten were found.
			resetScore();
			hideSpots();
			break;
		case STATE_OUTRO:
			target1X = 4;
			target2X = -4;
			break;
		case STATE_RESULTS:
			congratulationsZ = 0;
			congratulations.setPosition(0, 0, congratulationsZ);
			break;
		}
	}
	
	private void hideSpots() {
		if(spotsFound == 10)
		{
			for(ModelController nextSpot: foundSpotMarkers)
			{
				nextSpot.setPosition(-10, 0, 0);
			}
			spotsFound = 0;
		}
	}

	private void resetScore() {
		// Icons 0 to 4 go at x -1.4, -1.2, -1.0, -0.8 and -0.6 with y 0.6. At i = 5, x resets to
		// -1.4 and y drops to 0.4, which gives two rows of five.
		float x = -1.4f;
		float y = 0.6f;
		for(int i = 0; i < 10; i++)
		{
			foundPoints[i].setPosition(-40, 0.6f, 0.f);
			if(i == 5)
			{
				x = -1.4f;
				y -= 0.2f;
			}
			
			notFoundPoints[i].setPosition(x, y, 0.f);
			x += 0.2f;
		}	
	}

	public void start()
	{
		
		setState(STATE_INTRO);
		
		while(true)
		{
			// When the display is not ready the loop spins without updating.
			if(graphics.isReady())
			{
				if(Display.isCloseRequested() == true || Keyboard.isKeyDown(Keyboard.KEY_ESCAPE) == true)
					break;
				
				update();
				handleControls();
				graphics.render();
			}
		}
	}

	private void update() {
		
		long timeInCurrentState = System.currentTimeMillis() - stateStartTime;
		
		switch(currentState)
		{
		case STATE_INTRO:
			if(timeInCurrentState <= 2000 && helpZ >= 0.05f)
			{
				helpZ -= 0.02;
				help.setPosition(0, 0, helpZ);
			}
			
			// The help card is moved away during the 0.3 seconds before the pictures start to
			// slide.
			if(timeInCurrentState >= 7700 && timeInCurrentState < 8000)
			{
				help.setPosition(-50, 0, 0);
			}
			
			if(timeInCurrentState >= 8000)
			{
				// Picture 1 goes from 4 to -0.8 in steps of -0.05, so it takes about 96 frames
				// before the game state starts.
				if(img1X <= target1X && img2X >= target2X)
				{
					setState(STATE_GAME);
					break;
				}
				updateImagePositions(-0.05f, 0.05f);
			}
			break;
		case STATE_GAME:
			// The round ends only when every spot has been clicked and removed.
			if(spotPositions.size() == 0)
			{
				setState(STATE_OUTRO);
			}
			break;
		case STATE_OUTRO:
			// Waits 2 seconds so the last marker stays visible. After that, markers and icons are
			// hidden on every frame until both pictures pass x ±4.
			if(timeInCurrentState >= 2000)
			{
				hideSpots();
				for(int i = 0; i < 10; i++)
				{
					foundPoints[i].setPosition(-40, 0.6f, 0);
					notFoundPoints[i].setPosition(-40, 0, 0);
				}
				
				if(img1X >= target1X && img2X <= target2X)
				{
					setState(STATE_RESULTS);
				}
				else
				{
					updateImagePositions(0.05f, -0.05f);
				}
			}
			break;
		case STATE_RESULTS:
			// The message stays still for 5 seconds, then moves towards the viewer at 0.02 per
			// frame until the restart at 7 seconds.
			if(timeInCurrentState >= 5000)
			{
				congratulationsZ += 0.02;
				congratulations.setPosition(0, 0, congratulationsZ);
			}
			if(timeInCurrentState >= 7000)
			{
				setState(STATE_INTRO);
			}
			
		}
	}

	private void updateImagePositions(float deltaImg1, float deltaImg2) {
		img1X += deltaImg1;
		image1.setPosition(img1X, -0.8f, -1.f);
		// The back rectangle sits at z -1.01, just behind its picture, so its slightly larger
		// edges show as a frame.
		image1back.setPosition(img1X, -0.8f, -1.01f);
		img2X += deltaImg2;
		image2.setPosition(img2X, 0.8f, -1.f);
		image2back.setPosition(img2X, 0.8f, -1.01f);
	}

	private void handleControls() {
		if (!Mouse.isCreated()) {
			return;
		}
		Mouse.poll();
		// -1 means the current event has no button. Comparing with previousButtonState means only
		// a change to pressed counts, so holding a button never finds spots twice.
		if(Mouse.getEventButton() != -1)
		{
			boolean currentButtonState = Mouse.isButtonDown(Mouse.getEventButton());
			if(currentButtonState == true && previousButtonState != currentButtonState)
			{
				Point3D point = findSpotAt(Mouse.getX(), Mouse.getY());
				if(point != null)
				{
					// Removing the spot means a second click on it finds nothing, and spotsFound
					// stays within 0 to 9.
					spotPositions.remove(point);
					
					// Convert screen pixels to world coordinates
					float worldX = point.getX() - 512;
					float worldY = point.getY() - 384;
					
					// Example: spot (960, 718) gives (448, 334) from the centre, which scales to
					// world (1.904, 1.4195).
					worldX *= 0.00425f;
					worldY *= 0.00425f;
					
					foundSpotMarkers[spotsFound].setPosition(worldX, worldY, -0.9f);
					
					// The found icon takes the slot of the not-found icon, which is then moved off
					// screen.
					foundPoints[spotsFound].copyPosition(notFoundPoints[spotsFound]);
					notFoundPoints[spotsFound].setPosition(-40, 0.6f, 0);
					
					spotsFound++;
				}
			}
		
			previousButtonState = currentButtonState;
		}
	}

	/**
	 * Returns the first spot whose 40-pixel square, with its edges excluded, contains the click,
	 * or null if none does.
	 */
	private Point3D findSpotAt(int x, int y) {
		Point3D foundSpot = null;
		for(Point3D point: spotPositions)
		{
			if(		x > point.getX() - 20
				&&	x < point.getX() + 20
				&&	y > point.getY() - 20
				&&	y < point.getY() + 20)
			{
				foundSpot = point;
				break;
			}
		}
		
		return foundSpot;
	}

	public static void main(String[] args) {
		DifferenceGame game = new DifferenceGame();
		game.start();
	}

}
