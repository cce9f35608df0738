/*
 * Lists three states of matter: solid, liquid and gas.
 */
package com.sydario.android.chemistry;

public enum PhysicalCondition {
	SOLID, LIQUID, GAS;
}
