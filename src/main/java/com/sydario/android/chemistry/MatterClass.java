package com.sydario.android.chemistry;

/**
 * Bare holder with package-visible fields and no accessors.
 */
public class MatterClass {
	 String mIName;
	/** Local name of class. */
	 String mLName;
	/** Signature of attribute by which compounds from
	    class may be distinct. */
	 String mSignature;
}
