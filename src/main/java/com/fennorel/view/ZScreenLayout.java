/*
 * Hosts a set of video render surfaces, creates them in initScreenMode from the current split
 * mode, and places them in onLayout according to that mode or, in full-screen state, shows only
 * one. On a finger lift, when clickable, onTouchEvent hit-tests children against their global
 * visible bounds: onFocus first moves the highlight and mCurWinID, then onClick reports click and
 * double-click events carrying that id. Child view ids are mIDSeq plus the child index, which
 * getSurface relies on. Changing the mode rebuilds every surface, while setFullScreen only
 * triggers a new layout.
 */
package com.fennorel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.fennorel.listener.ZTouchListener;
import com.fennorel.tools.AvcScrnMode;
import com.fennorel.tools.AvcScrnTemplate;

import java.util.ArrayList;
import java.util.List;

import org.zalrefen.video.ZRender;

public class ZScreenLayout extends ViewGroup implements View.OnLongClickListener {
	/**
	 * Gap in pixels, taken in full at the outer edges and halved on each side of a shared edge.
	 * The XML constructor defaults it to 1; the code-only constructor leaves it 0.
	 */
	private int mScreenSpace = 0;	// 视图之间的缝隙 (默认:1)

	/**
	 * Used by onMeasure as the AT_MOST bound for each child and, multiplied by the child count, as
	 * the requested size. The XML default is -1; the code-only constructor leaves both cell sizes
	 * 0.
	 */
	private int mCellWidth = 0;		// 单个窗口宽度
	private int mCellHeight = 0;	// 单个窗口高度

	/**
	 * Gates the onFocus and onClick calls in onTouchEvent; without it only the raw motion callback
	 * fires.
	 */
	private boolean mClickable = false;		// 屏幕是否可点击, 默认不可点击
	/**
	 * When true, onLayout shows only child mCurWinID and onClick skips hit-testing entirely.
	 */
	private boolean mFullScreen = false;	// 是否全屏显示
	/**
	 * Read only by layoutOneView to fit the single window to a 3:2 box.
	 */
	private boolean mScale = false;			// 是否缩放视屏尺寸

	/**
	 * Selects both the surface count (through AvcScrnTemplate) and the layout method in onLayout.
	 */
	private AvcScrnMode mScreenMode = AvcScrnMode.Mode_1_1X1;  // 视频屏幕分屏模式
	private ZTouchListener mListenerMotion = null;

	/**
	 * The surface currently drawn with the red frame. It is reset in initScreenMode because its
	 * view is removed there.
	 */
	private SurfaceView mTempView = null;		// 记录最后一次点击的SurfaceView
	private MotionEvent mLastEvent = null;		// 最后一次触屏事件

	/**
	 * Base for child view ids: child i gets mIDSeq + i, and getSurface adds its screenID argument
	 * to the same base.
	 */
	private int mIDSeq = 0x89092101;
	/**
	 * A child index, not a view id. It is set by onFocus and setFullScreen and passed to every
	 * click callback.
	 */
	private int mCurWinID = 0; 			// 当前活动的窗口ID

	private int mScreenNum = 1;

	// 用来判断最后一次点击的是哪个窗口, 双击检测使用
	private int mLastClickWin = 0;
	// 用来判断双击事件
	private long mLastClickTime = 0;

	/**
	 * Code-only creation keeps the field defaults: single-window mode, gap 0, cell size 0, not
	 * clickable.
	 */
	public ZScreenLayout(Context context) {
		super(context);
		initScreenMode(context);

	}

