/*
 * Searches the user's experiment directory by listing its .xml files, parsing each through
 * Util.getJDOMFromFile and walking all descendant elements. searchFile turns a file into a
 * SearchResultElement when its text matches, and returns null otherwise, so the search methods
 * return arrays with one slot per file, nulls included. cleanResults, getPositiveResults and
 * setResultStatus compact those arrays. setResultStatus also marks a result as not latest when
 * another file has the same title and a later save_date. File paths are built by plain
 * concatenation of the directory name and the file name, so the directory name must already end
 * with a separator.
 */
package solvatro.wetlab.search;

import solvatro.wetlab.data.Experiment;
import solvatro.wetlab.data.User;
import solvatro.wetlab.util.Constants;
import solvatro.wetlab.util.Util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Iterator;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.jdom.filter.Filter;

public class SearchExperimentFilesFactory
	{
  /**
   * User whose experiment directory every method reads; it is fixed at construction.
   */
  private User _user;

  public SearchExperimentFilesFactory(User user)
  {
  	_user = user;
  }

  /**
   * Returns an array parallel to the listing, with null where a file has no hit: with three files
   * of which only the second matches, the result is [null, hit, null].
   */
  public SearchResultElement[] search(String expression, String field)
  {
      File dir = new File(_user.getExpDirName());
      FilenameFilter fileFilter = new XMLFilter();
      String[] files = dir.list(fileFilter);
      // File.list returns null when the directory cannot be read or does not exist; that case
      // gives an empty array, not null.
      SearchResultElement[] results =  new SearchResultElement[files == null ? 0 : files.length];

        for (int i = 0; files != null && i < files.length; i++)
        {
            results[i] = searchFile(files[i], expression, field);
        }

      return results;
  }

  /**
   * Stops at the first file for which matchFile is true, so the remaining files are never parsed.
   */
  public boolean match(String expression, String field)
  {
      File dir = new File(_user.getExpDirName());
      FilenameFilter fileFilter = new XMLFilter();
      String[] files = dir.list(fileFilter);

        for (int i = 0; files != null && i < files.length; i++)
        {
            if (matchFile(files[i], expression, field)) return true;
        }

      return false;
  }

  public SearchResultElement[] search(String expression, String field, boolean checkLatest)
  {
  		File dir = new File(_user.getExpDirName());
  		FilenameFilter fileFilter = new XMLFilter();
  		String[] files = dir.list(fileFilter);
  		SearchResultElement[] results =  new SearchResultElement[files == null ? 0 : files.length];

  		for (int i = 0; files != null && i < files.length; i++)
  		{
  			results[i] = searchFile(files[i], expression, field);
  		}

  		// With checkLatest set, setResultStatus drops the null slots and sets the latest flag on
  		// each hit; without it, the nulls stay in place.
  		if(checkLatest) return setResultStatus(results);
  		else return results;
  }

  /**
   * Removes null entries (files that were not a match) and keeps
   * only the newest result for each title.
   *
   * @param results
   *  a result of search
   * @return SearchResultElement[]
   *  an array containing one element per valid experiment
   */
  public SearchResultElement[] cleanResults(SearchResultElement[] results)
  {
  	// results must not be null; addElement may replace an earlier entry with a newer one of the
  	// same title, so the output order can differ from the input order.
  	Vector cleanVec = new Vector();
  	for (int i = 0; i < results.length; i++)
  	{
  		if (results[i] != null)
  		{
  			cleanVec = addElement(results[i], cleanVec);
  		}
  	}

  	SearchResultElement[] cleanies = new SearchResultElement[cleanVec.size()];
  	cleanies = (SearchResultElement[])cleanVec.toArray(cleanies);
  	return cleanies;
  }

  /**
   * Scans every .xml file, including the one the result came from, and marks the result old as
   * soon as one file is newer; the flag becomes true only after no file is found newer.
   */
  public void setResultStatus(SearchResultElement result)
  {
    	File dir = new File(_user.getExpDirName());
			FilenameFilter fileFilter = new XMLFilter();
			String[] files = dir.list(fileFilter);
			for (int i = 0; files != null && i < files.length; i++)
			{
				if (isSearchResultOld(result, files[i])) {
                    result.setLatest(false);
                    return;
                }
			}
			result.setLatest(true);
			return;
  }

  /**
   * A null experiment gives false; otherwise the experiment's save date is used as the end date,
   * so it compares against the save_date elements in the files.
   */
  public boolean isExpLatest(Experiment exp)
  {
    if (exp == null) return false;
    SearchResultElement result = new SearchResultElement(exp.getTitle(), exp
      .getStartDate(), exp.getSaveDate(), exp.getExpType(), exp
      .getFilename(), true);

      setResultStatus(result);
      return result.isLatest();
  }

  /**
   * Drops nulls and keeps the order; each hit costs a full directory scan, so the work grows with
   * hits times files parsed.
   */
  public SearchResultElement[] setResultStatus(SearchResultElement[] results)
  {
      Vector cleanVec = new Vector();
      int size = results.length;

      for (int i = 0; i < size; i++)
      {
          if (results[i] != null)
          {
              setResultStatus(results[i]);
              cleanVec.add(results[i]);
          }

      }

      SearchResultElement[] cleanies = new SearchResultElement[cleanVec.size()];
      cleanies = (SearchResultElement[]) cleanVec.toArray(cleanies);

      return cleanies;
  }

  /**
   * Returns true when the given file holds an experiment with the same
   * title as the result but a later save date.
   */
  private boolean isSearchResultOld(SearchResultElement result, String filename)
    {
    // What a null result leads to depends on Util.throwTestException.
    if (result == null) Util.throwTestException(" null search result Element");
  			String title = "";
  			String endDate = "";
  			boolean posHit = false;

  			Filter elementFilter = new ElementFilter();
  			Document doc = Util.getJDOMFromFile(_user.getExpDirName() + filename);
  			// An unreadable file counts as not newer.
  			if (doc == null) return false;// an unreadable file
  			Element root = doc.getRootElement();
  			Iterator iter = root.getDescendants(elementFilter);

  			while (iter.hasNext())
  			{
  					Element tempEl = (Element)iter.next();
  					// The first title element decides: a different title (ignoring case) ends the
  					// check with false, and save_date is still read whether it appears before or
  					// after the title.
  					if (tempEl.getName().equalsIgnoreCase("title"))
  					{
  						title = tempEl.getText();
  						if (title.equalsIgnoreCase(result.getTitle()))posHit = true;
  						else return false;
  					}

  				if (tempEl.getName().equalsIgnoreCase("save_date"))
  				{
  					// If several save_date elements exist, the last one in document order is kept.
  					endDate = tempEl.getText();
  				}
  			}


  			if (posHit)
  			{
  				// This reference comparison holds when no save_date element was seen, because
  				// endDate still refers to its initial literal.
  				if (endDate == "") Util.throwTestException(" Invalid End Date Found");
  				String resultDate = result.getEndDate();
  				// The file's date is passed first, so COMPAREDATE_AFTER means the file was saved
  				// after the result's end date.
  				int compVal = Util.compareDate(endDate,resultDate);

  				// Only a return of exactly COMPAREDATE_AFTER from compareDate counts the file as newer.
  				if (compVal == Constants.COMPAREDATE_AFTER) return true;
  			}

  			return false;
  		}

  /**
   * Changes and returns the same vector; titles are compared case-sensitively here, unlike in
   * isSearchResultOld. If the vector holds titles [A, B] and el has title A with a later end date,
   * the result is [B, el]. If el's date is not later, it is dropped.
   */
  public Vector addElement(SearchResultElement el, Vector vec)
  {
  	boolean isDuplicate = false;
  	String title = el.getTitle();

  		  for (int i = 0; i < vec.size(); i++)
  			{
  			  SearchResultElement testEl = (SearchResultElement) vec.elementAt(i);
  			  if (testEl != null)
  		    {
  						String testTitle = testEl.getTitle();

  						if (title.equals(testTitle))
  						{
  								isDuplicate = true;

  								if (Util.compareDate(el.getEndDate(), testEl.getEndDate()) > 0)
  								{
  				          // replace old experiment with newer one
  									vec.remove(i);
  									vec.add(el);
  								}
  						}
  		    }
  			}
  		// Appended only when no entry with the same title was present.
  		if (!isDuplicate) vec.add(el);
  		return vec;
  	}

  /**
   * Same null filtering as cleanResults, but without merging titles, so duplicates remain in their
   * original order.
   */
  public SearchResultElement[] getPositiveResults(SearchResultElement[] results)
  {
  	Vector posResults = new Vector();

  	for (int i = 0; i < results.length; i++)
  	{
  		if (results[i] != null) posResults.add(results[i]);
  	}

  		SearchResultElement[] positives = new SearchResultElement[posResults.size()];
			positives = (SearchResultElement[])posResults.toArray(positives);

  		return positives;
  	}

  /**
   * Slides a window of the expression's length over line: for line "abc" and expression "bc", i
   * runs 0 to 1 and tests "ab", then "bc", which matches. An empty expression matches at i = 0,
   * and an expression longer than line gives no iterations and so returns false.
   */
  public boolean searchString(String line, String expression)
  {
    int len = expression.length();

  	for (int i = 0; i < (line.length() + 1) - len; i++)
  	{
  	  String temp = line.substring(i, i+len);
      if(expression.equalsIgnoreCase(temp)) return true;
  	}

  	return false;
  }

  public boolean searchField(Element el, String expression)
  {
    // JDOM getText returns only the text held directly by this element, not text inside its child
    // elements.
    String textA = el.getText().toLowerCase();
    String textB = expression.toLowerCase();
  	return searchString(textA, textB);
  }

  /**
   * Returns null for an unreadable file or when no element matched; the metadata strings stay
   * empty when their element is absent.
   */
  public SearchResultElement searchFile(String filename, String expression, String field)
  {
  			String title = "";
  			String startDate = "";
  			String endDate = "";
  			String type = "";
  			boolean posHit = false;

  			Filter elementFilter = new ElementFilter();
  			Document doc = Util.getJDOMFromFile(_user.getExpDirName() + filename);
  			if (doc == null) return null;// an unreadable file has no hit
  			Element root = doc.getRootElement();
  			Iterator iter = root.getDescendants(elementFilter);

  			while (iter.hasNext())
  			{
  				Element tempEl = (Element)iter.next();
  				// When a metadata element appears more than once, its last occurrence wins; the
  				// match test below still runs for every element, metadata ones included.
  				if (tempEl.getName().equalsIgnoreCase("title"))
  				{
  					title = tempEl.getText();
  				}
  				else if (tempEl.getName().equalsIgnoreCase("start_date"))
  				{
  					startDate = tempEl.getText();
  				}
  				else if (tempEl.getName().equalsIgnoreCase("save_date"))
  				{
  					endDate = tempEl.getText();
  				}
  				else if (tempEl.getName().equalsIgnoreCase("experiment_type"))
  				{
  					type = tempEl.getText();
  				}
  				// The "all" keyword is compared case-sensitively, while named fields match element
  				// names in any case.
  				if (field.equals("all"))
  				{
  					if (searchField(tempEl, expression)) posHit = true;
  				}
  				else
  				{
  					if (tempEl.getName().equalsIgnoreCase(field))
  					{
  						if(searchField(tempEl, expression)) posHit = true;
  					}
  				}
  			}

  			// The five-argument constructor leaves the latest flag true until setResultStatus is
  			// applied.
  			if (posHit) return new SearchResultElement(title, startDate,
  		endDate, type, filename);
  			else return null;
  		}

  /**
   * The first element whose name is one of the four known fields and equals the requested field
   * decides the answer, using a case-insensitive full-string compare against the trimmed
   * expression. Only the title text is trimmed. Any other field name gives false.
   */
  public boolean matchFile(String filename, String expression, String field)
  {
  			Filter elementFilter = new ElementFilter();
  			Document doc = Util.getJDOMFromFile(_user.getExpDirName() + filename);
  			if (doc == null) return false;// an unreadable file
  			Element root = doc.getRootElement();
  			Iterator iter = root.getDescendants(elementFilter);

  			while (iter.hasNext())
  			{
  				Element tempEl = (Element)iter.next();
  				if (tempEl.getName().equalsIgnoreCase("title")
  					&& field.trim().equalsIgnoreCase("title"))
  				{
  					String title = tempEl.getText().trim();
						if (expression.trim().equalsIgnoreCase(title)) return true;
  						else return false;

  				}
  				else if (tempEl.getName().equalsIgnoreCase("start_date")
  				&& field.trim().equalsIgnoreCase("start_date"))
  				{
  					String startDate = tempEl.getText();
						if (expression.trim().equalsIgnoreCase(startDate)) return true;
  						else return false;
  				}
  				else if (tempEl.getName().equalsIgnoreCase("save_date")
  				&& field.trim().equalsIgnoreCase("save_date") )
  				{
  					String endDate = tempEl.getText();
						if (expression.trim().equalsIgnoreCase(endDate)) return true;
  						else return false;

  				}
  				else if (tempEl.getName().equalsIgnoreCase("experiment_type")
  				&& field.trim().equalsIgnoreCase("experiment_type"))
  				{
  					String type = tempEl.getText();
						if (expression.trim().equalsIgnoreCase(type)) return true;
  						else return false;
  				}

  			}

  			return false;
  		}

  /**
   * Accepts names ending in ".xml" exactly; the check is case-sensitive, so ".XML" files are
   * skipped.
   */
  class XMLFilter implements FilenameFilter
  {
		public boolean accept(File dir, String name)
		{
			return name.endsWith(".xml");
		}
	}
}
