/*
 * Holds ten integer identifiers in mutable static fields; values increase from dimen1 (2131165347)
 * to dimen10 (2131165432), matching the field numbering.
 */
package app.resources;

public abstract class DimenIds {
	public static int dimen1 = 2131165347;
	public static int dimen2 = 2131165386;
	public static int dimen3 = 2131165388;
	public static int dimen4 = 2131165396;
	public static int dimen5 = 2131165397;
	public static int dimen6 = 2131165398;
	public static int dimen7 = 2131165407;
	public static int dimen8 = 2131165410;
	public static int dimen9 = 2131165416;
	public static int dimen10 = 2131165432;

}
