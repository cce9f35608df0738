/*
 * Eagerly created singleton with no state; getInstance always returns that one object.
 */
package classifiers;

public class MattersClassifierCIS{
	private static MattersClassifierCIS instance = new MattersClassifierCIS();

	public static MattersClassifierCIS getInstance(){
		return instance;
	}
}
