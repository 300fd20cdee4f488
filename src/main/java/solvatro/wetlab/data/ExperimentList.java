/*
 * Keeps an ordered list of Experiment objects in which each object appears at most once, judged by
 * reference identity rather than equals. Lookups and removal work by position or by identity, and
 * setAuthor pushes one author name into every held experiment.
 */
package solvatro.wetlab.data;

import solvatro.wetlab.util.Util;

import java.util.Vector;

public class ExperimentList {
	private Vector _list = new Vector();
	public ExperimentList() { }
	
	public void setAuthor(String authorname){
		for(int i = 0; i < _list.size(); i++){
			this.getExperiment(i).setAuthor(authorname);
		}
	}
		
	public String getTitle(int i) {
	
		Experiment exp = getExperiment(i);
		if( exp == null ) {
			Util.throwTestException("null Experiment return");
		}
		
		return exp.getTitle() ;
	}
	
	public Experiment getExperiment( int i ) {
		return (Experiment)_list.elementAt(i);
	}
	
	/**
	 * Null is never stored, so remove(int) returns true for any valid position.
	 */
	public boolean add( Experiment exp ) {
		if( exp == null ) { 
			Util.throwTestException("Error: adding null experiment");
			return false;
		}
		
		// Two distinct Experiment objects with equal titles are both accepted here; isTitleExists
		// checks titles separately.
		if( exists( exp ) ) {
			return false;
		}
		
		return ( _list.add( exp ) );
	}
	
	/**
	 * Shallow copy: both lists hold the same Experiment references, so editing an experiment shows
	 * in both.
	 */
	public ExperimentList Clone(){
		ExperimentList expList = new ExperimentList();
		
		for( int i=0; i<size(); i++) {
			expList.add(this.getExperiment(i));
		}
		return expList;
	}
	
	/**
	 * A null list is ignored, and experiments already held are skipped by add.
	 */
	public void Append(ExperimentList expList) {
		
		if(expList==null)
			return;
		
		for( int i=0; i<expList.size(); i++ ) {
			add( expList.getExperiment(i) );
		}
	}							 

	public void replace(ExperimentList expList){}
	
	/**
	 * An index outside 0 to size()-1 makes Vector.remove throw rather than return false.
	 */
	public boolean remove( int index ) {
		Experiment exp = (Experiment) _list.remove(index);
		if(exp == null){
			return false;
		}
		else{
			return true;
		}
	}
	
	public boolean remove(Experiment exp){
		int index = Indexof(exp);
		if(index < 0){
			return false;
		}
		return remove(index);
	}
	
	public void clear() { _list.clear(); }
	
	public int size() { return _list.size(); }
	
	public boolean exists(Experiment exp) {
		
		for ( int i = 0; i < _list.size(); i++ ) {
			Experiment expInList = (Experiment)_list.elementAt(i);
			
			if(expInList == exp){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Only the argument is trimmed: " Assay " matches "assay", but "Assay" does not match a stored
	 * "Assay ".
	 */
	public boolean isTitleExists( String title ) {
		for (int i = 0; i < _list.size(); i++ ) {
			Experiment exp = (Experiment)_list.elementAt(i);

			if(exp.getTitle().equalsIgnoreCase(title.trim())){
				return true;
			}
		}
		
		return false;
	}
	
	public String toString() {
		String str = "Content of Experiment List \n";
		
		for ( int i = 0; i < _list.size(); i++ ) {
			Experiment expInList = (Experiment)_list.elementAt(i);
			
			str += expInList.toString() + "\n";
		}
		
		return str;
	}
	
	/**
	 * Matches by reference and gives -1 when absent, which remove(Experiment) turns into false.
	 */
	public int Indexof(Experiment exp){
		for(int i = 0; i < _list.size();i++){
			Experiment expInList = (Experiment)_list.elementAt(i);
			if(expInList == exp){
				return i;
			}
		}
		return -1;
	}
}
