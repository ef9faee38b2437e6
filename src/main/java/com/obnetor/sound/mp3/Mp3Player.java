package com.obnetor.sound.mp3;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.player.Player;

/**
 * Plays an mp3 file with JLayer on a thread of its own. A missing file or audio device is
 * reported on the console and the caller goes on without music.
 */
public class Mp3Player {

	private String filename;
	private Player player;

	public Mp3Player(String filename) {
		this.filename = filename;
	}

	/**
	 * Starts playing and returns at once.
	 */
	public void play() {
		try {
			// The file is opened on the caller's thread, so a missing file is reported before play
			// returns.
			player = new Player(new BufferedInputStream(new FileInputStream(filename)));
		} catch (FileNotFoundException | JavaLayerException e) {
			System.out.println("Couldn't play " + filename + ": " + e);
			return;
		}
		// Player.play blocks until the stream ends, so it runs on its own thread.
		new Thread(() -> {
			try {
				player.play();
			} catch (JavaLayerException e) {
				System.out.println("Couldn't play " + filename + ": " + e);
			}
		}).start();
	}

	public void stop() {
		// Before play, or when the first play failed, there is nothing to close.
		if (player != null) {
			player.close();
		}
	}
}
