/*
 * Draws an on/off slide switch from two track bitmaps, given by the "left" and "right" resource
 * attributes, and a ball bitmap. onTouch stores the finger's x and the sliding state, then
 * invalidates; onDraw reads them to pick a track and place the ball. Release or cancel snaps the
 * state by which half of the track is used and notifies the listener when the state changes.
 */
package com.fennorel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ViESlipButton extends View implements View.OnTouchListener {

    private Drawable left_bg;
    private Drawable right_bg;
    private Bitmap bg_on, bg_off, slip_btn;
    /**
     * Btn_On.left (0) is where the ball rests when off; Btn_Off.left (track width minus ball
     * width) is where it rests when on.
     */
    private Rect Btn_On, Btn_Off;
    /**
     * NowChoose holds the switch state that isChecked reports; OnSlip is true from an accepted
     * ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
     */
    private boolean NowChoose = false;
    private boolean OnSlip = false;
    private float DownX, NowX;
    private OnChangedListener ChgLsn;
    /**
     * Set by SetOnChangedListener so that touch handling calls ChgLsn only after one has been
     * registered.
     */
    private boolean isChgLsnOn = false;

    /**
     * One-shot flag from setCheck, cleared by the next onDraw after it forces the on look once.
     */
    private boolean isChecked;

    public ViESlipButton(Context context) {
        super(context);
        init();
    }

    public ViESlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        left_bg = getResources().getDrawable(
                attrs.getAttributeResourceValue(null, "left", -1));
        right_bg = getResources().getDrawable(
                attrs.getAttributeResourceValue(null, "right", -1));

        init();
    }

    public ViESlipButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        left_bg = getResources().getDrawable(
                attrs.getAttributeResourceValue(null, "left", -1));
        right_bg = getResources().getDrawable(
                attrs.getAttributeResourceValue(null, "right", -1));

        init();
    }

    private void init() {

        // Both attribute drawables must be BitmapDrawables, or these casts throw
        // ClassCastException.
        BitmapDrawable bmpDraw = (BitmapDrawable) this.right_bg;
        bg_on = bmpDraw.getBitmap();
        bmpDraw = (BitmapDrawable) this.left_bg;
        bg_off = bmpDraw.getBitmap();

        slip_btn = BitmapFactory.decodeResource(getResources(),
                R.drawable.btn_slip_ball_press);
        Btn_On = new Rect(0, 0, slip_btn.getWidth(), slip_btn.getHeight());
        Btn_Off = new Rect(bg_off.getWidth() - slip_btn.getWidth(), 0,
                bg_off.getWidth(), slip_btn.getHeight());

        setOnTouchListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Matrix matrix = new Matrix();
        Paint paint = new Paint();
        float x;

        {
            // With track width 100 and ball 40, NowX 30 is below 50 (integer half), so the off
            // track is drawn and x becomes 10.
            if (NowX < (bg_on.getWidth() / 2)) {
                canvas.drawBitmap(bg_off, matrix, paint);// 画出关闭时的背景
                x = NowX - slip_btn.getWidth() / 2;// 滑动到前半段与后半段的不同处理
            } else {
                canvas.drawBitmap(bg_on, matrix, paint);// 画出打开时的背景
                x = bg_on.getWidth() - slip_btn.getWidth() / 2;
            }
        }

        if (OnSlip) {// 是否是在滑动状态,
            if (NowX >= bg_on.getWidth())// 是否划出指定范围,不能让滑块跑到外头,必须做这个判断
                x = bg_on.getWidth() - slip_btn.getWidth() / 2;// 减去滑块1/2的长度
                                                               // 跟理论位置有点出入
            else if (NowX < 0)
                x = 0;
            else
                x = NowX - slip_btn.getWidth() / 2;
        } else {// 非滑动状态
            // At rest the ball snaps to an end by state; the on case draws the on track over the
            // background chosen above.
            if (NowChoose)// 根据现在的开关状态设置画面
            {
                x = Btn_Off.left;
                canvas.drawBitmap(bg_on, matrix, paint);
            } else
                x = Btn_On.left;
        }

        // After setCheck(true), the first draw forces the on look, then the flag clears and later
        // draws follow NowChoose.
        if (isChecked) {
            canvas.drawBitmap(bg_on, matrix, paint);
            x = Btn_Off.left;
            isChecked = !isChecked;
        }

        {
            // Keeps the ball inside the track: with width 100 and ball 40, x ends between 0 and
            // 60.
            if (x < 0)
                x = 0;
            else if (x > bg_on.getWidth() - slip_btn.getWidth())
                x = bg_on.getWidth() - slip_btn.getWidth();
        }

        // 画出滑块
        canvas.drawBitmap(slip_btn, x, 0, paint);// 画出慢慢变化的x,y的位置
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean LastChoose;

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:// 滑动设置开始
            // A press beyond the on track's right or bottom edge returns false, so the gesture is
            // not consumed and no slide starts.
            if (event.getX() > bg_on.getWidth() || event.getY() > bg_on.getHeight()) {
                return false;
            }

            OnSlip = true;
            DownX = event.getX();
            NowX = DownX;
            break;

        case MotionEvent.ACTION_MOVE:// 滑动中
            NowX = event.getX();
            break;

        case MotionEvent.ACTION_UP:// 滑动设置结束
            OnSlip = false;
            LastChoose = NowChoose;
            // The release x decides the state: with width 100 and ball 40, releasing at 50 turns
            // it on and parks NowX at 80.
            if (event.getX() >= (bg_on.getWidth() / 2)) {// 最终开关设为打开
                NowX = bg_on.getWidth() - slip_btn.getWidth() / 2;
                NowChoose = true;
            } else {
                NowX = NowX - slip_btn.getWidth() / 2;
                NowChoose = false;
            }
            // The listener fires only when the final state differs from the state before the
            // gesture.
            if (isChgLsnOn && LastChoose != NowChoose) {
                ChgLsn.OnChanged(NowChoose);
            }
            break;
        case MotionEvent.ACTION_CANCEL:

            OnSlip = false;
            LastChoose = NowChoose;
            if (NowX >= (bg_on.getWidth() / 2)) {// 最终开关设为打开
                NowX = bg_on.getWidth() - slip_btn.getWidth() / 2;
                NowChoose = true;
            } else {
                NowX = NowX - slip_btn.getWidth() / 2;
                NowChoose = false;
            }
            if (isChgLsnOn && LastChoose != NowChoose) {
                ChgLsn.OnChanged(NowChoose);
            }
            break;
        default:
            break;
        }
        // 重画控件
        invalidate();
        return true;
    }

    public void SetOnChangedListener(OnChangedListener l) {
        isChgLsnOn = true;
        ChgLsn = l;
    }

    public interface OnChangedListener {
        void OnChanged(boolean CheckState);
    }
    
    /**
     * Sets the state without calling the listener and moves NowX to one end of the on track.
     */
    public void setCheck(boolean isChecked) {
        this.isChecked = isChecked;
        NowChoose = isChecked;
        if(isChecked)
            NowX = bg_on.getWidth();
        else{
            NowX = 0;
        }
        invalidate();
    }

    public boolean isChecked(){
        return NowChoose;
    }
}
