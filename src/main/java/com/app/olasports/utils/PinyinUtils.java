package com.app.olasports.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of Chinese text (pinyin4j); other characters stay as they are.
 */
public class PinyinUtils {

	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();
	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * The whole pinyin, lower case without tones: "张三" gives "zhangsan".
	 */
	public static String getPingYin(String text) {
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			String py = pinyin(c);
			sb.append(py != null ? py : String.valueOf(c));
		}
		return sb.toString();
	}

	/**
	 * The first letter of each character's pinyin, upper case: "张三" gives "ZS".
	 */
	public static String converterToFirstSpell(String text) {
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			String py = pinyin(c);
			sb.append(py != null ? py.charAt(0) : c);
		}
		return sb.toString().toUpperCase();
	}

	/**
	 * The first reading of a Chinese character, null for any other character.
	 */
	private static String pinyin(char c) {
		try {
			String[] py = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			return py != null && py.length > 0 ? py[0] : null;
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			return null;
		}
	}
}
