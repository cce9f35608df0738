/*
 * Splits z into eight slot counts filled in order, each capped (2, 8, 18, 32, 32, 18, 8) before
 * the next starts; z=12 gives {2,8,2,0,0,0,0,0}.
 */
package com.sydario.android.chemistry;

public class AtomOrbitales{
	// static
	public static int[] getKLMNOPQR(int z){
		// For z below 0 or above 120 all zeros are returned.
		int[] r={0,0,0,0,0,0,0,0};
		if (z==1) {
			r[0]=1;
		}
		else if (z>=0 && z<=120){
			r[0]=2;
		} else {
			return r;
		}
		if (z<3 || z>120) {return r;}
		if (z<3 || z>10){
			r[1]=8;
		} else {
			r[1]=z-2;
		}
		if (z<11 || z>120) {return r;}
		if (z<11 || z>28){
			r[2]=18;
		} else {
			r[2]=z-10;
		}
		if (z<29 || z>120) {return r;}
		if (z<29 || z>60){
			r[3]=32;
		} else {
			r[3]=z-28;
		}
		if (z<61 || z>120) {return r;}
		if (z<61 || z>92) {
			r[4]=32;
		} else {
			r[4]=z-60;
		}
		if (z<93 || z>120) {return r;}
		if (z<93 || z>110){
			r[5]=18;
		} else {
			r[5]=z-92;
		}
		if (z<111 || z>120) {return r;}
		if (z<111 || z>118){
			r[6]=8;
		} else {
			r[6]=z-110;
		}
		if (z<119 || z>120) {return r;}
		r[7]=z-118;
		return r;	
	}
}
