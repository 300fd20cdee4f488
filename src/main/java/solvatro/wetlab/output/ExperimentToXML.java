/*
 * Writes an experiment to the named file through Experiment.save; an IOException is logged through
 * Util and not rethrown, so callers get no failure signal.
 */
package solvatro.wetlab.output;

import solvatro.wetlab.data.Experiment;
import solvatro.wetlab.util.Util;

import java.io.IOException;

public class ExperimentToXML
{
	public ExperimentToXML()
	{
	}
	
	public void convertToXML( Experiment exp, String xmlFilename)
	{
		try {
			exp.save(xmlFilename);
		} catch (IOException e) {
			Util.logException(e);
		}
	}

}
