/*
 * Groups twenty-eight integer identifiers as public static fields that other code reads through
 * the class name; the class is abstract and has no methods, so it serves only as a holder.
 */
package app.resources;

public abstract class BoolIds {
	/**
	 * These fields are not final, so they are not compile-time constants: each read loads the
	 * field's current value, and any code may overwrite it at run time.
	 */
	public static int bool1 = 2131821801;
	public static int bool2 = 2131821809;
	public static int bool3 = 2131820876;
	public static int bool4 = 2131820956;
	public static int bool5 = 2131821057;
	public static int bool6 = 2131821128;
	public static int bool7 = 2131821134;
	public static int bool8 = 2131821202;
	public static int bool9 = 2131821210;
	public static int bool10 = 2131821224;
	public static int bool11 = 2131821477;
	public static int bool12 = 2131821478;
	public static int bool13 = 2131821479;
	public static int bool14 = 2131821480;
	public static int bool15 = 2131821486;
	public static int bool16 = 2131821487;
	public static int bool17 = 2131821601;
	public static int bool18 = 2131821654;
	public static int bool19 = 2131821700;
	public static int bool20 = 2131821701;
	public static int bool21 = 2131821709;
	public static int bool22 = 2131821723;
	public static int bool23 = 2131821733;
	public static int bool24 = 2131821734;
	public static int bool25 = 2131821737;
	public static int bool26 = 2131821741;
	public static int bool27 = 2131821742;
	public static int bool28 = 2131821766;

}
