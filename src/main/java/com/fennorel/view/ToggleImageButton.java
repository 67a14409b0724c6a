package com.fennorel.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

/**
 * ToggleImageButton，图片按钮，点击按钮时进行切换两张图片。<br>
 * 属性设置：可在布局文件中用两个属性：checked和unchecked来设置资源ID。<br>
 * 常规使用方法：new ToggleImageButton(contex, attrs)来创建ToggleImageButton。<br>
 * 同时在布局文件中设置ToggleImageButton属性为：<br>
 * <com.fennorel.view.ToggleImageButton android:layout_width="64dip"
 * android:layout_height="63dip" android:layout_gravity="center_vertical"
 * checked="@drawable/separate_ibtn_public"
 * unchecked="@drawable/separate_ibtn_adminpublic" />
 */
public class ToggleImageButton extends ImageButton implements View.OnClickListener {

    /**
     * Only the one-argument constructor leaves both drawables unset; the attribute constructor
     * loads them from the checked and unchecked attributes.
     */
    private Drawable mStateChecked;
    private Drawable mStateNormal;
    private boolean mIsChecked = false;
    private int mIndex = 0;
    private int m_disableColor = 0;
    private OnBtnCheckedListener onBtnCheckedListener;

    public ToggleImageButton(Context context) {
        super(context);
    }

    public ToggleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        mStateChecked = getResources().getDrawable(
                attrs.getAttributeResourceValue(null, "checked", -1));
        mStateNormal = getResources().getDrawable(
                attrs.getAttributeResourceValue(null, "unchecked", -1));
        // The alpha of 168 sets how much background setDisable removes. With DST_OUT, about
        // 168/255, or 66 percent, of the background's coverage is cut, leaving about 34 percent
        // visible.
        m_disableColor = Color.argb(168, 255, 75, 75);

        setOnClickListener(this);

        // Applies the initial unchecked background. No listener can be registered yet, so nothing
        // is notified despite passing true.
        handleCheckChanged(true);
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    /**
     * Sets the state even when it equals the current one. The listener is told only when notify is
     * true.
     */
    public void setChecked(boolean checked, boolean notify) {
        this.mIsChecked = checked;
        handleCheckChanged(notify);
    }

    /**
     * set index
     * 
     * @param index
     */
    public void setmIndex(int index) {
        mIndex = index;
    }

    /**
     * get index
     * 
     * @return index
     */
    public int getmIndex() {
        return mIndex;
    }

    private void handleCheckChanged(boolean needNotify) {
        // The state image goes on the background, not the image content, so setDisable's filter
        // acts on it.
        setBackgroundDrawable(mIsChecked ? mStateChecked : mStateNormal);

        requestLayout();
        invalidate();

        if (onBtnCheckedListener != null && needNotify)
            onBtnCheckedListener.onBtnChecked(this);
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public void setDisable() {
        Drawable bkDrawable = this.getBackground();
        if (null != bkDrawable) {
            // mutate keeps the colour filter from reaching other drawables loaded from the same
            // resource.
            bkDrawable = bkDrawable.mutate();
            // Only the current enabled flag decides the result. Call this after setEnabled:
            // enabled clears the tint, disabled applies it.
            if (this.isEnabled())
                bkDrawable.clearColorFilter();
            else
                bkDrawable.setColorFilter(m_disableColor,
                        PorterDuff.Mode.DST_OUT);
            this.setBackgroundDrawable(bkDrawable);
        }
    }

    public void setOnCheckedChangeListener(OnBtnCheckedListener listener) {
        onBtnCheckedListener = listener;
    }

    @Override
    public void onClick(View v) {

        // The listener can veto a click. When vetoed, state and image stay as they were and
        // onBtnChecked is not called.
        if (onBtnCheckedListener != null
                && !onBtnCheckedListener.onBtnIsNeedChecked(this)) {
            return;
        }

        if (!mIsChecked)
            mIsChecked = true;
        else
            mIsChecked = false;
        this.handleCheckChanged(true);
    }

    /**
     * Interface definition for a callback to be invoked when the status of a
     * button is changed.
     */
    public interface OnBtnCheckedListener {
        /**
         * Called when this button is checked or unchecked.
         * 
         * @param v
         *            The button whose state has changed.
         */
        public void onBtnChecked(ToggleImageButton v);

        /**
         * Called to query whether the btn has permission to change state or
         * not.
         * 
         * @param v
         *            current btn
         * @return true -- the btn can change its state; false -- the btn can
         *         not change its state.
         */
        public boolean onBtnIsNeedChecked(ToggleImageButton v);
    }

}
