/*
 * Holds six mutable integer identifiers whose values increase from mipmap1 (2131034206) to mipmap6
 * (2131035050).
 */
package app.resources;

public abstract class MipmapIds {
	public static int mipmap1 = 2131034206;
	public static int mipmap2 = 2131034994;
	public static int mipmap3 = 2131035019;
	public static int mipmap4 = 2131035046;
	public static int mipmap5 = 2131035047;
	public static int mipmap6 = 2131035050;

}
