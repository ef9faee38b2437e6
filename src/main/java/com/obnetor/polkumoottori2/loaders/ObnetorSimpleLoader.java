/*
 * Reads a line-based mesh text file and replays its commands on a ModelCreator. Each line that is
 * not a comment or blank is split into a command word, which is the text before '[', and
 * comma-separated parameters inside '[...]'. A switch then dispatches on the command. The vertex
 * buffer, its fill index and the current face colour are shared between the switch cases, so a
 * face is START_FACE, up to three ADD_VERTEX lines, then END_FACE. Parse errors end the load with
 * false.
 */
package com.obnetor.polkumoottori2.loaders;

import com.obnetor.polkumoottori2.ModelCreator;
import com.obnetor.polkumoottori2.math.Point3D;
import com.obnetor.polkumoottori2.math.Vector3D;
import com.obnetor.tools.words.FileLineIterator;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ObnetorSimpleLoader implements ModelLoaderAlgorithm {

	private static final int START_MESH = 0;
	private static final int END_MESH = 1;
	private static final int START_FACE = 2;
	private static final int END_FACE = 3;
	private static final int ADD_VERTEX = 4;
	
	private static final int UNKNOWN_COMMAND = -1;
	
	/**
	 * Holds the current face's triangle; START_FACE resets only the index, not the slots.
	 */
	private Point3D vertices[];
	private int currentVertexIndex;
	
	private Color currentFaceColor;
	
	@Override
	public boolean loadModel(File meshFile, ModelCreator modelCreator) {
		// These are reset on every call, so one loader instance can read several files in turn.
		vertices = new Point3D[3];
		currentVertexIndex = 0;
		try {
			Iterator lineIterator = new FileLineIterator(meshFile.getPath());
			while ( lineIterator.hasNext() ) {
				String nextLine = (String) lineIterator.next();
				if ( isCommentLine( nextLine ) )
					continue;
				if ( isEmpty(nextLine) )
					continue;
				// Parameters are parsed before the command is known; a line without '[' yields
				// null, which fails only when a case calls get on it.
				List<String> parameters = getParameters(nextLine);
				int command = getCommand(nextLine);
				
				// Unknown commands match no case and are skipped after getCommand prints them.
				switch (command) {
				case START_MESH:
					// All arguments are zero; any parameters on a START_MESH line are not read.
					modelCreator.startMesh(new Point3D(0,0,0), new Vector3D(0,0,0), 0, new Point3D(0,0,0));
					break;
				case END_MESH:
					modelCreator.finishMesh();
					break;
				case START_FACE:
					currentVertexIndex = 0;
					// Colour components go to java.awt.Color, which throws
					// IllegalArgumentException outside 0-255. Non-integer text throws
					// NumberFormatException. Both fail the load below.
					currentFaceColor = new Color(new Integer(parameters.get(0)).intValue(),
												new Integer(parameters.get(1)).intValue(),
												new Integer(parameters.get(2)).intValue());
					break;
				case END_FACE:
					// Passes whatever the three slots hold, even if fewer than three vertices came
					// since START_FACE: earlier faces' points, or null before any.
					modelCreator.addFace(vertices[0], vertices[1], vertices[2], currentFaceColor );
					break;
				case ADD_VERTEX:
					// A fourth vertex in one face is reported and dropped, and loading continues.
					if ( currentVertexIndex >= 3 ) {
						System.out.println("cannot add more than 3 vertices");
						break;
					}
					// Coordinates must be whole numbers. Parameters are not trimmed, so "1.5" or "
					// 2" (with a space after the comma) throws NumberFormatException and fails the
					// load.
					vertices[currentVertexIndex] = new Point3D(new Integer(parameters.get(0)).intValue(),
															new Integer(parameters.get(1)).intValue(),
															new Integer(parameters.get(2)).intValue());
					currentVertexIndex++;
					break;
				}
			}
		} catch (FileNotFoundException e) {
			System.out.println("File not found: " + meshFile.getName());
			return false;
		} catch (NullPointerException | IllegalArgumentException | IndexOutOfBoundsException e) {
			// missing brackets, too few or unreadable parameters, or a colour out of range
			System.out.println("Syntax error: " + e);
			return false;
		}
		
		return true;
	}

	/**
	 * Takes the text before the first '[' (or the whole line), then trims and upper-cases it, so
	 * "add_vertex [1,2,3]" gives ADD_VERTEX; any other word returns UNKNOWN_COMMAND.
	 */
	private int getCommand(String nextLine) {
		int parameterStart = nextLine.indexOf('[');
		if (parameterStart == -1) {
			parameterStart = nextLine.length();
		}
		String command = nextLine.substring(0, parameterStart);
		command = command.trim().toUpperCase();
		System.out.println("command: " + command);
		if ( command.equals("START_MESH") )
			return START_MESH;
		if ( command.equals("END_MESH") )
			return END_MESH;
		if ( command.equals("START_FACE") )
			return START_FACE;		
		if ( command.equals("END_FACE") )
			return END_FACE;
		if ( command.equals("ADD_VERTEX") )
			return ADD_VERTEX;
			
		System.out.println("Syntax error: "+command);
		return UNKNOWN_COMMAND;
	}

	/**
	 * Splits the text between the first '[' and the first ']' on every comma, untrimmed:
	 * "ADD_VERTEX[1,2,3]" gives start 11, end 16 and ["1","2","3"]. "[]" gives one empty string,
	 * and "[1,,2]" has an empty middle entry. A ']' before the '[' makes substring throw
	 * StringIndexOutOfBoundsException.
	 */
	private List<String> getParameters(String nextLine) {
		System.out.println("getParameters: "+nextLine);
		int parameterStart = nextLine.indexOf('[')+1;
		int parameterEnd = nextLine.indexOf(']');
		
		if ( parameterStart == 0 ) { // No parameters
			System.out.println("No parameters");
			return null;
		}
		if ( parameterEnd == -1 ) {
			System.out.println("Syntax error: ']' missing after parameters");
			return null;
		}
		System.out.println("parameterStart: "+parameterStart);
		System.out.println("parameterEnd: "+parameterEnd);
		
		int parameterStringLength = parameterEnd - parameterStart;
		System.out.println("parameterStringLength: "+parameterStringLength);
		String parameterString = nextLine.substring(parameterStart, parameterEnd);
		System.out.println("parameterString: "+parameterString);
		
		List<String> parameterList = new LinkedList<String>();
		
		boolean endLoop = false;
		do {
			int nextComma = parameterString.indexOf(',');
			if ( nextComma == -1 ) {
				System.out.println("Adding parameter: "+parameterString);
				parameterList.add(parameterString);
				endLoop = true;
			} else {
				String parameter = parameterString.substring(0, nextComma);
				System.out.println("Adding parameter: "+parameter);
				parameterList.add(parameter);
				parameterString = parameterString.substring(nextComma+1);
			}
		} while ( !endLoop );
		

		return parameterList;
	}

	/**
	 * Only spaces and tabs count as blank. A line holding, for example, a carriage return passes
	 * on, trims to an empty command and is skipped as unknown.
	 */
	private boolean isEmpty(String nextLine) {
		if ( nextLine.length() > 0 ) {
			for (int i=0; i < nextLine.length(); i++) {
				if (nextLine.charAt(i) != ' ' && nextLine.charAt(i) != '\t') {
					return false;
				}
			}
			return true;
		}
		return true;
	}

	/**
	 * Leading whitespace is ignored, so "  # note" is a comment; a '#' later in a line is not.
	 */
	private boolean isCommentLine(String nextLine) {
		if (nextLine.trim().startsWith("#") ) {
			return true;
		}
		return false;
	}

}
