package com.obnetor.tools.words;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over the lines of a text file, each without its line end. The file is read one line
 * ahead and closed once its last line has been read.
 */
public class FileLineIterator implements Iterator<String> {

	private BufferedReader reader;
	private String nextLine;

	public FileLineIterator(String path) throws FileNotFoundException {
		reader = new BufferedReader(new FileReader(path));
		// Reading ahead lets hasNext answer without I/O; an empty file is already closed here.
		nextLine = readLine();
	}

	public boolean hasNext() {
		return nextLine != null;
	}

	public String next() {
		if (nextLine == null) {
			throw new NoSuchElementException();
		}
		String line = nextLine;
		// After the last line nextLine stays null, and next throws before reading the closed
		// reader again.
		nextLine = readLine();
		return line;
	}

	private String readLine() {
		try {
			String line = reader.readLine();
			if (line == null) {
				// The file is closed only here, on reaching its end.
				reader.close();
			}
			return line;
		} catch (IOException e) {
			// Iterator methods cannot throw checked exceptions.
			throw new UncheckedIOException(e);
		}
	}
}
