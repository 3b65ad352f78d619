/*
 * Holds seventy-two integer identifiers in public static fields of an abstract class that has no
 * methods. Because the fields are non-final, each read takes the value current at run time. The
 * field numbers do not follow value order, because two ascending runs are interleaved, as traced
 * below.
 */
package app.resources;

public abstract class StringIds {
	/**
	 * string1 through string26 ascend from 2131100102 to 2131100507 and form the upper run.
	 */
	public static int string1 = 2131100102;
	public static int string2 = 2131100284;
	public static int string3 = 2131100291;
	public static int string4 = 2131100294;
	public static int string5 = 2131100428;
	public static int string6 = 2131100429;
	public static int string7 = 2131100430;
	public static int string8 = 2131100436;
	public static int string9 = 2131100439;
	public static int string10 = 2131100444;
	public static int string11 = 2131100445;
	public static int string12 = 2131100446;
	public static int string13 = 2131100447;
	public static int string14 = 2131100448;
	public static int string15 = 2131100449;
	public static int string16 = 2131100450;
	public static int string17 = 2131100451;
	public static int string18 = 2131100452;
	public static int string19 = 2131100453;
	public static int string20 = 2131100458;
	public static int string21 = 2131100459;
	public static int string22 = 2131100465;
	public static int string23 = 2131100466;
	public static int string24 = 2131100468;
	public static int string25 = 2131100506;
	public static int string26 = 2131100507;
	/**
	 * From here the odd-numbered fields string27 to string67 form a lower run starting at
	 * 2131099743, while the even-numbered string28 to string66 continue the upper run: for
	 * example, string26 is 2131100507, then string28 is 2131100509 and string30 is 2131100513.
	 */
	public static int string27 = 2131099743;
	public static int string28 = 2131100509;
	public static int string29 = 2131099744;
	public static int string30 = 2131100513;
	public static int string31 = 2131099745;
	public static int string32 = 2131100514;
	public static int string33 = 2131099746;
	public static int string34 = 2131100515;
	public static int string35 = 2131099747;
	public static int string36 = 2131100527;
	public static int string37 = 2131099752;
	public static int string38 = 2131100528;
	public static int string39 = 2131099753;
	public static int string40 = 2131100529;
	public static int string41 = 2131099755;
	public static int string42 = 2131100530;
	public static int string43 = 2131099757;
	public static int string44 = 2131100531;
	public static int string45 = 2131099760;
	public static int string46 = 2131100552;
	public static int string47 = 2131099770;
	public static int string48 = 2131100554;
	public static int string49 = 2131099785;
	public static int string50 = 2131100583;
	public static int string51 = 2131099786;
	public static int string52 = 2131100584;
	public static int string53 = 2131099792;
	public static int string54 = 2131100585;
	public static int string55 = 2131099825;
	public static int string56 = 2131100617;
	public static int string57 = 2131099826;
	public static int string58 = 2131100630;
	public static int string59 = 2131099829;
	public static int string60 = 2131100643;
	public static int string61 = 2131099830;
	public static int string62 = 2131100644;
	public static int string63 = 2131099831;
	public static int string64 = 2131100645;
	public static int string65 = 2131099834;
	public static int string66 = 2131100646;
	public static int string67 = 2131099838;
	/**
	 * string67 ends the alternation, and string68 to string72 carry on the lower run alone, from
	 * 2131099840 to 2131099896, still below string1. The smallest value overall is therefore
	 * string27 (2131099743) and the largest is string66 (2131100646), so neither the first nor the
	 * last field marks an end of the range.
	 */
	public static int string68 = 2131099840;
	public static int string69 = 2131099891;
	public static int string70 = 2131099893;
	public static int string71 = 2131099895;
	public static int string72 = 2131099896;

}
