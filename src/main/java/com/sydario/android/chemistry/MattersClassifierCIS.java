package com.sydario.android.chemistry;

/**
 * Singleton (pattern) class for working with matter's
 * classifier.
 * */
public class MattersClassifierCIS {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static MattersClassifierCIS instance = new MattersClassifierCIS();
	public static MattersClassifierCIS getInstance() {
		return instance;
	}
}
