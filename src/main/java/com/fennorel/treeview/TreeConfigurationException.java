/*
 * Unchecked exception that carries the caller's detail message unchanged as its message.
 */
package com.fennorel.treeview;

public class TreeConfigurationException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	
	public TreeConfigurationException(String detailMessage){
		super(detailMessage);
	}

}
