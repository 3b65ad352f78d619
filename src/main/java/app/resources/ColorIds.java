/*
 * Holds twenty-one integer identifiers in public, mutable static fields of an abstract class with
 * no methods.
 */
package app.resources;

public abstract class ColorIds {
	/**
	 * Values rise with the field number, with gaps, from 2131427359 here to 2131427421 at color21,
	 * so the numbered order and the value order agree.
	 */
	public static int color1 = 2131427359;
	public static int color2 = 2131427371;
	public static int color3 = 2131427372;
	public static int color4 = 2131427373;
	public static int color5 = 2131427382;
	public static int color6 = 2131427383;
	public static int color7 = 2131427390;
	public static int color8 = 2131427391;
	public static int color9 = 2131427392;
	public static int color10 = 2131427394;
	public static int color11 = 2131427395;
	public static int color12 = 2131427396;
	public static int color13 = 2131427405;
	public static int color14 = 2131427406;
	public static int color15 = 2131427407;
	public static int color16 = 2131427409;
	public static int color17 = 2131427411;
	public static int color18 = 2131427414;
	public static int color19 = 2131427415;
	public static int color20 = 2131427420;
	public static int color21 = 2131427421;

}
