package com.obnetor.polkumoottori2.graphics;

import static org.lwjgl.opengl.GL11.*;

import com.obnetor.polkumoottori2.Face;
import com.obnetor.polkumoottori2.Material;
import com.obnetor.polkumoottori2.Mesh;
import com.obnetor.polkumoottori2.Model;
import com.obnetor.polkumoottori2.ModelController;
import com.obnetor.polkumoottori2.ModelLoader;
import com.obnetor.polkumoottori2.TextureLoader;
import com.obnetor.polkumoottori2.graphics.decorations.Decoration2D;
import com.obnetor.polkumoottori2.graphics.decorations.LogoDecoration;
import com.obnetor.polkumoottori2.math.Point3D;
import com.obnetor.polkumoottori2.math.Vector3D;

import java.awt.Color;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.LinkedList;
import java.util.List;

import org.lwjgl.BufferUtils;
import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.util.glu.GLU;

/**
 * Owns the LWJGL window and GL state, holds the loaded models and draws them every frame. The
 * window and GL setup happen in the constructor, so it must be built on the thread that will
 * render.
 */
public class GraphicsDisplay {
	private static final boolean DRAW_NORMALS = false;
	private static final boolean USE_VERTEX_NORMALS = true;
	private static final boolean DRAW_FACE_BORDERS = false;
	private static final int ORTHOGONAL = 0;
	private static final int PERSPECTIVE = 1;

	// The width of screen
	private int screenWidth;

	// the height of screen
	private int screenHeight;

	// the bit depth of screen
	private int colorDepth;

	// true if we use full screen
	private boolean useFullScreen;

	// the DisplayMode to use
	private DisplayMode selectedDisplayMode;

	// Current decoration to render
	private Decoration2D currentDecoration;

	// TextureLoader that is used to load the textures
	private TextureLoader textureLoader;

	// FPS calculation
	private long frameCount;
	/**
	 * frameCount and startTime are both zero until the first render, and 0 % 200 == 0, so the
	 * first frame computes an FPS from a start time of zero and then resets both counters.
	 */
	private long startTime;
	private float fps;

	// models
	private List<Model> models;

	// The current camera angle
	private float animationAngle = 0.0f;

	// Is init done?
	private boolean initDone;

	/**
	 * Fixed at construction time; initOpenGL reads it once, so changing it later has no effect on
	 * the projection.
	 */
	private int usedPerspectiveType = PERSPECTIVE;

	public GraphicsDisplay(int width, int height, int colorDepth, boolean fullScreen) {
		// Setup variables
		this.screenWidth = width;
		this.screenHeight = height;
		this.colorDepth = colorDepth;
		this.useFullScreen = fullScreen;
		textureLoader = new TextureLoader();

		// Init display
		initDisplay();

		// init default decorations
		currentDecoration = new LogoDecoration(this);

		// init models
		models = new LinkedList<Model>();
	}

	/*
	 * Initialize our Display
	 */
	private void initDisplay() {
		// Create & init window
		if (initWindow()) {
			// Init openGL graphics parameters
			initOpenGL();
			// announce the readyness
			initDone = true;
		}
	}

	/*
	 * Loads a new model to the display
	 */
	public void loadModel(String filename) {
		// Vertex normals are computed before the model is added, so render3D picks up per-vertex
		// normals on the model's first frame.
		Model model = ModelLoader.loadModel(filename);
		// Calculate normals for model
		if (USE_VERTEX_NORMALS) {
			model.calculateVertexNormals();
		}
		models.add(model);
	}

	/*
	 * Initialises the window
	 */
	private boolean initWindow() {
		try {
			// Search wanted display mode
			selectedDisplayMode = findDisplayMode(screenWidth, screenHeight, colorDepth);

			// Create display
			Display.create();

			// Set title
			Display.setTitle("Polkumoottori 2: Resurrection");

			// Set wanted windowmode: fullscreen / window
			Display.setFullscreen(useFullScreen);

			// Returns true even when findDisplayMode found no match and left selectedDisplayMode
			// null; initOpenGL takes the aspect ratio from the requested size.
			return true;
		} catch (LWJGLException e) {
			System.out.println("Couldn't initialize graphics display:\n" + e);
			return false;
		}
	}

