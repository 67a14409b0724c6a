package com.fennorel.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.fennorel.tools.AvcFaces;

/**
 * ViEIconEditText，可将表情字符串显示为图标的输入框。
 */
public class ViEIconEditText extends EditText {

    public ViEIconEditText(Context context) {
        super(context);
    }

    public ViEIconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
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

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.TextView#onKeyDown(int, android.view.KeyEvent)
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys keep the default result. KEYCODE_DEL always returns true, so the
        // default handling does not also delete text.
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            String text = getText().toString();
            // Only the text before the cursor is looked at; the rest is kept as it is.
            int len = getSelectionStart();
            if (len <= 0 || getSelectionEnd() != len) {
                // At the start, or with a range selected, nothing custom is removed and the
                // default handling runs.
                flag = super.onKeyDown(keyCode, event);
            } else {
                String rest = text.substring(len);
                text = text.substring(0, len);
                // 删除图标
                int icon = text.lastIndexOf("/");
                boolean isDelete = false;
                if (icon >= 0) {
                    String faceStr = text.substring(icon, len);
                    int f = AvcFaces.getFace(faceStr);
                    if (f >= 0) {
                        isDelete = true;
                        // The ImageSpan only covers the face characters, which stay in the text.
                        // So removing the icon means cutting that whole substring.
                        text = text.substring(0, icon);
                        setText(text + rest);
                        setSelection(icon);
                    }
                }
                if (!isDelete) {
                    // Without a face match, exactly one character is removed before the cursor and
                    // the cursor moves back over it.
                    text = text.substring(0, len - 1);
                    setText(text + rest);
                    setSelection(len - 1);
                }
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.TextView#onKeyUp(int, android.view.KeyEvent)
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every key release rebuilds the whole text, so spans are restored after any edit; the
        // cursor is put back where it was.
        int cursor = getSelectionEnd();
        reDraw();
        setSelection(cursor);
        return super.onKeyUp(keyCode, event);
    }

    /**
     * insert icon to edittext
     * 
     * @param faceIndex
     *            表情项索引
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public void insertIcon(int faceIndex) {
        // 取得表情字符串
        String faceStr = AvcFaces.getFaceStr(faceIndex);

        // 取得资源
        Drawable drawable = getResources().getDrawable(
                AvcFaces.getFace(faceIndex));
        // Icons are drawn at a fixed 24 by 24 pixels whatever the text size.
        drawable.setBounds(0, 0, 24, 24);

        SpannableString spannable = new SpannableString(faceStr);
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        // The span replaces the face characters on screen while getText still returns the face
        // string for later parsing.
        spannable.setSpan(imageSpan, 0, faceStr.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        append(spannable);
    }

    /**
     * 重绘图标
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public void reDraw() {
        String text = getText().toString();
        // Clears the text and all spans before appending it again piece by piece.
        setText(null);

        int len = text.length();

        int icon = text.indexOf("/");

        // 没有图标输出原始内容
        if (icon < 0) {
            append(text);
        } else {
            String str = text.substring(0, icon);
            // 迭代判断类似/aaa/的内容是否为图标.
            while (icon >= 0 && icon < len) {
                append(str);
                int i;
                // The candidate grows one character at a time from the slash, so the shortest
                // matching face string wins.
                for (i = icon + 1; i <= len; i++) {
                    String faceStr = text.substring(icon, i);
                    int f = AvcFaces.getFace(faceStr);
                    if (f >= 0) {
                        SpannableString spannable = new SpannableString(faceStr);
                        // 取得资源
                        Drawable drawable = getResources().getDrawable(
                                AvcFaces.getFace(f));
                        drawable.setBounds(0, 0, 24, 24);

                        ImageSpan imageSpan = new ImageSpan(drawable,
                                ImageSpan.ALIGN_BASELINE);
                        spannable.setSpan(imageSpan, 0, faceStr.length(),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                        append(spannable);
                        // 图标在结尾
                        if (i == len) {
                            return;
                        }
                        break;
                    } else {
                        // The candidate has reached the next slash without a match. The text up to
                        // that slash is kept as plain text and scanning restarts there.
                        if (faceStr.lastIndexOf("/") > 0) {
                            i--;
                            append(text.substring(icon, i));
                            break;
                        }
                    }
                }
                // 到结尾
                if (i >= len) {
                    append(text.substring(icon));
                    icon = -1;
                } else {
                    icon = text.indexOf("/", i);
                    // Text between a matched face and the next slash is emitted at the top of the
                    // next loop pass.
                    if (icon > 0) {
                        str = text.substring(i, icon);
                        continue;
                    }
                    append(text.substring(i));
                }
            }
        }
    }
}
