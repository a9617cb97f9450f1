/*
 * A nearby-people query whose constructor puts type 1 after the superclass constructor has put
 * type 0.
 */
package com.solranor.im.actions;

public class NearbyPeopleTypeOneAction extends LocationPeoplesAction {

	public NearbyPeopleTypeOneAction(){
		putInt("type", 1);
	}
	
}
