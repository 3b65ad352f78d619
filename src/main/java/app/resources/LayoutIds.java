/*
 * Holds fifty-eight integer identifiers in public, non-final static fields of an abstract class
 * with no methods. Field numbers do not follow value order, because two ascending runs are
 * interleaved, as traced below.
 */
package app.resources;

public abstract class LayoutIds {
	/**
	 * layout1 through layout26 ascend from 2130903864 to 2130904194 and form the upper run.
	 */
	public static int layout1 = 2130903864;
	public static int layout2 = 2130903878;
	public static int layout3 = 2130903886;
	public static int layout4 = 2130903889;
	public static int layout5 = 2130903899;
	public static int layout6 = 2130903906;
	public static int layout7 = 2130903929;
	public static int layout8 = 2130903943;
	public static int layout9 = 2130903947;
	public static int layout10 = 2130903949;
	public static int layout11 = 2130903951;
	public static int layout12 = 2130903952;
	public static int layout13 = 2130903953;
	public static int layout14 = 2130903958;
	public static int layout15 = 2130903959;
	public static int layout16 = 2130903961;
	public static int layout17 = 2130903962;
	public static int layout18 = 2130903965;
	public static int layout19 = 2130903981;
	public static int layout20 = 2130903998;
	public static int layout21 = 2130904121;
	public static int layout22 = 2130904132;
	public static int layout23 = 2130904167;
	public static int layout24 = 2130904191;
	public static int layout25 = 2130904192;
	public static int layout26 = 2130904194;
	/**
	 * From here the fields alternate. Odd-numbered layout27 to layout37 start a lower run at
	 * 2130903098, while even-numbered layout28 to layout38 continue the upper run: for example,
	 * layout26 is 2130904194, layout28 is 2130904195 and layout30 is 2130904196.
	 */
	public static int layout27 = 2130903098;
	public static int layout28 = 2130904195;
	public static int layout29 = 2130903138;
	public static int layout30 = 2130904196;
	public static int layout31 = 2130903177;
	public static int layout32 = 2130904197;
	public static int layout33 = 2130903180;
	public static int layout34 = 2130904296;
	public static int layout35 = 2130903266;
	public static int layout36 = 2130904330;
	public static int layout37 = 2130903300;
	public static int layout38 = 2130904461;
	/**
	 * From layout39 the lower run continues alone, rising from 2130903301, right after layout37's
	 * 2130903300, up to 2130903863 at layout58, one below layout1.
	 */
	public static int layout39 = 2130903301;
	public static int layout40 = 2130903302;
	public static int layout41 = 2130903303;
	public static int layout42 = 2130903321;
	public static int layout43 = 2130903329;
	public static int layout44 = 2130903332;
	public static int layout45 = 2130903334;
	public static int layout46 = 2130903348;
	public static int layout47 = 2130903350;
	public static int layout48 = 2130903351;
	public static int layout49 = 2130903355;
	public static int layout50 = 2130903357;
	public static int layout51 = 2130903422;
	public static int layout52 = 2130903501;
	public static int layout53 = 2130903502;
	public static int layout54 = 2130903503;
	public static int layout55 = 2130903702;
	public static int layout56 = 2130903703;
	public static int layout57 = 2130903719;
	public static int layout58 = 2130903863;

}
