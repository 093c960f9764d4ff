package cn.valratia.zhiboutil;

import java.text.DecimalFormat;

public class NumberFormatUtil {

	public static String formatCount(int count) {
		String str = String.valueOf(count);
		if (count >= 10000) {
			str = new DecimalFormat("#.#").format((double)count / 10000) + "w";
		}
		return str;
	}
}
