/*
 * Reads a text model file whose header is *3DSMAX_ASCIIEXPORT and replays its contents into a
 * ModelCreator. loadModel classifies each top-level line by its leading keyword. Each block reader
 * then pulls lines from the same shared iterator until a line starting with a closing brace,
 * recursing into blocks it reads and passing the rest to skipBlock. Materials are kept in
 * materialList so later *MATERIAL_REF indices can find them. For each geometry object the creator
 * gets startMesh, addFace for each face, setMeshMaterial and finishMesh, in the order those
 * sections occur in the file.
 */
package com.obnetor.polkumoottori2.loaders;

import com.obnetor.polkumoottori2.Face;
import com.obnetor.polkumoottori2.Material;
import com.obnetor.polkumoottori2.ModelCreator;
import com.obnetor.polkumoottori2.Texture;
import com.obnetor.polkumoottori2.TextureLoader;
import com.obnetor.polkumoottori2.math.Point3D;
import com.obnetor.polkumoottori2.math.Vector3D;
import com.obnetor.tools.words.FileLineIterator;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AsciiExportLoader implements ModelLoaderAlgorithm {

	/**
	 * Codes returned by parseCommand; lines giving UNKNOWN_COMMAND are ignored by the dispatch in
	 * loadModel.
	 */
	private static final int UNKNOWN_COMMAND = 0;
	private static final int COMMENT = 1;
	private static final int SCENE_INFORMATION = 2;
	private static final int MATERIAL_LIST = 3;
	private static final int GEOMETRICAL_OBJECT = 4;
	private static final int LIGHT_OBJECT = 5;

	/**
	 * Lines consumed so far; parseCommand and every block reader add one for each line they take.
	 */
	private int lineNumber;

	private ModelCreator meshCreator;

	/**
	 * Materials of the current load in file order, created lazily by parseMaterialList.
	 */
	private List<Material> materialList;

	/**
	 * Returns false for a missing file or a header version below 200, true otherwise; parse errors
	 * such as a malformed number are not caught and propagate.
	 */
	public boolean loadModel(File meshFile, ModelCreator newMeshCreator) {
		meshCreator = newMeshCreator;

		System.out.println("3DSMAX ASCIIEXPORT loader v1.0");

		try {
			Iterator lineIterator = new FileLineIterator(meshFile.getPath());
			lineNumber = 0;
			// Each load reads its own material list, so MATERIAL_REF indices count from its start.
			materialList = null;
			
			String nextLine;
			while (lineIterator.hasNext()) {
				nextLine = (String) lineIterator.next();
				// Only the first line is checked for the header; without it a message is printed
				// and parsing goes on.
				if (lineNumber == 0) {
					if (nextLine.trim().startsWith("*3DSMAX_ASCIIEXPORT")) {
						// "*3DSMAX_ASCIIEXPORT 200" gives 200.0, truncated to 200, which passes
						// the check.
						int asciiExportVersion = (int) getFloatParameter(nextLine);
						if (asciiExportVersion < 200) {
							System.out.println("Wrong version number: " + asciiExportVersion);
							return false;
						}
						System.out.println("Ascii Export version: " + asciiExportVersion);
					} else {
						System.out.println("Syntax error: File doesn't specify Ascii Export version");
					}
				}
				// parseCommand also advances lineNumber, so the header check runs once.
				int command = parseCommand(nextLine);
				switch (command) {
				case COMMENT:
					parseComment(nextLine);
					break;
				case SCENE_INFORMATION:
					parseSceneInformation(lineIterator);
					break;
				case MATERIAL_LIST:
					parseMaterialList(lineIterator);
					break;
				case GEOMETRICAL_OBJECT:
					parseGeometricalObject(lineIterator);
					break;
				case LIGHT_OBJECT:
					parseLightObject(lineIterator);
					break;
				}
			}
		} catch (FileNotFoundException e) {
			System.out.println("File not found: " + meshFile.getName());
			return false;
		}

		return true;
	}

	private void parseLightObject(Iterator lineIterator) {
		// the light block, with its nested blocks, is skipped
		skipBlock(lineIterator);
	}

	/**
	 * Matches the untrimmed line, so only keywords at the very start of a line open a section;
	 * indented lines give UNKNOWN_COMMAND.
	 */
	private int parseCommand(String nextLine) {
		lineNumber++;
		if (nextLine.startsWith("*COMMENT")) {
			return COMMENT;
		} else if (nextLine.startsWith("*SCENE")) {
			return SCENE_INFORMATION;
		} else if (nextLine.startsWith("*MATERIAL_LIST")) {
			return MATERIAL_LIST;
		} else if (nextLine.startsWith("*GEOMOBJECT")) {
			return GEOMETRICAL_OBJECT;
		} else if (nextLine.startsWith("*LIGHTOBJECT")) {
			return LIGHT_OBJECT;
		}

		return UNKNOWN_COMMAND;
	}

	private void parseComment(String nextLine) {
		// the comment text is read but not used
		getTextParameter(nextLine);
	}

	private void parseSceneInformation(Iterator lineIterator) {
		// the scene block is skipped
		skipBlock(lineIterator);
	}

	/**
	 * parseMaterial consumes each material's block including its closing brace, so the brace seen
	 * here closes the list.
	 */
	private void parseMaterialList(Iterator lineIterator) {
		String nextLine;
		int materialCount = 0;

		if (materialList == null) {
			materialList = new LinkedList<Material>();
		}

		while (lineIterator.hasNext()) {
			nextLine = (String) lineIterator.next();
			lineNumber++;
			if (isBlockOver(nextLine)) {
				break;
			} else if (nextLine.trim().startsWith("*MATERIAL_COUNT")) {
				materialCount = (int) getFloatParameter(nextLine);
			} else if (nextLine.trim().startsWith("*MATERIAL")) {
				Material nextMaterial = parseMaterial(lineIterator);
				if (nextMaterial != null) {
					materialList.add(nextMaterial);
				}
			}
		}
	}

	/**
	 * Builds the Material only when its closing brace arrives, so it returns null if the file ends
	 * first. Colours absent from the block stay 0 (black); java.awt.Color's float constructor
	 * throws for components outside 0 to 1.
	 */
	private Material parseMaterial(Iterator lineIterator) {
		Material material = null;

		String nextLine;

		Texture texture = null;

		float[] ambient = new float[3];
		float[] specular = new float[3];
		float[] diffuse = new float[3];

		List<Material> submaterialList = null;

		while (lineIterator.hasNext()) {
			nextLine = (String) lineIterator.next();
			lineNumber++;

			if (isBlockOver(nextLine)) {
				material = new Material(new Color(ambient[0], ambient[1], ambient[2]), new Color(diffuse[0],
						diffuse[1], diffuse[2]), new Color(specular[0], specular[1], specular[2]));
				if (submaterialList != null) {
					material.setSubmaterials(submaterialList);
				}
				if (texture != null) {
					material.setTexture(texture);
				}

				break;
			} else if (nextLine.trim().startsWith("*MATERIAL_NAME")) {
				getTextParameter(nextLine);
			} else if (nextLine.trim().startsWith("*MATERIAL_AMBIENT")) {
				ambient = getVertexData(nextLine, 3);
			} else if (nextLine.trim().startsWith("*MATERIAL_DIFFUSE")) {
				diffuse = getVertexData(nextLine, 3);
			} else if (nextLine.trim().startsWith("*MATERIAL_SPECULAR")) {
				specular = getVertexData(nextLine, 3);
			} else if (nextLine.trim().startsWith("*NUMSUBMTLS")) {
				int submaterialCount = (int) getFloatParameter(nextLine);
				if (submaterialCount > 0) {
					submaterialList = new LinkedList<Material>();
				}
			} else if (nextLine.trim().startsWith("*SUBMATERIAL")) {
				// Each submaterial is read by a recursive call that consumes its own block; the
				// list exists only after a *NUMSUBMTLS count above zero.
				submaterialList.add(parseMaterial(lineIterator));
			} else if (nextLine.trim().startsWith("*MAP_DIFFUSE")) {
				texture = parseTexture(lineIterator);
			} else if (isBlockStart(nextLine)) {
				// other maps, such as *MAP_BUMP, are not used
				skipBlock(lineIterator);
			}
		}
		return material;

	}

	/**
	 * The trailing space in "*BITMAP " keeps other keys that begin with *BITMAP from matching;
	 * returns null when no bitmap line occurs.
	 */
	private Texture parseTexture(Iterator lineIterator) {
		String nextLine;
		String filename = null;

		while (lineIterator.hasNext()) {
			nextLine = (String) lineIterator.next();
			lineNumber++;
			if (isBlockOver(nextLine)) {
				break;
			} else if (nextLine.trim().startsWith("*BITMAP ")) {
				String fullPath = getTextParameter(nextLine);
				// Keeps the part after the last backslash, e.g. "C:\maps\wood.bmp" gives
				// "wood.bmp"; with no backslash the whole path is used.
				int fileNameStartIndex = fullPath.lastIndexOf('\\');
				filename = fullPath.substring(fileNameStartIndex + 1);
			}
		}

		if (filename != null) {
			return TextureLoader.getSingleton().getTexture(filename);
		}

		return null;
	}

	/**
	 * *NODE_TM leads to startMesh, *MESH to addFace calls, *MATERIAL_REF to setMeshMaterial, and
	 * the closing brace to finishMesh.
	 */
	private void parseGeometricalObject(Iterator lineIterator) {

		String nextLine;
		String meshName = "";

		while (lineIterator.hasNext()) {
			nextLine = (String) lineIterator.next();
			lineNumber++;
			if (isBlockOver(nextLine)) {
				break;
			} else if (nextLine.trim().startsWith("*NODE_NAME")) {
				meshName = getTextParameter(nextLine);
			} else if (nextLine.trim().startsWith("*NODE_TM")) {
				parseNodeProperties(lineIterator);
			} else if (nextLine.trim().startsWith("*MESH")) {
				parseMesh(lineIterator);
			} else if (nextLine.trim().startsWith("*MATERIAL_REF")) {
				int materialReference = (int) getFloatParameter(nextLine);
				// A zero-based index into this load's materialList, so the material list must come
				// earlier in the file.
				meshCreator.setMeshMaterial(materialList.get(materialReference));
			} else if (isBlockStart(nextLine)) {
				skipBlock(lineIterator);
			}
		}
		meshCreator.finishMesh();
	}

	/**
	 * At the closing brace, texture faces are matched to faces by list position before each face
	 * goes to the creator.
	 */
	private void parseMesh(Iterator lineIterator) {
		String nextLine;

		int vertexCount = 0;
		int textureVertexCount = 0;
		int faceCount = 0;

		List<Point3D> vertexList = null;
		List<Point3D> textureVertexList = null;
		List<Point3D> textureFaceList = null;
		List<Face> faceList = null;

		while (lineIterator.hasNext()) {
			nextLine = (String) lineIterator.next();
			lineNumber++;
			if (isBlockOver(nextLine)) {
				for (Face face : faceList) {
					if (textureVertexCount > 0) {
						// Texture indices are stored as x, y, z in order A, B, C; the face was
						// built reversed (C, B, A), so point 0 takes z and point 2 takes x.
						Point3D textureFace = textureFaceList.get(faceList.indexOf(face));
						Point3D valueAPoint = textureVertexList.get((int) textureFace.getZ());
						Point3D valueBPoint = textureVertexList.get((int) textureFace.getY());
						Point3D valueCPoint = textureVertexList.get((int) textureFace.getX());

						// The second texture coordinate is flipped, e.g. 0.25 becomes 0.75.
						face.getPoints()[0].setTextureCoordinates(valueAPoint.getX(), 1.0f - valueAPoint.getY(),
								valueAPoint.getZ());
						face.getPoints()[1].setTextureCoordinates(valueBPoint.getX(), 1.0f - valueBPoint.getY(),
								valueBPoint.getZ());
						face.getPoints()[2].setTextureCoordinates(valueCPoint.getX(), 1.0f - valueCPoint.getY(),
								valueCPoint.getZ());
					}
					meshCreator.addFace(face);
				}
				break;
			} else if (nextLine.trim().startsWith("*MESH_NUMVERTEX")) {
				vertexCount = (int) getFloatParameter(nextLine);
			} else if (nextLine.trim().startsWith("*MESH_NUMTVERTEX")) {
				textureVertexCount = (int) getFloatParameter(nextLine);
			} else if (nextLine.trim().startsWith("*MESH_NUMFACES")) {
				faceCount = (int) getFloatParameter(nextLine);
			} else if (nextLine.trim().startsWith("*MESH_VERTEX_LIST")) {
				// Geometry vertices swap Y and Z; texture data is kept as read.
				vertexList = parseVertexList(lineIterator, true); // flip
			} else if (nextLine.trim().startsWith("*MESH_FACE_LIST")) {
				// Faces look up points in vertexList, so *MESH_VERTEX_LIST must come before
				// *MESH_FACE_LIST.
				faceList = parseFaceList(lineIterator, vertexList);
			} else if (nextLine.trim().startsWith("*MESH_TVERTLIST")) {
				textureVertexList = parseVertexList(lineIterator, false); // don't
																			// flip
			} else if (nextLine.trim().startsWith("*MESH_TFACELIST")) {
				// Texture-face lines share the vertex-line layout (key, entry number, three
				// numbers), so their indices arrive as floats.
				textureFaceList = parseVertexList(lineIterator, false);

			} else if (nextLine.trim().startsWith("*MESH_NORMALS")) {
				parseNormalList(lineIterator); // normals are skipped
			} else if (isBlockStart(nextLine)) {
				skipBlock(lineIterator);
			}
		}
	}

	private void parseNormalList(Iterator lineIterator) {
		skipBlock(lineIterator);
	}

	/**
	 * For "*MESH_FACE 0: A: 4 B: 5 C: 6 ... *MESH_MTLID 1" the face gets vertices 6, 5, 4 and
	 * material id 1.
	 */
	private List<Face> parseFaceList(Iterator lineIterator, List<Point3D> vertexList) {
		String nextLine;
		List<Face> faceList = new LinkedList<Face>();

		while (lineIterator.hasNext()) {
			nextLine = (String) lineIterator.next();
			lineNumber++;
			if (isBlockOver(nextLine)) {
				break;
			}

			int vertexA = getFaceDataItem(nextLine, "A:");
			int vertexB = getFaceDataItem(nextLine, "B:");
			int vertexC = getFaceDataItem(nextLine, "C:");

			int materialId = getFaceDataItem(nextLine, "*MESH_MTLID");

			// vertex order is reversed
			Face face = new Face(vertexList.get(vertexC), vertexList.get(vertexB),
					vertexList.get(vertexA));
			face.setMaterialId(materialId);
			faceList.add(face);
		}

		return faceList;
	}

	/**
	 * Reads the integer after the first occurrence of id up to the next space or tab; "B:    5 C:
	 * ..." yields 5.
	 */
	private int getFaceDataItem(String line, String id) {
		int idIndex = line.indexOf(id);
		String data = line.substring(idIndex + id.length()).trim();
		int whiteSpaceIndex = getNextWhiteSpaceIndex(data);
		return new Integer(data.substring(0, whiteSpaceIndex)).intValue();
	}

	private List<Point3D> parseVertexList(Iterator lineIterator, boolean switchYandZ) {
		String nextLine;
		List<Point3D> vertexList = new LinkedList<Point3D>();

		while (lineIterator.hasNext()) {
			nextLine = (String) lineIterator.next();
			lineNumber++;
			if (isBlockOver(nextLine)) {
				break;
			}

			vertexList.add(getMeshVertex(nextLine, switchYandZ));
		}

		return vertexList;
	}

	/**
	 * Slot 0 holds the entry number and is dropped; with the swap, "*MESH_VERTEX 3 1.0 2.0 5.0"
	 * becomes (1.0, 5.0, 2.0).
	 */
	private Point3D getMeshVertex(String nextLine, boolean switchYandZ) {
		float[] vertexData = getVertexData(nextLine, 4);
		Point3D result;
		if (switchYandZ) {
			result = new Point3D(vertexData[1], vertexData[3], vertexData[2]);
		} else {
			result = new Point3D(vertexData[1], vertexData[2], vertexData[3]);
		}
		return result;
	}

	/**
	 * startMesh is called only once the block closes; keys absent from the block keep zero
	 * defaults, including scale (0, 0, 0). The space after *TM_SCALE keeps longer keys with that
	 * prefix from matching.
	 */
	private void parseNodeProperties(Iterator lineIterator) {
		String nextLine;
		Point3D position = new Point3D(0.0f, 0.0f, 0.0f);
		Vector3D rotationAxis = new Vector3D(0.0f, 0.0f, 0.0f);
		float rotationAngle = 0.0f;
		Point3D scaleVertex = new Point3D(0.0f, 0.0f, 0.0f);

		while (lineIterator.hasNext()) {
			nextLine = (String) lineIterator.next();
			lineNumber++;
			if (isBlockOver(nextLine)) {
				break;
			} else if (nextLine.trim().startsWith("*TM_POS")) {
				position = new Point3D(getVertexParameters(nextLine));
			} else if (nextLine.trim().startsWith("*TM_ROTAXIS")) {
				rotationAxis = getVertexParameters(nextLine);
			} else if (nextLine.trim().startsWith("*TM_ROTANGLE")) {
				rotationAngle = getFloatParameter(nextLine);
			} else if (nextLine.trim().startsWith("*TM_SCALE ")) {
				scaleVertex = new Point3D(getVertexParameters(nextLine));
			}
		}
		meshCreator.startMesh(position, rotationAxis, rotationAngle, scaleVertex);

	}

	/**
	 * Skips the key and parses the next count tokens; the trim after each absorbs repeated spaces
	 * or tabs. "*MATERIAL_DIFFUSE 0.5 0.2 0.1" with count 3 gives {0.5, 0.2, 0.1}; too few tokens
	 * makes Float parse an empty string and throw.
	 */
	private float[] getVertexData(String line, int count) {
		line = line.trim();
		int whiteSpaceIndex = getNextWhiteSpaceIndex(line);
		String tempString = line.substring(whiteSpaceIndex).trim();

		float[] vertexData = new float[count];
		for (int i = 0; i < count; ++i) {
			whiteSpaceIndex = getNextWhiteSpaceIndex(tempString);
			if (whiteSpaceIndex == -1) {
				whiteSpaceIndex = tempString.length();
			}
			vertexData[i] = new Float(tempString.substring(0, whiteSpaceIndex)).floatValue();
			tempString = tempString.substring(whiteSpaceIndex).trim();
		}

		return vertexData;
	}

	private Vector3D getVertexParameters(String line) {
		float[] vertexData = getVertexData(line, 3);
		return new Vector3D(vertexData[0], vertexData[1], vertexData[2]);
	}

	private float getFloatParameter(String line) {
		line = line.trim();
		int whiteSpaceIndex = getNextWhiteSpaceIndex(line);
		String tempString = line.substring(whiteSpaceIndex).trim();

		whiteSpaceIndex = getNextWhiteSpaceIndex(tempString);
		if (whiteSpaceIndex == -1) {
			whiteSpaceIndex = tempString.length();
		}

		return new Float(tempString.substring(0, whiteSpaceIndex)).floatValue();
	}

	/**
	 * Returns the first space or tab, or the length when neither occurs, so the result is always a
	 * valid substring end.
	 */
	private int getNextWhiteSpaceIndex(String line) {
		int nextSpaceIndex = line.indexOf(' ');
		if (nextSpaceIndex == -1) {
			nextSpaceIndex = line.length();
		}
		int nextTabIndex = line.indexOf('\t');
		if (nextTabIndex == -1) {
			nextTabIndex = line.length();
		}

		return Math.min(nextSpaceIndex, nextTabIndex);
	}

	/**
	 * Any line starting with a closing brace ends the current block, regardless of nesting; a
	 * reader skips the nested blocks that it doesn't read with skipBlock.
	 */
	private boolean isBlockOver(String line) {
		return (line.trim().startsWith("}"));
	}

	private boolean isBlockStart(String line) {
		return (line.trim().endsWith("{"));
	}

	/**
	 * Each nested opener triggers a recursive call that eats its own closing brace; after the
	 * opener, lines "x", "y {", "z", "}", "}" stop at the last brace.
	 */
	private void skipBlock(Iterator lineIterator) {
		String nextLine;
		while (lineIterator.hasNext()) {
			nextLine = (String) lineIterator.next();
			lineNumber++;
			if (isBlockOver(nextLine)) {
				break;
			} else if (isBlockStart(nextLine)) {
				skipBlock(lineIterator);
			}
		}
	}

	/**
	 * Returns the text between the first two double quotes, or an empty string when the line has
	 * fewer than two.
	 */
	private String getTextParameter(String line) {
		int startPosition = line.indexOf('\"') + 1;
		int endPosition = line.indexOf('\"', startPosition);
		if ((startPosition == -1) || (endPosition == -1)) {
			return "";
		}
		return line.substring(startPosition, endPosition);
	}

}
