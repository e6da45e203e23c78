/*
 * Provides string helpers for blank checks, trimmed length range checks, whitespace removal and
 * stripping a repeated character from both ends.
 */
package com.lanrotor.tools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	public static boolean isNotEmpty(String str) {
		if (str == null || "".equals(str.trim())) {
			return false;
		}
		return true;
	}
	/**
	 * 校验字符串的长度是否符合要求
	 * @param length 传入的字符串
	 * @param minLength 符合的字符串最小的长度
	 * @param maxLength 符合的字符串最大的长度
	 * */
	public static boolean isOverRange(String length , int minLength , int maxLength){
		// Both bounds are inclusive and measured after trimming; for example " ab " with range
		// 2..4 gives true. A null string throws.
		return length.toString().trim().length() <= maxLength && length.toString().trim().length() >= minLength ;
	}
	public static String replaceBlank(String str) {
		String dest = "";
		if (str!=null) {
			// The pattern matches any run of whitespace, so all spaces, tabs and line breaks are
			// removed, not only those at the ends.
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");//去除空格、回车等无用符号
		}
		return dest;
	}
	/**
	 * 功能:去除字符串两端的某个字符
	 * @param source 需要处理的字符串
	 * @param element  被取消的元素
	 * @return 处理后的字符串
	 */
	public static String trimFirstAndLastChar(String source,char element){
		String s = replaceBlank(source);
		// Null or whitespace-only input returns the empty string from replaceBlank; otherwise the
		// loop works on the original source, keeping its inner spaces.
		if (s.length() != 0) {
			boolean beginIndexFlag = true;
			boolean endIndexFlag = true;
			do{
				// Each pass drops at most one leading and one trailing element until neither end
				// holds it. For example, "--a-" with '-' gives "-a" and then "a".
				int beginIndex = source.indexOf(element) == 0 ? 1 : 0;
				// Math.max keeps the end at or after the start, so a lone element such as "-"
				// becomes "" instead of throwing.
				int endIndex = Math.max(beginIndex, source.lastIndexOf(element) + 1== source.length()? source.lastIndexOf(element):source.length());
				source = source.substring(beginIndex, endIndex);
				beginIndexFlag = (source.indexOf(element) == 0);
				endIndexFlag = (source.length() > 0 && source.lastIndexOf(element) + 1 == source.length());
			}while(beginIndexFlag || endIndexFlag);
			s = source;
		}
		return s;
	}
}
