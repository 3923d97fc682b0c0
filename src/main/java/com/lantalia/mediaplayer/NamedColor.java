/*
 * Maps color names to 24-bit RGB integers and looks them up by name. Each constant stores its red,
 * green and blue bytes with the top byte zero. fromName scans values() in declaration order and
 * returns the first constant whose name equals the argument exactly, or null if none does.
 */
package com.lantalia.mediaplayer;

public enum NamedColor {
	/**
	 * Some names share one value, such as aqua and cyan or fuchsia and magenta; both names still
	 * resolve, since lookup compares names, not values.
	 */
	red(0xff0000),
	crimson(0xdc143c),
	firebrick(0xb22222),
	maroon(0x800000),
	darkred(0x8b0000),
	brown(0xa52a2a),
	sienna(0xa0522d),
	saddlebrown(0x8b4513),
	indianred(0xcd5c5c),
	rosybrown(0xbc8f8f),
	lightcoral(0xf08080),
	salmon(0xfa8072),
	darksalmon(0xe9967a),
	coral(0xff7f50),
	tomato(0xff6347),
	sandybrown(0xf4a460),
	lightsalmon(0xffa07a),
	peru(0xcd853f),
	chocolate(0xd2691e),
	orangered(0xff4500),
	orange(0xffa500),
	darkorange(0xff8c00),
	tan(0xd2b48c),
	peachpuff(0xffdab9),
	bisque(0xffe4c4),
	moccasin(0xffe4b5),
	navajowhite(0xffdead),
	wheat(0xf5deb3),
	burlywood(0xdeb887),
	darkgoldenrod(0xb8860b),
	goldenrod(0xdaa520),
	gold(0xffd700),
	yellow(0xffff00),
	lightgoldenrodyellow(0xfafad2),
	palegoldenrod(0xeee8aa),
	khaki(0xf0e68c),
	darkkhaki(0xbdb76b),
	lawngreen(0x7cfc00),
	greenyellow(0xadff2f),
	chartreuse(0x7fff00),
	lime(0x00ff00),
	limegreen(0x32cd32),
	yellowgreen(0x9acd32),
	olive(0x808000),
	olivedrab(0x6b8e23),
	darkolivegreen(0x556b2f),
	forestgreen(0x228b22),
	darkgreen(0x006400),
	green(0x008000),
	seagreen(0x2e8b57),
	mediumseagreen(0x3cb371),
	darkseagreen(0x8fbc8f),
	lightgreen(0x90ee90),
	palegreen(0x98fb98),
	springgreen(0x00ff7f),
	mediumspringgreen(0x00fa9a),
	teal(0x008080),
	darkcyan(0x008b8b),
	lightseagreen(0x20b2aa),
	mediumaquamarine(0x66cdaa),
	cadetblue(0x5f9ea0),
	steelblue(0x4682b4),
	aquamarine(0x7fffd4),
	powderblue(0xb0e0e6),
	paleturquoise(0xafeeee),
	lightblue(0xadd8e6),
	lightsteelblue(0xb0c4de),
	skyblue(0x87ceeb),
	lightskyblue(0x87cefa),
	mediumturquoise(0x48d1cc),
	turquoise(0x40e0d0),
	darkturquoise(0x00ced1),
	aqua(0x00ffff),
	cyan(0x00ffff),
	deepskyblue(0x00bfff),
	dodgerblue(0x1e90ff),
	cornflowerblue(0x6495ed),
	royalblue(0x4169e1),
	blue(0x0000ff),
	mediumblue(0x0000cd),
	navy(0x000080),
	darkblue(0x00008b),
	midnightblue(0x191970),
	darkslateblue(0x483d8b),
	slateblue(0x6a5acd),
	mediumslateblue(0x7b68ee),
	mediumpurple(0x9370db),
	darkorchid(0x9932cc),
	darkviolet(0x9400d3),
	blueviolet(0x8a2be2),
	mediumorchid(0xba55d3),
	plum(0xdda0dd),
	lavender(0xe6e6fa),
	thistle(0xd8bfd8),
	orchid(0xda70d6),
	violet(0xee82ee),
	indigo(0x4b0082),
	darkmagenta(0x8b008b),
	purple(0x800080),
	mediumvioletred(0xc71585),
	deeppink(0xff1493),
	fuchsia(0xff00ff),
	magenta(0xff00ff),
	hotpink(0xff69b4),
	palevioletred(0xdb7093),
	lightpink(0xffb6c1),
	pink(0xffc0cb),
	mistyrose(0xffe4e1),
	blanchedalmond(0xffebcd),
	lightyellow(0xffffe0),
	cornsilk(0xfff8dc),
	antiquewhite(0xfaebd7),
	papayawhip(0xffefd5),
	lemonchiffon(0xfffacd),
	beige(0xf5f5dc),
	linen(0xfaf0e6),
	oldlace(0xfdf5e6),
	lightcyan(0xe0ffff),
	aliceblue(0xf0f8ff),
	whitesmoke(0xf5f5f5),
	lavenderblush(0xfff0f5),
	floralwhite(0xfffaf0),
	mintcream(0xf5fffa),
	ghostwhite(0xf8f8ff),
	honeydew(0xf0fff0),
	seashell(0xfff5ee),
	ivory(0xfffff0),
	azure(0xf0ffff),
	snow(0xfffafa),
	white(0xffffff),
	gainsboro(0xdcdcdc),
	lightgrey(0xd3d3d3),
	silver(0xc0c0c0),
	darkgray(0xa9a9a9),
	lightslategray(0x778899),
	slategray(0x708090),
	gray(0x808080),
	dimgray(0x696969),
	darkslategray(0x2f4f4f),
	black(0x000000);

	/**
	 * Packed as 0xRRGGBB.
	 */
	private final int rgb;

	private NamedColor(int rgb) {
		this.rgb = rgb;
	}

	/**
	 * The value has no alpha byte: used directly as an Android color int, 0xff0000 for red is
	 * fully transparent, and OR-ing in 0xff000000 makes it opaque.
	 */
	public final int getRgb() {
		return this.rgb;
	}

	/**
	 * Matching is case-sensitive against the declared names, which are all lowercase.
	 * fromName("red") gives red, while fromName("Red") and fromName(null) give null.
	 */
	public static NamedColor fromName(String name) {
		NamedColor retVal = null;
		NamedColor[] ans = NamedColor.values();
		// A linear scan that stops at the first match.
		for(int i = 0, l = ans.length; i < l; ++i) {
			NamedColor nc = ans[i];
			nc.toString();
			if(nc.toString().equals(name)) {
				retVal = nc;
				break;
			}
		}

		return retVal;
	}
}
