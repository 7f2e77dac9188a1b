/*
 * Formats text for display: it wraps strings in spans that strike through or underline the whole
 * text, formats amounts with thousands grouping and one decimal place, and cuts long strings with
 * a ".." suffix.
 */
package com.zenmedor.movingshop.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import java.text.DecimalFormat;

public class FontUtil {
	
	public static CharSequence strikeText(String text) {
		SpannableString ss = new SpannableString(text);
		ss.setSpan(new StrikethroughSpan(), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}
	
	public static void toStrikeText(TextView txtInfo) {
		// Converting to a plain String drops any spans already on the text, so the view keeps only
		// the new strikethrough span.
		String text = txtInfo.getText().toString();
		SpannableString ss = new SpannableString(text);
		ss.setSpan(new StrikethroughSpan(), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		txtInfo.setText(ss);
	}
	
	public static void toUnderLineText(TextView txtInfo) {
		String text = txtInfo.getText().toString();
		SpannableString ss = new SpannableString(text);
		ss.setSpan(new UnderlineSpan(), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		txtInfo.setText(ss);
	}
	
	/**
	 * The pattern groups thousands and keeps one decimal with at least one integer digit, so
	 * 1234.56f becomes "1,234.6" and 0.04f becomes "0.0" before the yuan sign is prepended.
	 */
	public static String toMoney(float f) {
		DecimalFormat df = new DecimalFormat("###,##0.0");
		return "￥"+df.format(f);		
	}

	public static String toMoneyNoMark(float f) {
		DecimalFormat df = new DecimalFormat("###,##0.0");
		return df.format(f);
	}
	
	/**
	 * 超过16个字符时截断并加上".."
	 */
	public static String toShortText(String tx){
		String pname="";
		if(tx!=null){
			// A 20-character string becomes its first 16 characters plus "..", 18 in all; null
			// yields "".
			if (tx.length() > 16) {
				pname = tx.substring(0, 16) + "..";
			} else {
				pname = tx;
			}
		}
		
		return pname;
	}
	/**
	 * 超过maxSize个字符时截断并加上".."
	 */
	public static String toShortText(String tx,int maxSize){
		String pname="";
		if(tx!=null){
			// maxSize must not be negative for non-null text, since the length test then always
			// passes and substring throws.
			if (tx.length() > maxSize) {
				pname = tx.substring(0, maxSize) + "..";
			} else {
				pname = tx;
			}
		}
		
		return pname;
	}
}
