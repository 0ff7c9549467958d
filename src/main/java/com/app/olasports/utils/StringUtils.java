/*
 * Holds Chinese label arrays and small string helpers: a null-or-empty test, two-digit padding,
 * splitting, unwrapping weather text, AES decryption and TextView justification. Justification
 * runs through justify, which splits paragraphs with paraBreak, greedily packs words into lines
 * with lineBreak, pads each full line with justifyLine and sets the result back on the view.
 */
package com.app.olasports.utils;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.ArrayList;

public class StringUtils {

	public static String[] weeks = {"全部时间","星期一","星期二","星期三","星期四","星期五","星期六","星期天"};
	public static String[] gtype = {"全部类型","队内比赛","球赛约赛","散兵踢球"};
	
	public static String[] age_data = {"全部","20岁以下","20 - 30岁","30 - 40岁","40岁以上"};
	public static String[] age_data1 = {"20岁以下","20 - 30岁","30 - 40岁","40岁以上"};
	public static String[] age_data_team = {"全部","22岁以下","23 - 30岁","31 - 40岁","40岁以上"};
	public static String[] age_data_team1 = {"22岁以下","23 - 30岁","31 - 40岁","40岁以上"};
	
	
	
	@SuppressLint("NewApi")
	public static boolean isNull(String str) {
		if (str == null || str.equals("") || str.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	public static String addTimeString(int i) {
		String string = "";
		// 5 gives "05" and 12 gives "12"; negatives also get the zero, so -3 gives "0-3".
		if (i < 10) {
			string = "0" + i;
		} else {
			string = i + "";
		}
		return string;
	}

	public static String[] SplitSentence(String sentence, String regular) {
		String[] vitaminarray = sentence.split(regular);
		return vitaminarray;
	}

	public static String weatherStr(String result, String city) {
		// Strips "smartloaddata" plus city plus "(" and every ")"; with city "x",
		// smartloaddatax({..}) becomes {..}.
		result = result.replace("smartloaddata" + city + "(", "");
		result = result.replace(")", "");
		return result;
	}
	/**
	 * 两端对齐
	 * 
	 * @param textview
	 * @param contentWidth
	 */
	public static void justify(TextView textview, float contentWidth) {
		String text = textview.getText().toString();
		String justifiedText = "";
		String line;
		Paint paint = textview.getPaint();
		ArrayList<String> lineList = new ArrayList<String>();
		ArrayList<String> paraList = paraBreak(text, textview);
		
		for(int i = 0; i<paraList.size();i++){
			lineList = lineBreak(paraList.get(i).trim(), paint, contentWidth);
			// The first line from lineBreak starts with a space because myText begins empty;
			// replaceFirst removes that leading whitespace.
			line = TextUtils.join(" ", lineList).replaceFirst("\\s*", "");
			justifiedText +=line.replaceFirst("\\s*", "")+"\n";
		}


		textview.setText(justifiedText);
	}

	public static ArrayList<String> paraBreak(String text, TextView textview) {
		ArrayList<String> paraList = new ArrayList<String>();
		String[] paraArray = text.split("\\n+");
		for (String para : paraArray) {
			paraList.add(para);
		}
		return paraList;
	}

	private static ArrayList<String> lineBreak(String para, Paint paint, float contentWidth) {
		String[] wordArray = para.split("\\s");
		float spaceLen = paint.measureText(" ");
		ArrayList<String> lineList = new ArrayList<String>();
		String myText = "";
		String newText = "";
		for (String word : wordArray) {
			newText = myText + " " + word;
			float width = paint.measureText(newText);
			if (width <= contentWidth) {
				myText = newText;
			} else {
				// Counts the spaces that still fit: contentWidth 100, line width 88 and space
				// width 4 give 3 extra spaces.
				int totalSpacesToInsert = (int) ((contentWidth - paint.measureText(myText)) / spaceLen);
				lineList.add(justifyLine(myText, totalSpacesToInsert));
				myText = word;
			}
		}
		lineList.add(myText);// 最后一行不需要两端对齐
		return lineList;
	}

	private static String justifyLine(String myText, int totalSpacesToInsert) {
		String[] wordArray = myText.split("\\s");
		int numberOfSlots = wordArray.length - 1;
		String toAppend = " ";
		// For three words (two slots) and 5 spaces, the loop widens toAppend to three spaces and
		// leaves 1, so the first word gets one extra space.
		while (numberOfSlots > 0 && totalSpacesToInsert >= numberOfSlots) {
			/*
			 * distribute the spaces evenly over all slots first, the remaining
			 * ones are inserted one per slot starting from the left
			 */
			toAppend += " ";
			totalSpacesToInsert -= numberOfSlots;
		}
		String justifiedText = "";
		int i = 0;
		for (String word : wordArray) {
			if (i < totalSpacesToInsert) {
				justifiedText += word + " " + toAppend;
			} else {
				justifiedText += word + toAppend;
			}
			i += 1;
		}
		return justifiedText;

	}
	
	/**
	 * aes 解密
	 * 
	 * @param data1
	 * @return
	 */
	public static String resultAes(String data1) {
		// Any decryption failure is printed and yields the empty string.
		String data = "";

		try {
			AES aes = new AES();
			data = aes.decrypt(data1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;
	}
}
