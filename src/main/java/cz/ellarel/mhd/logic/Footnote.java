/*
 * Immutable pair of a one-character symbol and its text, both set once in the constructor; a null
 * text is accepted without any check.
 */
package cz.ellarel.mhd.logic;

public final class Footnote
{
	private char symbol = ' ';
	private String text = null;

	public Footnote(final char symbol, final String text)
	{
		this.symbol = symbol;
		this.text = text;
	}

	public final char getSymbol()
	{
		return symbol;
	}

	public final String getText()
	{
		return text;
	}
}
