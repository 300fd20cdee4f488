package solvatro.wetlab.test;

import solvatro.wetlab.data.Experiment;
import solvatro.wetlab.data.ExperimentList;
import solvatro.wetlab.data.Reagent;

/**
 * Console driver; main runs only TestReagent.
 */
public class Test
{
	public
	static
	void main(String[] args)
	{
		TestReagent();		
	}
	
	/**
	 * The second print shows whether the list hands back the same object that was added, since
	 * only the retrieved reference is renamed.
	 */
	public
	static
	void TestClassUsing()
	{
		// Create an experiment (exp)
		Experiment exp = new Experiment();
		exp.setTitle("exp");

		// display its name
		System.out.println("exp title :" + exp.getTitle());

		// Create an experiment vector called exps.
		ExperimentList expList = new ExperimentList();

		// add the experiment exp to the vector exps.
		expList.add(exp);

		// Create a new experiment called newExp located at position 0.
		Experiment newExp = expList.getExperiment(0);

		// have change the location of exp at position 0 with value newExp
		newExp.setTitle("NewExp");

		System.out.println("exp title :" + expList.getExperiment(0).getTitle());
	}
	
	public
	static
	void TestReagent()
	{
		System.out.println("Name");
		System.out.println(Reagent.getName("test"));
		System.out.println("Version");
		System.out.println(Reagent.getVersion("test"));
	}
}