	public ZScreenLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 获取自定义属性
		TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.CustomScreenLayout);
		// The attributes must be set before initScreenMode so that the XML mode decides how many
		// surfaces get created.
		int mode = attr.getInt(R.styleable.CustomScreenLayout_mode, AvcScrnMode.Mode_1_1X1.getValue());
		mScreenMode = AvcScrnMode.convert(mode);
		mClickable = attr.getBoolean(R.styleable.CustomScreenLayout_clickable, false);
		// A missing space attribute falls back to a 1-pixel gap.
		mScreenSpace = attr.getDimensionPixelSize(R.styleable.CustomScreenLayout_space, 1);
		mCellWidth = attr.getDimensionPixelSize(R.styleable.CustomScreenLayout_cellWidth, -1);
		mCellHeight = attr.getDimensionPixelSize(R.styleable.CustomScreenLayout_cellHeight, -1);

		initScreenMode(context);
		// The TypedArray is returned to the pool only after every attribute has been read into
		// fields.
		attr.recycle();
	}

	@Override
	public boolean onLongClick(View v) {
		// Forwards a child's long click to this layout's own long-click handling and returns true
		// to consume it.
		super.performLongClick();
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Only a copy of the down event is kept, as the framework reuses the event after dispatch;
		// the intercept decision is left to the default behaviour.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			mLastEvent = MotionEvent.obtain(event);

		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Raw screen coordinates are used because the hit tests compare them with each child's
		// getGlobalVisibleRect bounds, not with coordinates local to this view.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (mClickable) {
				// onFocus runs first so mCurWinID already names the tapped window when onClick
				// reports it.
				onFocus((int)event.getRawX(), (int)event.getRawY());
				onClick((int)event.getRawX(), (int)event.getRawY());
			}
		}

		if (mListenerMotion != null) {
			// The listener receives every event, not just lifts, whether or not the layout is
			// clickable.
			mListenerMotion.onMotionEvent(event);
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Returns the copy of the latest down event kept by onInterceptTouchEvent, or null before the
	 * first one.
	 */
	public MotionEvent getLastMotionEvent() {
		return mLastEvent;
	}

	public void setOnMotionEvent(ZTouchListener listener) {
		mListenerMotion = listener;
	}

	public void setScale(boolean scale) {
		this.mScale = scale;
	}

	public int getWinID() {
		return mCurWinID;
	}

	public boolean isFullScreen() {
		return mFullScreen;
	}

	/**
	 * A null view clears any highlight. A new view moves the red frame from the old surface to it.
	 * A view with the same id as the current one changes nothing. A non-null argument must be a
	 * SurfaceView because of the cast.
	 */
	public void checkFocus(View v) {
		if (null == v) {
			if (null != mTempView) {
				mTempView.setSelected(false);
				mTempView.setBackgroundResource(R.drawable.bg_frame_white);
				mTempView = null;
			}
		} else {
			if (null == mTempView) {
				mTempView = (SurfaceView)v;
				mTempView.setBackgroundResource(R.drawable.bg_frame_red);
			} else {
				if (mTempView.getId() != v.getId()) {
					mTempView.setBackgroundResource(R.drawable.bg_frame_white);
					mTempView = (SurfaceView)v;
					mTempView.setBackgroundResource(R.drawable.bg_frame_red);
				}
			}
		}
	}

	/**
	 * Double-click detection is keyed on the child index. Example: two taps on the same window at
	 * 1000 ms and 1400 ms differ by 400, which lies inside (150, 800), so a double click fires and
	 * the time resets to 0. A third tap at 1600 ms then only records its time. onClickEvent fires
	 * after that check on every tap that hits a child; a tap outside all children does nothing.
	 */
	public void onClick(int x, int y) {
		View c = null;
		int count = getChildCount();

		long clickTime = System.currentTimeMillis();

		if (!mFullScreen) {
			// Scanning from the last child down lets the child drawn on top win where bounds
			// overlap.
			for (int i = count -1; i >= 0; i--) {
				c = getChildAt(i);
				Rect frame = new Rect();
				c.getGlobalVisibleRect(frame);

				if (x >= frame.left && x <= frame.right
						&& y >= frame.top && y <= frame.bottom) {
				} else {
					continue;
				}

				// A tap on a different window restarts the timing instead of pairing with the
				// previous window's tap.
				if (mLastClickWin != i) {
					mLastClickTime = clickTime; //记录时间
				} else {
					// 判断两次点击的间隔是否在0.15~0.8秒之间
					if(clickTime - mLastClickTime > 150 && clickTime - mLastClickTime < 800) {
						if (mListenerMotion != null) {
							mListenerMotion.onDoubleClickEvent(0, mCurWinID);
						}

						// 清空时间, 防止多次连续点击的误检测
						mLastClickTime = 0;
					} else {
						mLastClickTime = clickTime; //记录时间
					}
				}

				if (mListenerMotion != null) {
					mListenerMotion.onClickEvent(0, mCurWinID);
				}

				// Remembered so the next tap can be paired with this one only if it lands on the
				// same child.
				mLastClickWin = i;

				break;
			}
		} else {
			// 判断双击事件
			if(clickTime - mLastClickTime > 150 && clickTime - mLastClickTime < 800) {
				if (mListenerMotion != null) {
					mListenerMotion.onDoubleClickEvent(0, mCurWinID);
				}

				// 清空时间, 防止多次连续点击的误检测
				mLastClickTime = 0;
			} else {
				mLastClickTime = clickTime; //记录时间
			}
		}
	}

	/**
	 * Same hit test as onClick, but reports the child index itself. Each miss sets c to null, so c
	 * stays null after the loop when nothing is hit, or when there are no children; onRemoveEvent
	 * is sent in that case.
	 */
	public void onSelect(int x, int y) {
		View c = null;
		int count = getChildCount();
		for (int i = count -1; i >= 0; i--) {
			c = getChildAt(i);
			Rect frame = new Rect();
			c.getGlobalVisibleRect(frame);

			if (x >= frame.left && x <= frame.right
					&& y >= frame.top && y <= frame.bottom) {
			} else {
				c = null;
				continue;
			}

			if (mListenerMotion != null) {
				mListenerMotion.onSelectEvent(0, i);
			}

			break;
		}

		if (null == c) {
			if (mListenerMotion != null) {
				mListenerMotion.onRemoveEvent();
			}
		}
	}

	/**
	 * With one child there is nothing to choose, so no highlight is drawn. A tap on no visible
	 * child ends with c null, which clears the highlight while leaving mCurWinID unchanged.
	 */
	public void onFocus(int x, int y) {
		int count = getChildCount();
		if (count == 1) return;

		View c = null;
		for (int i = count -1; i >= 0; i--) {
			c = getChildAt(i);
			Rect frame = new Rect();
			c.getGlobalVisibleRect(frame);

			// A hidden child keeps its last bounds, so only a visible one can take the focus.
			if (c.getVisibility() == View.VISIBLE && x >= frame.left && x <= frame.right
					&& y >= frame.top && y <= frame.bottom) {
			} else {
				c = null;
				continue;
			}

			mCurWinID = i;

			break;
		}

		checkFocus(c);
	}

    // 设置分屏模式
    public void setLayoutMode(AvcScrnMode mode) {
		// Setting the same mode again is a no-op, so existing surfaces are not torn down.
		if (mScreenMode != mode) {
			// 重新设置
			mScreenMode = mode;
			// Recreates every surface for the new window count, which also drops the current
			// highlight.
			initScreenMode(getContext());
			requestLayout();
		}
    }

    /**
     * winIndex is a child index. Leaving full screen works because each mode layout sets its slot
     * children back to VISIBLE.
     */
    public void setFullScreen(boolean isFullscreen, int winIndex) {
    	mFullScreen = isFullscreen;
    	mCurWinID = winIndex;

    	requestLayout();
    }

    /**
     * Ids come back in child order, so position k holds mIDSeq + k after initScreenMode.
     */
    public List<Integer> getAllSurfaceID() {
    	ArrayList<Integer> listID = new ArrayList<Integer>();

    	int count = getChildCount();
    	for (int i = 0; i < count; i++) {
    		listID.add(getChildAt(i).getId());
    	}

    	return listID;
    }

    /**
     * Matches against mIDSeq + screenID and returns null if no child carries that id.
     */
    public View getSurface(int screenID) {
    	int count = getChildCount();
    	View sv = null;
    	for (int i = 0; i < count; i++) {
    		sv = getChildAt(i);
    		if (sv.getId() == mIDSeq + screenID) {
    			return sv;
    		}
    	}

    	return null;
    }

    public AvcScrnMode getScreenMode() {
    	return mScreenMode;
    }

    public void updateSurface(int screenID) {
    	int count = getChildCount();
    	View sv = null;
    	for (int i = 0; i < count; i++) {
    		sv = getChildAt(i);
    		if (sv.getId() == screenID) {
    			break;
    		}
    	}
    }

	/**
	 * Children are removed before creation, so calling this again never stacks surfaces.
	 */
	protected void initScreenMode(Context context) {
		this.removeAllViews();
		mTempView = null;

		// The template decides how many surfaces the mode needs; layouts hide any child beyond
		// their own slots.
		mScreenNum = AvcScrnTemplate.getWinNumFormMode(mScreenMode);
		for (int i = 0; i < mScreenNum; i++) {
			SurfaceView surface = ZRender.CreateRenderer(context);
			// A lone surface gets no frame, so the white border and the red highlight appear only
			// with several windows.
			if (mScreenNum > 1) {
				surface.setBackgroundResource(R.drawable.bg_frame_white);
			}
			surface.setId(mIDSeq + i);
			surface.setTag(i);

			addView(surface);
		}
	}

    /**
     * Leaves the layout empty. Surfaces come back only through initScreenMode, which setLayoutMode
     * calls just when the mode differs.
     */
    public void removeAllSurfaces() {
    	removeAllViews();
    }

    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each child may be at most one cell in size, whatever the layout later gives it.
		int cellWidthSpec = MeasureSpec.makeMeasureSpec(mCellWidth, MeasureSpec.AT_MOST);
		int cellHeightSpec = MeasureSpec.makeMeasureSpec(mCellHeight, MeasureSpec.AT_MOST);

		int count = getChildCount();

		for (int index = 0; index < count; ++index) {
			final View child = getChildAt(index);
	        child.measure(cellWidthSpec, cellHeightSpec);
		}

		// Requests the cell size times the child count on both axes, clamped by resolveSize.
		// Example: 200-pixel cells and 4 children ask for 800, which an AT_MOST 600 parent cuts to
		// 600.
		setMeasuredDimension(resolveSize(mCellWidth * count, widthMeasureSpec),
				resolveSize(mCellHeight * count, heightMeasureSpec));
	}

    @Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	// Children are placed in this view's own coordinates.
    	r -= l; b -= t; l = 0; t = 0;
    	// Full screen takes priority over the split mode, which is kept for when it is turned off.
    	if (mFullScreen) {
    		layoutFullscreenView(l, t, r, b);
    		return;
    	}

    	switch (mScreenMode) {
    	case Mode_1_1X1: layoutOneView(l, t, r, b); break;
    	case Mode_2_1X2_SPACE: layoutOneByOneView(l, t, r, b); break;
    	case Mode_4_2X2: layoutTwoByTwoView(l, t, r, b); break;
    	case Mode_4_L1_R3: layoutL1_R3View(l, t, r, b); break;
    	case Mode_4_B1_T3: layoutB1_T3View(l, t, r, b); break;
    	case Mode_5_L1_R4: layoutL1_R4View(l, t, r, b); break;
    	case Mode_5_B1_T4: layoutB1_T4View(l, t, r, b); break;
    	case Mode_6_LT1_RD5: layoutLT1_RD5View(l, t, r, b); break;

    	// Any mode without its own layout shows only the first surface.
    	default:
    		layoutOneView(l, t, r, b);
    	}
	}

    /**
     * Only child mCurWinID is shown, inset by the gap on all four sides; every other child becomes
     * GONE. An index outside the child range leaves all of them gone.
     */
    protected void layoutFullscreenView(int l, int t, int r, int b) {
    	View c = null;
		int count = getChildCount();

		int w = r - l;
		int h = b - t;

		int left = mScreenSpace;
		int top = mScreenSpace;
		int right = w - mScreenSpace;
		int bottom = h - mScreenSpace;

		for (int i = count -1; i >= 0; i--) {
			c = getChildAt(i);

			if (i != mCurWinID) {
				c.setVisibility(View.GONE);
				continue;
			}

			c.setVisibility(View.VISIBLE);
			c.layout(left, top, right, bottom);
		}
    }

    /** 单画面显示(1X1), 左右上下分别留有缝隙 */
	protected void layoutOneView(int l, int t, int r, int b) {
		View c = null;
		int count = getChildCount();

		int left = l + mScreenSpace;
		int top = t + mScreenSpace;
		int right = r - mScreenSpace;
		int bottom = b - mScreenSpace;

		for (int i = count -1; i >= 0; i--) {
			c = getChildAt(i);

			if (i != 0) {
				c.setVisibility(View.GONE);
				continue;
			}

			c.setVisibility(View.VISIBLE);

			// Shrinks the box to 3:2 and centres it. Example: a 600x600 area gives 600*2/3 = 400
			// <= 600, so cap = 100 trims top and bottom to a 600x400 box. A 900x300 area gives 600
			// > 300, so cap = (900-450)/2 = 225 trims the sides to 450x300.
			if (mScale) {
				int w = right - left;
				int h = bottom - top;

				// 视频比例缩放(3:2)
				if ((w * 2 / 3) <= h) {
					int cap = (h - (w * 2 / 3)) / 2;

					top += cap;
					bottom -= cap;
				} else {
					int cap = (w - (h * 3 / 2)) / 2;

					left += cap;
					right -= cap;
				}
			}

			c.layout(left, top, right, bottom);
		}
	}

	/** 二等分画面显示(2X1), 中间留有缝隙 */
	protected void layoutOneByOneView(int l, int t, int r, int b) {
		View c = null;
		int count = getChildCount();

		int w = r - l;
		int h = b - t;

		for (int i = count -1; i >= 0; i--) {
			c = getChildAt(i);

			int left = 0;
			int top = 0;
			int right = 0;
			int bottom = 0;
			switch (i) {
			case 0: {
				left = l + mScreenSpace;
				top = t + (h / 4) + mScreenSpace;
				right = w / 2 + l - mScreenSpace/2;
				bottom = t + (3 * h / 4) - mScreenSpace;

			}
			break;

			case 1: {
				left = w / 2 + l + mScreenSpace / 2;
				top = t + (h / 4) + mScreenSpace;
				right = r - mScreenSpace;
				bottom = t + (3 * h / 4) - mScreenSpace;
			}
			break;

			default:
				c.setVisibility(View.GONE);
				continue;
			}

			c.setVisibility(View.VISIBLE);
			c.layout(left, top, right, bottom);
		}
	}

	/** 四等分画面显示(2X2) */
	protected void layoutTwoByTwoView(int l, int t, int r, int b) {
		View c = null;
		int count = getChildCount();

		int w = r - l;
		int h = b - t;

		for (int i = count -1; i >= 0; i--) {
			c = getChildAt(i);

			int left = 0;
			int top = 0;
			int right = 0;
			int bottom = 0;
			switch (i) {
			case 0: {
				left = l + mScreenSpace;
				top = t + mScreenSpace;
				right = w / 2 + l - mScreenSpace/2;
				bottom = t + h / 2 - mScreenSpace/2;
			}
			break;

			case 1: {
				left = w / 2 + l + mScreenSpace / 2;
				top = t + mScreenSpace;
				right = r - mScreenSpace;
				bottom = t + h / 2 - mScreenSpace / 2;
			}
			break;

			case 2: {
				left = l + mScreenSpace;
				top = t + h / 2 + mScreenSpace / 2;
				right = w / 2 + l - mScreenSpace / 2;
				bottom = b - mScreenSpace;
			}
			break;

			case 3: {
				left = w / 2 + l + mScreenSpace / 2;
				top = t + h / 2 + mScreenSpace / 2;
				right = r - mScreenSpace;
				bottom = b - mScreenSpace;
			}
			break;

			default:
				c.setVisibility(View.GONE);
				continue;
			}

			c.setVisibility(View.VISIBLE);
			c.layout(left, top, right, bottom);
		}
	}

	/** 1大3小画面显示(左1右3显示) */
	protected void layoutL1_R3View(int l, int t, int r, int b) {
		View c = null;
		int count = getChildCount();

		int w = r - l;
		int h = b - t;

		for (int i = count -1; i >= 0; i--) {
			c = getChildAt(i);

			int left = 0;
			int top = 0;
			int right = 0;
			int bottom = 0;
			switch (i) {
			case 0: {
				left = l + mScreenSpace;
				top = t + mScreenSpace;
				right = (w * 2 / 3) + l - mScreenSpace / 2;
				bottom = b - mScreenSpace;
			}
			break;

			case 1: {
				left = (w * 2 / 3) + l + mScreenSpace / 2;
				top = t + mScreenSpace;
				right = r - mScreenSpace;
				bottom = t + (h / 3) - mScreenSpace / 2;
			}
			break;

			case 2: {
				left = (w * 2 / 3) + l + mScreenSpace / 2;
				top = t + (h / 3) + mScreenSpace / 2;
				right = r - mScreenSpace;
				bottom = t + (h * 2 / 3) - mScreenSpace / 2;
			}
			break;

			case 3: {
				left = (w * 2 / 3) + l + mScreenSpace / 2;
				top = t + (h * 2 / 3) + mScreenSpace / 2;
				right = r - mScreenSpace;
				bottom = b - mScreenSpace;
			}
			break;

			default:
				c.setVisibility(View.GONE);
				continue;
			}

			c.setVisibility(View.VISIBLE);
			c.layout(left, top, right, bottom);
		}
	}

	/** 1大3小画面显示(底1上3显示) */
	protected void layoutB1_T3View(int l, int t, int r, int b) {
		View c = null;
		int count = getChildCount();

		int w = r - l;
		int h = b - t;

		for (int i = 0; i < count; i++) {
			c = getChildAt(i);

			int left = 0;
			int top = 0;
			int right = 0;
			int bottom = 0;
			switch (i) {
			case 0: {
				left = mScreenSpace;
				top = h / 3 + mScreenSpace / 2;
				right = w - mScreenSpace;
				bottom = h - mScreenSpace;
			}
			break;

			case 1: {
				left = mScreenSpace;
				top = mScreenSpace;
				right = w / 3 - mScreenSpace / 2;
				bottom = h / 3 - mScreenSpace / 2;
			}
			break;

			case 2: {
				left = w / 3 + mScreenSpace / 2;
				top = mScreenSpace;
				right = w * 2 / 3 - mScreenSpace / 2;
				bottom = h / 3 - mScreenSpace / 2;
			}
			break;

			case 3: {
				left = w * 2 / 3 + mScreenSpace / 2;
				top = mScreenSpace;
				right = w - mScreenSpace;
				bottom = h / 3 - mScreenSpace / 2;
			}
			break;

			default:
				c.setVisibility(View.GONE);
				continue;
			}

			c.setVisibility(View.VISIBLE);
			c.layout(left, top, right, bottom);
		}
	}

	/** 1大4小画面显示(左1右4显示) */
	protected void layoutL1_R4View(int l, int t, int r, int b) {
		View c = null;
		int count = getChildCount();

		int w = r - l;
		int h = b - t;

		for (int i = 0; i < count; i++) {
			c = getChildAt(i);

			int left = 0;
			int top = 0;
			int right = 0;
			int bottom = 0;
			switch (i) {
			case 0: {
				left = mScreenSpace;
				top = mScreenSpace;
				right = w * 3 / 4 - mScreenSpace / 2;
				bottom = h - mScreenSpace;
			}
			break;

			case 1: {
				left = w * 3 / 4 + mScreenSpace / 2;
				top = mScreenSpace;
				right = w - mScreenSpace;
				bottom = h / 4 - mScreenSpace / 2;
			}
			break;

			case 2: {
				left = w * 3 / 4 + mScreenSpace / 2;
				top = h / 4 + mScreenSpace / 2;
				right = w - mScreenSpace;
				bottom = h / 2 - mScreenSpace / 2;
			}
			break;

			case 3: {
				left = w * 3 / 4 + mScreenSpace / 2;
				top = h / 2 + mScreenSpace / 2;
				right = w - mScreenSpace;
				bottom = h * 3 / 4 - mScreenSpace / 2;
			}
			break;

			case 4: {
				left = w * 3 / 4 + mScreenSpace / 2;
				top = h * 3 / 4 + mScreenSpace / 2;
				right = w - mScreenSpace;
				bottom = h - mScreenSpace;
			}
			break;

			default:
				c.setVisibility(View.GONE);
				continue;
			}

			c.setVisibility(View.VISIBLE);
			c.layout(left, top, right, bottom);
		}
	}

	/** 1大4小画面显示(底1上4显示) */
	protected void layoutB1_T4View(int l, int t, int r, int b) {
		View c = null;
		int count = getChildCount();

		int w = r - l;
		int h = b - t;

		for (int i = 0; i < count; i++) {
			c = getChildAt(i);

			int left = 0;
			int top = 0;
			int right = 0;
			int bottom = 0;
			switch (i) {
			case 0: {
				left = mScreenSpace;
				top = h / 3 + mScreenSpace / 2;
				right = w - mScreenSpace;
				bottom = h - mScreenSpace;
			}
			break;

			case 1: {
				left = mScreenSpace;
				top = mScreenSpace;
				right = w / 4 - mScreenSpace / 2;
				bottom = h / 3 - mScreenSpace / 2;
			}
			break;

			case 2: {
				left = w / 4 + mScreenSpace / 2;
				top = mScreenSpace;
				right = w / 2 - mScreenSpace / 2;
				bottom = h / 3 - mScreenSpace / 2;
			}
			break;

			case 3: {
				left = w / 2 + mScreenSpace / 2;
				top = mScreenSpace;
				right = w * 3 / 4 - mScreenSpace / 2;
				bottom = h / 3 - mScreenSpace / 2;
			}
			break;

			case 4: {
				left = w * 3 / 4 + mScreenSpace / 2;
				top = mScreenSpace;
				right = w - mScreenSpace;
				bottom = h / 3 - mScreenSpace / 2;
			}
			break;

			default:
				c.setVisibility(View.GONE);
				continue;
			}

			c.setVisibility(View.VISIBLE);
			c.layout(left, top, right, bottom);
		}
	}

	/** 1大5小画面显示(左上1, 右侧2, 底部3) */
	protected void layoutLT1_RD5View(int l, int t, int r, int b) {
		View c = null;
		int count = getChildCount();

		int w = r - l;
		int h = b - t;

		for (int i = 0; i < count; i++) {
			c = getChildAt(i);

			int left = 0;
			int top = 0;
			int right = 0;
			int bottom = 0;
			switch (i) {
			case 0: {
				left = mScreenSpace;
				top = mScreenSpace;
				right = (w * 2 / 3) - mScreenSpace / 2;
				bottom = (h * 2 / 3) - mScreenSpace / 2;
			}
			break;

			case 1: {
				left = (w * 2 / 3) + mScreenSpace / 2;
				top = mScreenSpace;
				right = w - mScreenSpace;
				bottom = h / 3 - mScreenSpace / 2;
			}
			break;

			case 2: {
				left = (w * 2 / 3) + mScreenSpace / 2;
				top = h / 3 + mScreenSpace / 2;
				right = w - mScreenSpace;
				bottom = (h * 2 / 3) - mScreenSpace / 2;
			}
			break;

			case 3: {
				left = mScreenSpace;
				top = (h * 2 / 3) + mScreenSpace / 2;
				right = w / 3 - mScreenSpace / 2;
				bottom = h - mScreenSpace;
			}
			break;

			case 4: {
				left = w / 3 + mScreenSpace / 2;
				top = (h * 2 / 3) + mScreenSpace / 2;
				right = (w * 2 / 3) - mScreenSpace / 2;
				bottom = h - mScreenSpace;
			}
			break;

			case 5: {
				left = (w * 2 / 3) + mScreenSpace / 2;
				top = (h * 2 / 3) + mScreenSpace / 2;
				right = w - mScreenSpace;
				bottom = h - mScreenSpace;
			}
			break;

			default:
				c.setVisibility(View.GONE);
				continue;
			}

			c.setVisibility(View.VISIBLE);
			c.layout(left, top, right, bottom);
		}
	}
}
