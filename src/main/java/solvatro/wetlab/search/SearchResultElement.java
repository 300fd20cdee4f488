/*
 * Holds one search hit as five strings stored in an array indexed by the constants, plus a latest
 * flag that defaults to true.
 */
package solvatro.wetlab.search;

public class SearchResultElement
	{
		public final static int TITLE = 0;
		public final static int STARTDATE = 1;
		public final static int ENDDATE = 2;
		public final static int TYPE = 3;
		public final static int FILENAME = 4;
		public final static int POSFLAG = 6;
		/**
		 * Sized for indices TITLE through FILENAME, which are 0 to 4.
		 */
		private final int ARRAYSIZE = 5;
		private boolean _isLatest;
		private String[] _data = new String[ARRAYSIZE];

		/**
		 * The constructors are package-private, so instances are created only within the search
		 * package; this one gives an empty title.
		 */
		SearchResultElement()
		{
			this("", "", "", "", "", true);
		}

		SearchResultElement(String title, String startDate,
												String endDate, String type, String filename)
		{
			this(title, startDate, endDate, type, filename, true);
		}

		SearchResultElement(String title, String startDate,
												String endDate, String type, String filename, boolean isLatest)
	    {
			_data[TITLE] = title;
			_data[STARTDATE] = startDate;
			_data[ENDDATE] = endDate;
			_data[TYPE] = type;
			_data[FILENAME] = filename;
			_isLatest = isLatest;
		}

		public String getEndDate()
		{
			return _data[ENDDATE];
		}

		public String getFilename()
		{
			return _data[FILENAME];
		}

		public String getStartDate()
		{
			return _data[STARTDATE];
		}

		public String getTitle()
		{
			return _data[TITLE];
		}

		public String getType()
		{
			return _data[TYPE];
		}

		/**
		 * True for any non-empty title; a result from the no-argument constructor is not positive.
		 */
		public boolean isPositive()
		{
			if(_data[TITLE].equals("")) return false;
			else return true;
		}

		public boolean isLatest()
		{
			return _isLatest;
		}

		public void setLatest(boolean latest)
		{
			_isLatest = latest;

		}

	}