	/*
	 * Finds a display mode to be used
	 */
	private DisplayMode findDisplayMode(int requestedWidth, int requestedHeight, int bpp) {
		try {
			DisplayMode[] modes = Display.getAvailableDisplayModes();

			for (int i = 0; i < modes.length; i++) {
				// Takes the first mode with the exact width and height, at least the requested bit
				// depth and a refresh rate of 60 Hz or less. Because the list order is not sorted
				// here, an 800x600 request can land on any such mode, e.g. 16 bpp is skipped for a
				// 32 bpp request but 32 bpp at 60 Hz is kept.
				if (modes[i].getWidth() == requestedWidth) {
					if (modes[i].getHeight() == requestedHeight) {
						if (modes[i].getBitsPerPixel() >= bpp) {
							if (modes[i].getFrequency() <= 60) {
								try {
									// The mode is applied here, before Display.create runs in
									// initWindow. If applying it fails, the mode is still
									// returned.
									Display.setDisplayMode(modes[i]);
								} catch (LWJGLException e) {
									e.printStackTrace();
								}

								return modes[i];
							}
						}
					}
				}
			}
		} catch (LWJGLException exception) {
			exception.printStackTrace();
		}

		return null;
	}

	/*
	 * Initialises openGL
	 */
	private void initOpenGL() {
		// Setup view
		glMatrixMode(GL_PROJECTION);
		glLoadIdentity();

		if (usedPerspectiveType == ORTHOGONAL) {
			// Use othogonal projection for 2D
			glMatrixMode(GL_PROJECTION);
			glPushMatrix();
			glLoadIdentity();
			// The bounds use integer halves, so an odd width such as 801 gives -400..400 and loses
			// a pixel column.
			glOrtho(-screenWidth / 2, screenWidth / 2, -screenHeight / 2, screenHeight / 2, 0.0, 4.0);
		} else {
			// Setup view
			glViewport(0, 0, screenWidth, screenHeight);
			// Create perspective projection
			GLU.gluPerspective(45.0f, ((float)screenWidth / (float)screenHeight), 0.1f, 100.0f);
		}

		// back to modelview matrix
		glMatrixMode(GL_MODELVIEW);
		glLoadIdentity();

		// Background
		glClearColor(0.1f, 0.1f, 0.25f, 0.0f);
		glClearDepth(1.0f);

		// Enable back faces culling
		glEnable(GL_CULL_FACE);
		glCullFace(GL_BACK);

		// Enable Depth Testing
		glEnable(GL_DEPTH_TEST);
		glDepthFunc(GL_LEQUAL);

		// Enable Texture Mapping
		glEnable(GL_TEXTURE_2D);

		// Nicest Perspective Calculations
		glHint(GL_PERSPECTIVE_CORRECTION_HINT, GL_NICEST);

		// Smooth shading
		glShadeModel(GL_SMOOTH);

		// Normalize normals automatically
		glEnable(GL_NORMALIZE);

		glEnable(GL_COLOR_MATERIAL);
		glColorMaterial(GL_FRONT_AND_BACK, GL_AMBIENT_AND_DIFFUSE);

		// Sixteen bytes hold exactly four floats, which is one RGBA value. The buffer is reused
		// because each call wraps a fresh float view starting at position zero.
		ByteBuffer temp = ByteBuffer.allocateDirect(16);
		temp.order(ByteOrder.nativeOrder());
		glMaterial(GL_FRONT_AND_BACK, GL_SPECULAR, (FloatBuffer)temp.asFloatBuffer().put(
				new float[] { 0.1f, 0.1f, 0.1f, 1f }).flip());
		glMaterial(GL_FRONT_AND_BACK, GL_EMISSION, (FloatBuffer)temp.asFloatBuffer().put(
				new float[] { 0.0f, 0.0f, 0.0f, 1.0f }).flip());

		// Enable alpha blending
		glEnable(GL_BLEND);
		glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
	}

