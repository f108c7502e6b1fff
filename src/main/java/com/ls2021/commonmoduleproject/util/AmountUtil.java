/*
 * Converts money amounts between fen (hundredths) and yuan as strings, formats them, and restricts
 * an EditText to two decimal places.
 */
package com.ls2021.commonmoduleproject.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 格式化金额类
 */
public class AmountUtil {

	/** 金额分转成元的正则: 可带负号的整数 **/
	public static final String CURRENCY_FEN_REGEX = "\\-?[0-9]+";

	/**
	 * 将分为单位的转换为元 （除100）
	 * 
	 * @param amount
	 *            金额(分)
	 * @return 金额(元)
	 * @throws Exception 金额格式有误时
	 */
	public static String changeF2Y(Long amount) throws Exception {
		// For a non-null Long the toString form always fits the regex; a null amount throws
		// NullPointerException here.
		if (!amount.toString().matches(CURRENCY_FEN_REGEX)) {
			throw new Exception("金额格式有误");
		}
		int flag = 0;
		String amString = amount.toString();
		if (amString.charAt(0) == '-') {
			flag = 1;
			amString = amString.substring(1);
		}
		StringBuffer result = new StringBuffer();
		// One or two digits are padded into a fraction: 5 gives 0.05, 42 gives 0.42.
		if (amString.length() == 1) {
			result.append("0.0").append(amString);
		} else if (amString.length() == 2) {
			result.append("0.").append(amString);
		} else {
			String intString = amString.substring(0, amString.length() - 2);
			// Integer digits are appended from right to left with a comma before every fourth,
			// then reversed: 1234567 yields intString 12345, built as 543,21, reversed to 12,345,
			// and finished as 12,345.67.
			for (int i = 1; i <= intString.length(); i++) {
				if ((i - 1) % 3 == 0 && i != 1) {
					result.append(",");
				}
				result.append(intString.substring(intString.length() - i,
						intString.length() - i + 1));
			}
			result.reverse().append(".")
					.append(amString.substring(amString.length() - 2));
		}
		if (flag == 1) {
			return "-" + result.toString();
		} else {
			return result.toString();
		}
	}
	//金额由分转换为元
	public static String changeF2Y(Context context, String amount) {
		if (TextUtils.isEmpty(amount)) {
			return "0";
		}
		// Parsing goes through Double, so non-numeric text throws NumberFormatException; dividing
		// by 100 always terminates, so divide needs no scale, and 150 gives 1.5.
		BigDecimal c = BigDecimal.valueOf(Double.valueOf(amount));
		BigDecimal b1 = new BigDecimal(100);
		return c.divide(b1).toPlainString();
	}
	//金额由分转换为元
	public static String changeF2YWithFormat(Context context, String amount) {
		amount = changeF2Y(context, amount);
		return getNumberFormat(Double.parseDouble(amount));
	}

	public static String getNumberFormat(double value) {
		// At least one integer digit and exactly two decimals, so 1.5 becomes 1.50 and 0.5 becomes
		// 0.50.
		DecimalFormat df = new DecimalFormat("##0.00");//格式化小数
		return df.format(value);
	}
	//金额由元转换为分
	public static String changeY2F(Long amount) {
		BigDecimal c = BigDecimal.valueOf(amount.longValue());
		BigDecimal b2 = new BigDecimal(100);
		return String.valueOf(c.multiply(b2));
	}

	/**
	 * 金额元转换成分
	 * 
	 * @param amount 金额(元)，可含 $ ￥ ,
	 * @return 金额(分)
	 */
	public static String changeY2F(String amount) {
		// Decimals beyond two are truncated, not rounded: 1.239 becomes 123; 1.5 becomes 150
		// because the int 0 is appended as the text 0; 1. becomes 100; and 0.05 becomes 005, which
		// parses to 5.
		String currency = amount.replaceAll("\\$|\\￥|\\,", "");
		int index = currency.indexOf(".");
		int length = currency.length();
		Long amLong;
		if (index == -1) {
			amLong = Long.valueOf(currency + "00");
		} else if (length - index >= 3) {
			amLong = Long.valueOf((currency.substring(0, index + 3)).replace(
					".", ""));
		} else if (length - index == 2) {
			amLong = Long.valueOf((currency.substring(0, index + 2))
					.replace(".", "") + 0);
		} else {
			amLong = Long.valueOf((currency.substring(0, index + 1)).replace(
					".", "") + "00");
		}
		return amLong.toString();
	}

	/**
	 * EditText 限制输入两位小数
	 * @param mEditTxtMoney
	 */
	public static void limitTwoDecimal(EditText mEditTxtMoney) {
		mEditTxtMoney.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				int posDot = temp.indexOf(".");
				// Text with no dot, or with the dot first, is left alone.
				if (posDot <= 0) return;
				if (temp.length() - posDot - 1 > 2) {
					// Deleting inside afterTextChanged fires the watcher again, so a paste is
					// trimmed one character per call: 1.2345 becomes 1.235, then 1.23.
					s.delete(posDot + 3, posDot + 4);
				}
			}
		});
	}
}
