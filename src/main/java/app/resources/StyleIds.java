/*
 * Holds thirty integer identifiers in public, non-final static fields of an abstract class with no
 * methods.
 */
package app.resources;

public abstract class StyleIds {
	/**
	 * style1 to style4 ascend from 2131755225 to 2131755260 and are the four largest values in the
	 * class.
	 */
	public static int style1 = 2131755225;
	public static int style2 = 2131755226;
	public static int style3 = 2131755243;
	public static int style4 = 2131755260;
	/**
	 * The sequence restarts lower at style5: style5 through style30 ascend from 2131755042 to
	 * 2131755224, one below style1, so in value order style5 to style30 come first and style1 to
	 * style4 follow.
	 */
	public static int style5 = 2131755042;
	public static int style6 = 2131755085;
	public static int style7 = 2131755086;
	public static int style8 = 2131755087;
	public static int style9 = 2131755088;
	public static int style10 = 2131755114;
	public static int style11 = 2131755115;
	public static int style12 = 2131755125;
	public static int style13 = 2131755129;
	public static int style14 = 2131755171;
	public static int style15 = 2131755182;
	public static int style16 = 2131755183;
	public static int style17 = 2131755184;
	public static int style18 = 2131755185;
	public static int style19 = 2131755186;
	public static int style20 = 2131755187;
	public static int style21 = 2131755198;
	public static int style22 = 2131755199;
	public static int style23 = 2131755204;
	public static int style24 = 2131755205;
	public static int style25 = 2131755213;
	public static int style26 = 2131755220;
	public static int style27 = 2131755221;
	public static int style28 = 2131755222;
	public static int style29 = 2131755223;
	public static int style30 = 2131755224;

}
