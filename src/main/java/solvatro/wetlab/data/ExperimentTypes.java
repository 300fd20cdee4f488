/*
 * Keeps a list of experiment type names in which no two differ only by case; add refuses a name
 * already present and shows a message box instead.
 */
package solvatro.wetlab.data;

import solvatro.wetlab.util.Util;

import java.util.Vector;

public class ExperimentTypes {
	private Vector _types = new Vector(10);
	public ExperimentTypes() {}

	public void copy( ExperimentTypes types ) {
		_types.clear();

		int size = types.size();
		for (int i = 0; i < size; i++) {
			add(types.getType(i));
		}
	}
	
	public String getType(int index) {
		return (String)_types.elementAt(index);
	}
	
	/**
	 * Returns the live vector, so changes made through it skip the duplicate check in add.
	 */
	public Vector getTypes() { return _types; }
	
	public String[] getTypesArray() {
		// An empty list gives one empty string rather than an empty array.
		if (_types == null || _types.size() == 0) return (new String[] { "" });
		
		String[] typesAr = new String[_types.size()];
		for (int i = 0; i < _types.size(); i++ ) {
			typesAr[i] = (String)_types.elementAt(i);
		}
		
		return typesAr;
	}
	
	public int size(){ return _types.size(); }
	
	public boolean exists( String type ) {
		int size = _types.size();
		for (int i = 0; i < size; i++) {
			if ( getType(i) != null ) {
				if ( getType(i).compareToIgnoreCase(type) == 0 ) { 
					return true; 
				}
			}
		}
		return false;
	}
	
	public boolean add( String type ) {
		if ( !exists(type) ) {
			return _types.add(type);
		} else {
			Util.messageBox("This experimet type already exists");
		}
		return false;
	}
	
	/**
	 * Vector.remove matches by equals, so case counts here: with "PCR" stored, remove("pcr")
	 * returns false.
	 */
	public boolean remove( String type ) {		
		return _types.remove(type);
	}
	
	public void clear() {
		_types.clear();
	}
}
