/*
 * Plain holder of three package-private string fields, with no methods.
 */
package classifiers;

public class MatterClass {
	String mSignature;
	String mLName;
	String mIName;
}
