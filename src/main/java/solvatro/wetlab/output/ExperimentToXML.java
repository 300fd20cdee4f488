package solvatro.wetlab.output;

import solvatro.wetlab.data.Experiment;

public class ExperimentToXML
{
	public ExperimentToXML()
	{
	}
	
	public void convertToXML( Experiment exp, String xmlFilename)
	{
	}

}