	/*
	 * set lighting parameters as in glLight(int, int, FloatBuffer)
	 * but with float arrays
	 */
	private void setLight(int lightId, float[] ambient, float[] diffuse, float[] specular, float[] position) {
		// Every array passed in must have at most four elements or put overflows the sixteen-byte
		// buffer.
		ByteBuffer temp = ByteBuffer.allocateDirect(16);
		temp.order(ByteOrder.nativeOrder());

		glLight(lightId, GL_AMBIENT, (FloatBuffer)temp.asFloatBuffer().put(ambient).flip());
		glLight(lightId, GL_DIFFUSE, (FloatBuffer)temp.asFloatBuffer().put(diffuse).flip());
		glLight(lightId, GL_SPECULAR, (FloatBuffer)temp.asFloatBuffer().put(specular).flip());
		glLight(lightId, GL_POSITION, (FloatBuffer)temp.asFloatBuffer().put(position).flip());

		// Activate light
		glEnable(lightId);
	}

	public void update(long deltaTime) {
		// send update to other objects as well
		currentDecoration.update(deltaTime);
	}

	// Render the window
	public void render() {
		if (isReady()) {
			// calculate FPS
			if (frameCount % 200 == 0) {
				// Per-millisecond rate scaled to frames per second, e.g. 200 frames over 4000 ms
				// gives 50.
				fps = (float)frameCount / (System.currentTimeMillis() - startTime) * 1000;
				System.out.println("FPS: " + fps);

				frameCount = 0;
				startTime = System.currentTimeMillis();
			}

			// Clear Screen and Depth Buffer
			glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
			glLoadIdentity();

			// Render
			renderBackground();
			render3D();
			// The 2D overlay is drawn with depth testing off, so it lands on top of the 3D pass.
			// It is re-enabled before the next frame's 3D pass.
			glDisable(GL_DEPTH_TEST);
			glLoadIdentity();
			currentDecoration.draw();
			glEnable(GL_DEPTH_TEST);

			// Update & draw Display
			Display.update();

			// update fps counter
			frameCount++;
		}
	}

	// Render 3D content
	private void render3D() {
		// Loop trough all Models in display
		for (Model model : models) {
			// Push matrix
			glPushMatrix();
			// Render model
			if (model != null) {
				// Translate model to it's location
				// (move to the center of the screen)
				Point3D modelPosition = model.getLocation();
				glTranslatef(modelPosition.getX(), modelPosition.getY(), modelPosition.getZ());

				// Rotate model to it's rotational angle
				Point3D modelRotationAxis = model.getRotationAxis();
				float modelAngle = model.getRotationAngle();
				glRotatef(modelAngle, modelRotationAxis.getX(), modelRotationAxis.getY(),
						modelRotationAxis.getZ());

				// Material buffer
				Material meshMaterial = null;

				// Go trough all Meshes in model
				List<Mesh> meshes = model.getMeshes();
				// meshMaterial persists across meshes, so a mesh with no material of its own
				// inherits the last material seen in this model.
				for (Mesh nextMesh : meshes) {
					// Push matrix
					glPushMatrix();

					// Change material if needed
					if (nextMesh.getMaterial() != null) {
						meshMaterial = nextMesh.getMaterial();
					}
					// Without a material no texture applies, not even one left bound before.
					if (meshMaterial == null) {
						glDisable(GL_TEXTURE_2D);
					}

					// Rotate & translate mesh
					Point3D position = nextMesh.getPosition();
					glTranslatef(position.getX(), position.getY(), position.getZ());

					Vector3D rotationAxis = nextMesh.getRotationAxis();
					float angle = nextMesh.getRotationAngle();
					glRotatef(angle, rotationAxis.getX(), rotationAxis.getY(), rotationAxis.getZ());

					// Render each face in mesh
					glBegin(GL_TRIANGLES);
					for (Face nextFace : nextMesh.getFaces()) {
						// Select face color (start with the face's own color, else the base color)
						Color faceColor = (nextFace.getColor() != null) ? nextFace.getColor() : new Color(255, 0, 0);

						// Check if mesh &| it's faces are using material
						if (meshMaterial != null) {
							// A face's submaterial overrides the mesh material's ambient color and
							// texture for that face only.
							Material faceMaterial = meshMaterial.getSubmaterial(nextFace.getMaterialId());

							// Fetch ambient color from material
							faceColor = meshMaterial.getAmbient();
							if (faceMaterial != null) {
								faceColor = faceMaterial.getAmbient();

								// Bind texture + begin new primitive part to use
								// correct
								// texture with this face
								if (!faceMaterial.hasTexture()) {
									// Texture state cannot change inside glBegin/glEnd, so the
									// triangle batch is closed, the texture toggled, and a new
									// batch opened.
									glEnd();
									glDisable(GL_TEXTURE_2D);
									glBegin(GL_TRIANGLES);
								} else {
									glEnd();
									faceMaterial.getTexture().bind();
									glBegin(GL_TRIANGLES);
								}
							} else {
								// Bind meshes texture if no face specific texture
								// was found
								if (!meshMaterial.hasTexture()) {
									glEnd();
									glDisable(GL_TEXTURE_2D);
									glBegin(GL_TRIANGLES);
								} else {
									glEnd();
									meshMaterial.getTexture().bind();
									glBegin(GL_TRIANGLES);
								}
							}
						}

						// Set actual colors
						glColor3f(faceColor.getRed() / 256f, faceColor.getGreen() / 256f,
								faceColor.getBlue() / 256f);

						// Render face
						Point3D[] vertices = nextFace.getPoints();
						Vector3D normal = nextFace.getNormal();

						// Render each vertex -> face is done
						for (int i = 0; i < 3; i++) {
							// Fetch normal
							if (vertices[i].getNormal() != null) {
								// A vertex normal only replaces the face normal if present. If it
								// is missing, the last glNormal sent stays in effect, because the
								// face normal itself is never sent.
								normal = vertices[i].getNormal();
								glNormal3f(normal.getX(), normal.getY(), normal.getZ());
							}

							// Draw vertex
							glTexCoord2f(vertices[i].getU(), vertices[i].getV());
							glVertex3f(vertices[i].getX(), vertices[i].getY(), vertices[i].getZ());
						}
					}
					glEnd();

					// Reset texture stage back if needed
					if (meshMaterial != null) {
						if (!meshMaterial.hasTexture()) {
							// The mesh-material flag is tested instead of what was actually
							// disabled, so texturing switched off per face may not be turned back
							// on here.
							glEnable(GL_TEXTURE_2D);
						}
					}

					// pop mesh matrix
					glPopMatrix();
				}
			}
			// Pop model matrix
			glPopMatrix();
		}
	}

