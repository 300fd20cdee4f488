package solvatro.wetlab.util;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.io.Writer;
import java.util.Properties;

/**
 * A Writer that prints its text through AWT's print job, in a monospaced font laid out inside the
 * page margins. A '\n' starts a new line, a line longer than the page is wrapped, and a full page
 * starts a new one. Text written after setFontStyle comes out in that style. close() finishes the
 * last page and ends the job, which hands it to the printer before returning.
 */
public class HardcopyWriter extends Writer {

	private final PrintJob _job;
	private Graphics _page;// the page being drawn, null before the first text
	private Font _font;

	private final int _left;
	private final int _top;
	private final int _charWidth;
	private final int _lineHeight;
	private final int _ascent;
	private final int _charsPerLine;
	private final int _linesPerPage;

	private int _line;// line on the current page
	private int _column;// column on the current line
	private final StringBuilder _run = new StringBuilder();// text of this line not drawn yet

	/**
	 * Opens the print dialog. The font size is in points and the margins in inches.
	 *
	 * @throws PrintCanceledException when the user cancels the dialog
	 */
	public HardcopyWriter(Frame frame, String jobname, int fontsize, double leftmargin,
			double rightmargin, double topmargin, double bottommargin) throws PrintCanceledException {
		_job = Toolkit.getDefaultToolkit().getPrintJob(frame, jobname, new Properties());
		if (_job == null)
			throw new PrintCanceledException("Printing canceled");

		Dimension pageSize = _job.getPageDimension();
		int dpi = _job.getPageResolution();
		_left = (int) (leftmargin * dpi);
		_top = (int) (topmargin * dpi);
		_font = new Font("Monospaced", Font.PLAIN, fontsize * dpi / 72);
		FontMetrics metrics = frame.getFontMetrics(_font);
		_charWidth = metrics.charWidth('M');
		_lineHeight = metrics.getHeight();
		_ascent = metrics.getAscent();
		_charsPerLine = (pageSize.width - _left - (int) (rightmargin * dpi)) / _charWidth;
		_linesPerPage = (pageSize.height - _top - (int) (bottommargin * dpi)) / _lineHeight;
	}

	public void write(char[] buffer, int index, int len) {
		synchronized (lock) {
			for (int i = index; i < index + len; i++) {
				char c = buffer[i];
				if (c == '\r')
					continue;
				if (c == '\n' || _column == _charsPerLine) {
					drawRun();
					_column = 0;
					_line++;
				}
				if (c != '\n') {
					_run.append(c);
					_column++;
				}
			}
			drawRun();
		}
	}

	/**
	 * Draws the text collected for the current line, on a new page when the current one is full.
	 */
	private void drawRun() {
		if (_run.length() == 0)
			return;
		if (_page == null || _line >= _linesPerPage) {
			if (_page != null)
				_page.dispose();
			_page = _job.getGraphics();
			_page.setFont(_font);
			_line = 0;
		}
		int x = _left + (_column - _run.length()) * _charWidth;
		_page.drawString(_run.toString(), x, _top + _line * _lineHeight + _ascent);
		_run.setLength(0);
	}

	/**
	 * Sets the style, such as Font.BOLD or Font.PLAIN, of the text written from now on.
	 */
	public void setFontStyle(int style) {
		synchronized (lock) {
			_font = _font.deriveFont(style);
			if (_page != null)
				_page.setFont(_font);
		}
	}

	public void flush() {
		// Text is drawn as it is written.
	}

	public void close() {
		synchronized (lock) {
			if (_page != null)
				_page.dispose();
			_page = null;
			_job.end();
		}
	}

	/**
	 * Thrown by the constructor when the user cancels the print dialog.
	 */
	public static class PrintCanceledException extends Exception {
		public PrintCanceledException(String msg) {
			super(msg);
		}
	}
}
