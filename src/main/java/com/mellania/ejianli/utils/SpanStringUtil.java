/*
 * Builds one SpannableString from name, middle and content, and attaches two ClickableSpans. Their
 * ranges come from the lengths after null is replaced by empty text. Only the name span is
 * recolored, and neither span is underlined.
 */
package com.mellania.ejianli.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 回复列表的文字："名字" + middle + "内容"，名字和内容可以分别点击
 * （TextView 需要 setMovementMethod(LinkMovementMethod.getInstance())）
 */
public class SpanStringUtil {

	private static final int NAME_COLOR = Color.rgb(0x3A, 0x6E, 0xB5);

	public static SpannableString setClick(Context context, String name, String middle, String content,
			final View.OnClickListener nameClick, final View.OnClickListener contentClick) {
		// Nulls become empty strings so the span offsets stay valid. An empty name gives a
		// zero-length span that cannot be tapped.
		String nameText = name == null ? "" : name;
		String middleText = middle == null ? "" : middle;
		String contentText = content == null ? "" : content;
		SpannableString spannable = new SpannableString(nameText + middleText + contentText);
		spannable.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				if (nameClick != null) {
					nameClick.onClick(widget);
				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(NAME_COLOR);
				ds.setUnderlineText(false);
			}
		}, 0, nameText.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Example: a name of 2 characters and a middle of 8 put the content at offset 10. The
		// middle text is left without a span, so tapping it does nothing.
		int contentStart = nameText.length() + middleText.length();
		spannable.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				if (contentClick != null) {
					contentClick.onClick(widget);
				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				// super is not called, so the content keeps the TextView's normal text color
				// rather than the link color.
				ds.setUnderlineText(false);
			}
		}, contentStart, contentStart + contentText.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}
}
