/*
 * Holds fifty-two integer identifiers in public static fields of an abstract class with no
 * methods. The fields are not final, so readers see whatever value was last assigned rather than a
 * value fixed at compile time.
 */
package app.resources;

public abstract class DrawableIds {
	/**
	 * drawable1 through drawable26 rise steadily, from 2131231051 here to 2131231278 at
	 * drawable26.
	 */
	public static int drawable1 = 2131231051;
	public static int drawable2 = 2131231058;
	public static int drawable3 = 2131231060;
	public static int drawable4 = 2131231064;
	public static int drawable5 = 2131231067;
	public static int drawable6 = 2131231068;
	public static int drawable7 = 2131231069;
	public static int drawable8 = 2131231070;
	public static int drawable9 = 2131231071;
	public static int drawable10 = 2131231072;
	public static int drawable11 = 2131231073;
	public static int drawable12 = 2131231074;
	public static int drawable13 = 2131231076;
	public static int drawable14 = 2131231176;
	public static int drawable15 = 2131231187;
	public static int drawable16 = 2131231188;
	public static int drawable17 = 2131231239;
	public static int drawable18 = 2131231240;
	public static int drawable19 = 2131231242;
	public static int drawable20 = 2131231243;
	public static int drawable21 = 2131231244;
	public static int drawable22 = 2131231245;
	public static int drawable23 = 2131231246;
	public static int drawable24 = 2131231247;
	public static int drawable25 = 2131231270;
	public static int drawable26 = 2131231278;
	/**
	 * The numbering restarts lower here: drawable27 through drawable52 rise from 2131230847 to
	 * 2131231048, all below drawable1. Sorting by value therefore puts drawable27 to drawable52
	 * first and drawable1 to drawable26 after them, so code must not assume that the field number
	 * reflects value order.
	 */
	public static int drawable27 = 2131230847;
	public static int drawable28 = 2131230858;
	public static int drawable29 = 2131230860;
	public static int drawable30 = 2131230870;
	public static int drawable31 = 2131230896;
	public static int drawable32 = 2131230897;
	public static int drawable33 = 2131230957;
	public static int drawable34 = 2131230984;
	public static int drawable35 = 2131231014;
	public static int drawable36 = 2131231015;
	public static int drawable37 = 2131231016;
	public static int drawable38 = 2131231019;
	public static int drawable39 = 2131231021;
	public static int drawable40 = 2131231022;
	public static int drawable41 = 2131231024;
	public static int drawable42 = 2131231031;
	public static int drawable43 = 2131231037;
	public static int drawable44 = 2131231039;
	public static int drawable45 = 2131231040;
	public static int drawable46 = 2131231041;
	public static int drawable47 = 2131231042;
	public static int drawable48 = 2131231044;
	public static int drawable49 = 2131231045;
	public static int drawable50 = 2131231046;
	public static int drawable51 = 2131231047;
	public static int drawable52 = 2131231048;

}
