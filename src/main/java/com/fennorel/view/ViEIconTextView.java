/*
 * Shows face strings as inline 24x24 icons. setIconText scans the text for slash-led substrings
 * that AvcFaces.getFace recognizes and appends each one as an HTML img span. The span's source is
 * a resource id, which the shared imageGetter turns into a drawable. All other text is appended
 * unchanged.
 */
package com.fennorel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fennorel.tools.AvcFaces;

/**
 * ViEIconTextView，可将表情字符串显示为图标的文本控件。
 */
public class ViEIconTextView extends TextView {

    // 根据资源ID取得表情图标
    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        public Drawable getDrawable(String source) {
            // The source is the number setIconText wrote into the img tag, parsed as a drawable
            // resource id; a non-numeric source throws NumberFormatException.
            Drawable drawable = getResources().getDrawable(Integer.parseInt(source));

            drawable.setBounds(0, 0, 24, 24);
            return drawable;
        }
    };

    public ViEIconTextView(Context context) {
        super(context);
    }

    public ViEIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViEIconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * set the textview text, showing face strings as icons
     * 
     * @param str
     */
    public void setIconText(String str) {
        // Clears old content so the appends below rebuild the text piece by piece; a null str
        // throws NullPointerException at length().
        setText("");

        int len = str.length();

        int icon = str.indexOf("/");

        // 没有图标输出原始内容
        if (icon < 0) {
            append(str);
        } else {
            String s = str.substring(0, icon);
            // 迭代判断类似/aaa/的内容是否为图标.
            while (icon >= 0 && icon < len) {
                append(s);
                int i;
                // Grows the candidate from the slash one character at a time, so the shortest
                // prefix that AvcFaces recognizes wins.
                for (i = icon + 1; i <= len; i++) {
                    String faceStr = str.substring(icon, i);
                    int f = AvcFaces.getFace(faceStr);
                    if (f >= 0) {
                        append(Html
                                .fromHtml("<img src='" + AvcFaces.getFace(f)
                                        + "'/>", imageGetter, null));
                        // 图标在结尾
                        if (i == len) {
                            return;
                        }
                        break;
                    } else {
                        // A second slash with no match ends the candidate: for "a/b/c" with no
                        // faces, "/b/" fails, i steps back to 3 and "/b" is appended as plain
                        // text.
                        if (faceStr.lastIndexOf("/") > 0) {
                            i--;
                            append(str.substring(icon, i));
                            break;
                        }
                    }
                }
                // 到结尾
                if (i >= len) {
                    append(str.substring(icon));
                    icon = -1;
                } else {
                    // The next scan starts at i, so a slash left by the step back above becomes
                    // the next candidate start.
                    icon = str.indexOf("/", i);
                    if (icon > 0) {
                        s = str.substring(i, icon);
                        continue;
                    }
                    append(str.substring(i));
                }
            }
        }
    }
}