	// Render any background items & effects
	private void renderBackground() {
	}

	public TextureLoader getTextureLoader() {
		return textureLoader;
	}

	public boolean isReady() {
		return initDone;
	}

	/*
	 * Creates rectangle model with controller
	 */
	public ModelController createRectangleModel(float width, float height, String textureFile) {
		Model model = ModelLoader.createRectangleModel(width, height, textureFile);
		if (USE_VERTEX_NORMALS) {
			model.calculateVertexNormals();
		}
		models.add(model);
		return new ModelController(model);
	}

	/*
	 * Use to convert mouse coordinates to world coordinates
	 */
	public Point3D convertScrToWorld(float x, float y) throws Exception {
		// The modelview matrix is reset before it is read, which affects rendering until the next
		// glLoadIdentity.
		glMatrixMode(GL_MODELVIEW);
		glLoadIdentity();

		float[][] modelview = new float[4][4];
		float[][] projection = new float[4][4];
		float pos[] = { x, y, 0f };
		int[] view = new int[4];

		// get current modelview matrix 4x4
		FloatBuffer buffMod = BufferUtils.createFloatBuffer(16 * 4);
		glGetFloat(GL_MODELVIEW_MATRIX, buffMod);
		buffMod.rewind();
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				modelview[i][j] = buffMod.get();
			}
		}

		// get current projection matrix 4x4
		FloatBuffer buffProj = BufferUtils.createFloatBuffer(16 * 4);
		glGetFloat(GL_PROJECTION_MATRIX, buffProj);
		buffProj.rewind();
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				projection[i][j] = buffProj.get();
			}
		}

		// get current viewport
		IntBuffer buffView = BufferUtils.createIntBuffer(16);
		glGetInteger(GL_VIEWPORT, buffView);
		buffView.rewind();
		for (int i = 0; i < 4; i++) {
			view[i] = buffView.get();
		}

		// Calculate world coordinates (z-component will be always 0)
		FloatBuffer buffPos = BufferUtils.createFloatBuffer(3);
		GLU.gluUnProject(x, y, 0, buffMod.rewind(), buffProj.rewind(), buffView.rewind(), buffPos);
		buffPos.get(pos);

		System.out.println(pos[0] + " " + pos[1]);

		return new Point3D(pos[0], pos[1], 0);
	}
}
