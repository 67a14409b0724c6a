package com.fennorel.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * ViEImageView, 可切换选中状态的图片控件
 */
public class ViEImageView extends ImageView implements View.OnClickListener {

    /**
     * Each state drawable is loaded only if its attribute is present; otherwise it stays null.
     */
    private Drawable mStateNormal;
    private Drawable mStateChecked;
    private Drawable mStateDisable;

    private boolean mIsBtnForCheck = false;
    private boolean mIsChecked = false;
    private Drawable mNormalBg;
    private Drawable mCheckBg;

    private OnImageCheckedListener onImageCheckedListener;

    public ViEImageView(Context context) {
        super(context);
    }

    public ViEImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // initial state icons
        if (attrs.getAttributeResourceValue(null, "disable", -1) != -1) {
            mStateDisable = getResources().getDrawable(
                    attrs.getAttributeResourceValue(null, "disable", -1));
        }
        if (attrs.getAttributeResourceValue(null, "normal", -1) != -1) {
            mStateNormal = getResources().getDrawable(
                    attrs.getAttributeResourceValue(null, "normal", -1));
        }
        if (attrs.getAttributeResourceValue(null, "checked", -1) != -1) {
            mStateChecked = getResources().getDrawable(
                    attrs.getAttributeResourceValue(null, "checked", -1));
        }
        // Only a view with a checked drawable can toggle. Without one, clicks and setChecked
        // change nothing.
        if (mStateChecked != null) {
            mIsBtnForCheck = true;
        }

        // The drawables shown by handleCheckChanged are the same objects as the state drawables.
        mCheckBg = mStateChecked;
        mNormalBg = mStateNormal;

        setOnClickListener(this);

        // No listener exists yet, so this only sets the first image.
        handleCheckChanged(true);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            // Re-enabling restores the image for the current checked state. Disabling shows the
            // disable drawable, which is null when the attribute is missing.
            setImageDrawable(mIsChecked ? mStateChecked : mStateNormal);
        } else {
            setImageDrawable(mStateDisable);
        }
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setChecked(boolean checked, boolean needNotify) {
        // Setting the current state again is ignored, so the listener is not called for no change.
        if (mIsBtnForCheck && mIsChecked != checked) {
            this.mIsChecked = checked;
            this.handleCheckChanged(needNotify);
        }
    }

    private void handleCheckChanged(boolean needNotify) {

        boolean enabled = super.isEnabled();

        // While disabled, the disable image stays. The checked flag still changes and is shown on
        // the next setEnabled(true).
        if (enabled) {
            setImageDrawable(mIsChecked ? mCheckBg : mNormalBg);
        }

        requestLayout();
        invalidate();

        if (onImageCheckedListener != null && needNotify)
            onImageCheckedListener.onImageChecked(this);
    }

    public void setOnCheckedChangeListener(OnImageCheckedListener listener) {
        onImageCheckedListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (!mIsBtnForCheck)
            return;

        // The listener can veto the toggle. When vetoed, no state change and no onImageChecked
        // call.
        if (onImageCheckedListener != null
                && !onImageCheckedListener.onImageIsNeedChecked(this)) {
            return;
        }

        if (!mIsChecked)
            mIsChecked = true;
        else
            mIsChecked = false;
        this.handleCheckChanged(true);
    }

    /**
     * Interface definition for a callback to be invoked when the status of an
     * image view is changed.
     */
    public interface OnImageCheckedListener {
        /**
         * Called when this image is checked or unchecked.
         * 
         * @param v
         *            The image whose state has changed.
         */
        public void onImageChecked(ViEImageView v);

        /**
         * Called to query whether the image has permission to change state or
         * not.
         * 
         * @param v
         *            current image
         * @return true -- the image can change its state; false -- the image
         *         can not change its state.
         */
        public boolean onImageIsNeedChecked(ViEImageView v);
    }
}
