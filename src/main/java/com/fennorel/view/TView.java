/*
 * Declares an empty public class with no fields or methods.
 */
package com.fennorel.view;

public class TView{
	
}
