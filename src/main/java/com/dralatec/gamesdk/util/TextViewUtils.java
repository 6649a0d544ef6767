/*
 * Turns a range of a TextView's text into a clickable link with no underline, an optional color
 * and an optional size, and setSpanNew can also bold a second range. Both methods build a
 * SpannableString and attach the spans. They then set it on the view and switch on
 * LinkMovementMethod, which routes touches to the ClickableSpan.
 */
package com.dralatec.gamesdk.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

public class TextViewUtils {
    /**
     * 设置TextView文字间段跳转
     *
     * @param tv              tv视图
     * @param content         tv文字内容 --- 整段
     * @param color           可点击文字 color
     * @param spanStart       可点击文字开始位置
     * @param spanEnd         可点击文字结尾位置
     * @param textSize        文字大小
     * @param onClickListener 点击回调
     */
    public static void setSpan(Context context, TextView tv, String content, boolean isOK, String color, int spanStart, int spanEnd, int textSize, boolean startLinStyle, int lineStartIndex, int lineEndIndex, View.OnClickListener onClickListener) {
        SpannableString spannableString = new SpannableString(content);
        final ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Runs each time the span is drawn, so color is parsed at draw time, not at setup;
                // a malformed string such as "#12" throws IllegalArgumentException while drawing.
                super.updateDrawState(ds);
                // 文字颜色
                if (!TextUtils.isEmpty(color)) {
                    ds.setColor(Color.parseColor(color));
                }
                // 字体size
                if (textSize != 0) {
                    // setTextSize takes pixels, so 14 means 14 px, not 14 sp; 0 keeps the view's
                    // own size.
                    ds.setTextSize(textSize);
                }
                // 不显示下划线
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {
                // 点击回调
                if (onClickListener != null) {
                    // With a null listener the range stays styled and touchable, and a tap does
                    // nothing.
                    onClickListener.onClick(view);
                }
            }
        };
        // Requires 0 <= spanStart <= spanEnd <= content length, or setSpan throws
        // IndexOutOfBoundsException.
        spannableString.setSpan(clickableSpan, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置textView文本点击部分点击背景色（透明）
        tv.setHighlightColor(Color.TRANSPARENT);
        // Spans are attached before setText, so the text handed to the view already carries them.
        tv.setText(spannableString);
        // 设置textView允许点击
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    //样式、超链接
    public static void setSpanNew(Context context, TextView tv, String content, boolean isOK, String color, int spanStart, int spanEnd, int textSize, boolean startLinStyle, int lineStartIndex, int lineEndIndex, View.OnClickListener onClickListener) {
        SpannableString spannableString = new SpannableString(content);
        final ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // 文字颜色
                if (!TextUtils.isEmpty(color)) {
                    ds.setColor(Color.parseColor(color));
                }
                // 字体size
                if (textSize != 0) {
                    ds.setTextSize(textSize);
                }
                // 不显示下划线
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {
                // 点击回调
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
            }
        };
        spannableString.setSpan(clickableSpan, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (startLinStyle) {
            // 加粗样式
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), lineStartIndex, lineEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // 设置textView文本点击部分点击背景色（透明）
        tv.setHighlightColor(Color.TRANSPARENT);
        // Same order as setSpan: both spans are in place before the text reaches the view, and the
        // movement method is set last.
        tv.setText(spannableString);
        // 设置textView允许点击
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
