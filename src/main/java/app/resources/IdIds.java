/*
 * Holds three mutable integer identifiers, increasing from id1 to id3.
 */
package app.resources;

public abstract class IdIds {
	public static int id1 = 2131296258;
	public static int id2 = 2131296298;
	public static int id3 = 2131296310;

}
