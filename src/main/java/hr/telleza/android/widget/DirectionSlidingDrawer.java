/*
 * Slides a content child in and out beside a handle child along one of four directions, driven by
 * dragging, tapping or the public toggle methods. The constructor reads the direction, offsets and
 * child ids from styled attributes, and onFinishInflate resolves the two children. onMeasure and
 * onLayout place the handle at its open or closed rest spot from mOpened. A touch on the handle is
 * claimed in onInterceptTouchEvent, which calls startAnimation to begin tracking; onTouchEvent
 * drags the handle and, on release, turns the fling into a call to settle. settle picks an
 * acceleration and posts MSG_ANIMATE frames; incrementAnimation integrates each frame until a
 * bound is crossed, then handleOpened or handleClosed snaps the handle and flips mOpened.
 */
package hr.telleza.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;

import hr.telleza.android.R;

/**
 * Positions in mPosition, and those passed to moveHandle, are the handle's top edge (vertical) or
 * left edge (horizontal) in this view's coordinates, so every direction-specific bound below is
 * expressed in that one coordinate.
 */
public class DirectionSlidingDrawer extends ViewGroup {
	private static final String TAG = DirectionSlidingDrawer.class.getSimpleName();
	// Values of the orientation attribute, named after the way the content slides in when opening
	private static final int DIRECTION_LEFT_TO_RIGHT = 0;
	private static final int DIRECTION_BOTTOM_TO_TOP = 1;
	private static final int DIRECTION_RIGHT_TO_LEFT = 2;
	private static final int DIRECTION_TOP_TO_BOTTOM = 3;
	/**
	 * These thresholds are density-independent; the constructor scales each by display density and
	 * rounds, e.g. TAP_THRESHOLD 6 at density 2.0 gives 6 * 2 + 0.5 = 12.5, so mTouchSlop is 12
	 * pixels.
	 */
	private static final int TAP_THRESHOLD = 6;
	private static final float MAXIMUM_TAP_VELOCITY = 100;
	private static final float MAXIMUM_MINOR_VELOCITY = 150;
	private static final float MAXIMUM_MAJOR_VELOCITY = 200;
	private static final float MAXIMUM_ACCELERATION = 2000;
	/**
	 * Scaled into mVelocityUnits, the time unit in milliseconds handed to
	 * VelocityTracker.computeCurrentVelocity, so at density 2 the tracked velocities are pixels
	 * per 2000 ms.
	 */
	private static final int VELOCITY_UNITS = 1000;
	static final int MSG_ANIMATE = 1000;
	/**
	 * Integer division, so frames are spaced 16 ms apart.
	 */
	private static final int ANIMATION_FRAME_DURATION = 1000 / 60;
	// Special positions for moveHandle: fully opened and fully closed
	private static final int EXPANDED_FULL_OPEN = -10001;
	/**
	 * moveHandle tests position against these sentinels before treating it as a coordinate, so a
	 * real position equal to either would be taken as a full open or close.
	 */
	private static final int COLLAPSED_FULL_CLOSED = -10002;
	/**
	 * Animation state along the sliding axis; incrementAnimation measures time in seconds, so
	 * velocity is pixels per second and acceleration pixels per second squared.
	 */
	float mVelocity;
	float mAcceleration;
	float mPosition;
	/**
	 * Uptime in milliseconds of the last integration step, and the time the next MSG_ANIMATE
	 * message is due.
	 */
	long mLastFrameTime;
	long mNextFrameTime;
	/**
	 * Distance from the handle's leading edge to the finger at ACTION_DOWN; subtracting it on
	 * ACTION_MOVE keeps the handle under the same point of the finger.
	 */
	private int mTouchOffset;
	/**
	 * Read as floats and truncated. The closed handle sits mCollapsedOffset pixels beyond its
	 * edge, and the open handle stops mContentOffset pixels short of the far edge, e.g.
	 * LEFT_TO_RIGHT closed at left -mCollapsedOffset and open at width - handleWidth -
	 * mContentOffset.
	 */
	int mCollapsedOffset;
	int mContentOffset;

	/**
	 * True from a touch down or startAnimation until settle; onLayout does nothing while it is
	 * set.
	 */
	private boolean mTracking;
	/**
	 * When set, both touch handlers return false at once.
	 */
	boolean mLocked;
	boolean mAnimating;
	boolean mVertical;
	/**
	 * True for LEFT_TO_RIGHT and TOP_TO_BOTTOM, where opening raises the handle position; the
	 * other two directions open by lowering it.
	 */
	boolean mReversed;
	/**
	 * Changed only by handleOpened and handleClosed.
	 */
	boolean mOpened;

	private View mHandle;
	/**
	 * Optional child; when present, a touch must also fall inside its adjusted rectangle, and the
	 * click listener goes on it instead of on the handle.
	 */
	private View mHandleClickView;
	private View mContent;

	private int mHandlePadding;

	/**
	 * Handle size cached at the end of each onLayout; stays zero before the first layout, yet
	 * settle, moveHandle and the tap test rely on it.
	 */
	private int mHandleWidth;
	private int mHandleHeight;

	private final int mTouchSlop;
	private final int mMinimumTapVelocity;
	private final int mMaximumMinorVelocity;
	private final int mMaximumMajorVelocity;
	private final int mMaximumAcceleration;
	private final int mVelocityUnits;
	/**
	 * Filled and cleared again within each onInterceptTouchEvent call, so it holds the
	 * handle-to-click-view offset only during that call.
	 */
	private Integer mClickViewOffset = null;

	private OnDrawerOpenListener mOpenListener;
	private OnDrawerCloseListener mCloseListener;
	private OnDrawerScrollListener mScrollListener;

	/**
	 * Read only in onLayout, to place the handle across the sliding axis.
	 */
	private Side mHandleGravity = Side.CENTER;
	private final int mContentId;
	private final int mHandleId;
	/**
	 * Reused by onInterceptTouchEvent and moveHandle so no Rect is allocated per touch event or
	 * frame.
	 */
	private final Rect mHandleHitRect = new Rect();
	private final Rect mInvalidRect = new Rect();
	private final int mHandleClickViewId;

	private VelocityTracker mVelocityTracker;
	/**
	 * Receives the MSG_ANIMATE messages posted by settle and incrementAnimation.
	 */
	final Handler mHandler = new DrawerHandler(this);
	private boolean mAllowSingleTapSound = true;
	boolean mAnimateOnTap = true;
	/**
	 * One of the DIRECTION_* values; every layout, drawing and movement switch branches on it.
	 */
	private int mOrientation;

	public DirectionSlidingDrawer(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.d);
	}

	public DirectionSlidingDrawer(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		// Attribute indices as this constructor uses them: 0 handle id, 1 click view id, 2 content
		// id, 3 direction, 4 collapsed offset, 5 content offset, 6 tap sound, 7 animate on tap.
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.g, defStyle, 0);

		mOrientation = a.getInt(R.styleable.g_direction, DIRECTION_TOP_TO_BOTTOM);

		mVertical = mOrientation == DIRECTION_BOTTOM_TO_TOP
				|| mOrientation == DIRECTION_TOP_TO_BOTTOM;
		mReversed = mOrientation == DIRECTION_LEFT_TO_RIGHT
				|| mOrientation == DIRECTION_TOP_TO_BOTTOM;

		requestLayout();
		invalidate();

		mVertical = mOrientation == DIRECTION_TOP_TO_BOTTOM
				|| mOrientation == DIRECTION_BOTTOM_TO_TOP;
		mCollapsedOffset = (int) a.getFloat(R.styleable.g_collapsedOffset, .0f);
		mContentOffset = (int) a.getFloat(R.styleable.g_contentOffset, .0f);

		mAllowSingleTapSound = a.getBoolean(R.styleable.g_allowSingleTap, true);
		mAnimateOnTap = a.getBoolean(R.styleable.g_animateOnTap, true);

		// Handle and content ids are both required and must differ; inflation fails with
		// IllegalArgumentException otherwise.
		int handleId = a.getResourceId(R.styleable.g_handle, 0);
		if (handleId == 0) {
			throw new IllegalArgumentException(
					"The handle attribute is required and must refer "
							+ "to a valid child.");
		}

		int contentId = a.getResourceId(R.styleable.g_content, 0);
		if (contentId == 0) {
			throw new IllegalArgumentException(
					"The content attribute is required and must refer "
							+ "to a valid child.");
		}

		if (handleId == contentId) {
			throw new IllegalArgumentException(
					"The content and handle attributes must refer "
							+ "to different children.");
		}
		mHandleId = handleId;
		mContentId = contentId;
		// Zero means no click view; onFinishInflate only looks it up when the id is positive.
		mHandleClickViewId = a.getResourceId(R.styleable.g_handleClickView, 0);

		final float density = getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest, e.g. at density 1.5 the major velocity
		// is 200 * 1.5 + 0.5 = 300.5, stored as 300.
		mTouchSlop = (int) (TAP_THRESHOLD * density + 0.5f);
		mMinimumTapVelocity = (int) (MAXIMUM_TAP_VELOCITY * density + 0.5f);
		mMaximumMinorVelocity = (int) (MAXIMUM_MINOR_VELOCITY * density + 0.5f);
		mMaximumMajorVelocity = (int) (MAXIMUM_MAJOR_VELOCITY * density + 0.5f);
		mMaximumAcceleration = (int) (MAXIMUM_ACCELERATION * density + 0.5f);
		mVelocityUnits = (int) (VELOCITY_UNITS * density + 0.5f);

		// Turns off the group's always-on child drawing cache; dispatchDraw reads the content's
		// own cache, built in ensureContentLaidOut.
		setAlwaysDrawnWithCacheEnabled(false);
		// Recycled only after every attribute has been read, since the TypedArray must not be used
		// afterwards.
		a.recycle();

		if (isInEditMode()) {
		}
	}

	/**
	 * The velocity has magnitude mMaximumAcceleration and points toward open: positive when
	 * reversed, where open is the larger position, negative otherwise. From the closed state,
	 * settle keeps that sign as the acceleration.
	 */
	private void animateOpen(int position) {
		startAnimation(position);
		int factor = mReversed ? 1 : -1;
		settle(position, factor * mMaximumAcceleration, true);
	}

	/**
	 * Picks the sign of mAcceleration, then zeroes any velocity pointing against it so the motion
	 * never first runs backwards. From closed, acceleration is negative unless velocity exceeds
	 * mMaximumMajorVelocity, or the position is past half the extent and velocity is above its
	 * negative. E.g. extent 800, major 200: at position 300 with velocity 50 it is negative and
	 * velocity becomes 0; at 500 with velocity 50 it is positive. From open, flip forces the
	 * closing sign; otherwise a small velocity near the open end keeps it opening.
	 */
	private void settle(int position, float velocity, boolean flip) {
		mPosition = position;
		mVelocity = velocity;
		// Extent along the sliding axis: height when vertical, width otherwise.
		int extent = mVertical ? getHeight() : getWidth();
		if (mOpened) {
			if (mReversed) {
				if (!flip && !(velocity < -mMaximumMajorVelocity)
						&& (position >= extent / 2 || !(velocity < mMaximumMajorVelocity))) {
					mAcceleration = mMaximumAcceleration;
					if (mVelocity < .0f) {
						mVelocity = 0.0f;
					}
				} else {
					mAcceleration = -mMaximumAcceleration;
					if (mVelocity > .0f) {
						mVelocity = 0.0f;
					}
				}
			} else {
				int handleExtent = mVertical ? mHandleHeight : mHandleWidth;
				if (!flip && !(velocity > mMaximumMajorVelocity)
						&& (position <= mContentOffset + handleExtent || !(velocity > -mMaximumMajorVelocity))) {
					mAcceleration = -mMaximumAcceleration;
					if (mVelocity > .0f) {
						mVelocity = 0.0f;
					}
				} else {
					mAcceleration = mMaximumAcceleration;
					if (mVelocity < .0f) {
						mVelocity = 0.0f;
					}
				}
			}
		} else {
			if (!(velocity > mMaximumMajorVelocity)
					&& (position <= extent / 2 || !(velocity > -mMaximumMajorVelocity))) {
				mAcceleration = -mMaximumAcceleration;
				if (mVelocity > .0f) {
					mVelocity = 0.0f;
				}
			} else {
				mAcceleration = mMaximumAcceleration;
				if (mVelocity < .0f) {
					mVelocity = 0.0f;
				}
			}
		}

		// The first frame is due one frame after now; earlier MSG_ANIMATE messages are removed so
		// only one frame chain runs.
		mNextFrameTime = (mLastFrameTime = SystemClock.uptimeMillis())
				+ ANIMATION_FRAME_DURATION;
		mAnimating = true;
		mHandler.removeMessages(MSG_ANIMATE);
		mHandler.sendMessageAtTime(mHandler.obtainMessage(MSG_ANIMATE),
				mNextFrameTime);
		// Ends the drag: clears the handle's pressed state, stops tracking and recycles the
		// tracker that startAnimation obtained.
		mHandle.setPressed(false);
		mTracking = false;
		if (mScrollListener != null) {
			OnDrawerScrollListener scrollListener = mScrollListener;
		}
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}

	}

	/**
	 * Mirror of animateOpen: the velocity points toward closed, and flip makes settle choose the
	 * closing acceleration from the open state.
	 */
	private void animateClose(int position) {
		startAnimation(position);
		int factor = mReversed ? -1 : 1;
		settle(position, factor * mMaximumAcceleration, true);
	}

	/**
	 * Same coordinate that mPosition and moveHandle use.
	 */
	private int getHandlePosition() {
		return mVertical ? mHandle.getTop() : mHandle.getLeft();
	}

	/**
	 * Marks tracking and obtains a fresh VelocityTracker, which settle recycles. From closed,
	 * seeds mPosition at the collapsed spot for the direction, moves the handle there and resets
	 * the frame clock without posting a message; the frame chain starts only when settle runs, and
	 * settle also replaces the velocity and acceleration set here. From open, stops any running
	 * animation and moves the handle to the given position.
	 */
	private void startAnimation(int position) {
		mTracking = true;
		mVelocityTracker = VelocityTracker.obtain();
		boolean opening = !mOpened;
		if (opening) {
			mAcceleration = mMaximumAcceleration;
			mVelocity = mMaximumMajorVelocity;
			switch (mOrientation) {
			case DIRECTION_LEFT_TO_RIGHT:
				mPosition = -mCollapsedOffset;
				break;
			case DIRECTION_BOTTOM_TO_TOP:
				// Same closed top that onLayout uses for this direction; the right-to-left case
				// below matches onLayout's closed left likewise.
				mPosition = mCollapsedOffset + getHeight() - mHandleHeight;
				break;
			case DIRECTION_RIGHT_TO_LEFT:
				mPosition = mCollapsedOffset + getWidth() - mHandleWidth;
				break;
			case DIRECTION_TOP_TO_BOTTOM:
				mPosition = -mCollapsedOffset;
				break;
			}
			moveHandle((int) mPosition);
			mAnimating = true;
			mHandler.removeMessages(MSG_ANIMATE);
			long now = SystemClock.uptimeMillis();
			mLastFrameTime = now;
			mNextFrameTime = now + ANIMATION_FRAME_DURATION;
			mAnimating = true;
		} else {
			if (mAnimating) {
				mAnimating = false;
				mHandler.removeMessages(MSG_ANIMATE);
			}
			moveHandle(position);
		}
	}

	/**
	 * Advances one frame with constant-acceleration motion over the real elapsed time t in
	 * seconds. E.g. v 0, a 2000 and t 0.016 move the handle 0.5 * 2000 * 0.016 * 0.016 = 0.256 px
	 * and leave v at 32. Crossing the open or closed bound stops the animation and snaps the
	 * drawer; otherwise the handle moves and the next frame is posted.
	 */
	static void incrementAnimation(DirectionSlidingDrawer drawer) {
		if (drawer.mAnimating) {
			long now = SystemClock.uptimeMillis();
			float t = (now - drawer.mLastFrameTime) / 1000.0f;
			final float position = drawer.mPosition;
			final float v = drawer.mVelocity;
			final float a = drawer.mAcceleration;
			drawer.mPosition = position + (v * t) + (0.5f * a * t * t);
			drawer.mVelocity = v + (a * t);
			drawer.mLastFrameTime = now;

			// Reversed directions open upward, so reaching extent - mContentOffset means open and
			// dropping below -mCollapsedOffset means closed. The other directions use the mirrored
			// bounds, e.g. extent 800 with zero offsets closes at 799 and opens below 0.
			if (drawer.mReversed) {
				if (drawer.mPosition >= (drawer.mVertical ? drawer.getHeight() : drawer.getWidth())
						- drawer.mContentOffset) {
					drawer.mAnimating = false;
					drawer.handleOpened();
				} else if (drawer.mPosition < -drawer.mCollapsedOffset) {
					drawer.mAnimating = false;
					drawer.handleClosed();
				} else {
					drawer.moveHandle((int) drawer.mPosition);
					// The due time advances by a fixed step, keeping frames on a regular schedule
					// even when one runs late; the late time is still covered because t is
					// measured.
					drawer.mNextFrameTime += ANIMATION_FRAME_DURATION;
					drawer.mHandler.sendMessageAtTime(drawer.mHandler.obtainMessage(MSG_ANIMATE),
							drawer.mNextFrameTime);
				}
			} else {
				if (drawer.mPosition >= (drawer.mVertical ? drawer.getHeight() : drawer.getWidth())
						+ drawer.mCollapsedOffset - 1) {
					drawer.mAnimating = false;
					drawer.handleClosed();
				} else if (drawer.mPosition < drawer.mContentOffset) {
					drawer.mAnimating = false;
					drawer.handleOpened();
				} else {
					drawer.moveHandle((int) drawer.mPosition);
					drawer.mNextFrameTime += ANIMATION_FRAME_DURATION;
					drawer.mHandler.sendMessageAtTime(drawer.mHandler.obtainMessage(MSG_ANIMATE),
							drawer.mNextFrameTime);
				}
			}
		}
	}

	/**
	 * Skipped while animating. If the content wants layout, it is measured exactly to the space
	 * the handle and mContentOffset leave, e.g. height 1000, handle 100, offset 50 gives 850 px,
	 * and laid out. Then a pre-draw pass is forced, the drawing cache is built and the content
	 * hidden, so dispatchDraw can paint the cached bitmap during tracking and animation.
	 */
	private void ensureContentLaidOut() {
		if (!mAnimating) {
			View content = mContent;
			View handle = mHandle;
			if (content.isLayoutRequested()) {
				int topDelta = 0;
				int leftDelta = 0;
				int bottomDelta = 0;
				int rightDelta = 0;

				int contentExtent = 0;
				if (mVertical) {
					topDelta = handle.getHeight();
					contentExtent = getBottom() - getTop() - topDelta - mContentOffset;
					int widthSpec = MeasureSpec.makeMeasureSpec(getRight()
							- getLeft(), MeasureSpec.EXACTLY);
					int heightSpec = MeasureSpec.makeMeasureSpec(contentExtent,
							MeasureSpec.EXACTLY);
					content.measure(widthSpec, heightSpec);
					// Top-to-bottom content ends where the remaining space ends; bottom-to-top
					// content starts just past the handle plus the offset.
					if (mOrientation == DIRECTION_TOP_TO_BOTTOM) {
						content.layout(rightDelta, contentExtent
								- content.getMeasuredHeight(),
								leftDelta + content.getMeasuredWidth(),
								contentExtent);
					} else {
						content.layout(leftDelta, topDelta + mContentOffset,
								leftDelta + content.getMeasuredWidth(),
								topDelta + mContentOffset
										+ content.getMeasuredHeight());
					}
				} else {
					leftDelta = handle.getWidth();
					contentExtent = getRight() - getLeft() - leftDelta - mContentOffset;
					int widthSpec = MeasureSpec.makeMeasureSpec(contentExtent,
							MeasureSpec.EXACTLY);
					int heightSpec = MeasureSpec.makeMeasureSpec(getBottom()
							- getTop(), MeasureSpec.EXACTLY);
					content.measure(widthSpec, heightSpec);
					// Right-to-left content starts past the handle plus the offset; left-to-right
					// content ends at the remaining width.
					if (mOrientation == DIRECTION_RIGHT_TO_LEFT) {
						content.layout(
								leftDelta + mContentOffset,
								rightDelta,
								leftDelta + mContentOffset
										+ content.getMeasuredWidth(),
								bottomDelta + content.getMeasuredHeight());
					} else {
						content.layout(contentExtent - content.getMeasuredWidth(),
								topDelta, contentExtent, bottomDelta
										+ content.getMeasuredHeight());
					}
				}
			}
			// Runs on every call while not animating, even when no layout was needed, so the cache
			// is rebuilt each time.
			ViewTreeObserver vto = content.getViewTreeObserver();
			vto.dispatchOnPreDraw();
			content.buildDrawingCache();
			// Hidden while idle; handleOpened makes it visible again.
			content.setVisibility(View.GONE);
		}
	}

	/**
	 * Moves the handle along the axis, clamping the target between the closed and open bounds for
	 * the direction. The two sentinels snap straight to an end and invalidate everything;
	 * otherwise only the region around the move is repainted. E.g. LEFT_TO_RIGHT with width 600,
	 * handle 60 and zero offsets caps the left edge at 540, so position 700 moves the handle to
	 * 540.
	 */
	final void moveHandle(int position) {
		final View handle = mHandle;
		final View content = mContent;

		switch (mOrientation) {
		case DIRECTION_LEFT_TO_RIGHT:
			if (position == EXPANDED_FULL_OPEN) {
				handle.offsetLeftAndRight(getRight() - getLeft()
						- mContentOffset - mHandleWidth - handle.getLeft());
				invalidate();
			} else if (position == COLLAPSED_FULL_CLOSED) {
				handle.offsetLeftAndRight(-mCollapsedOffset
						- handle.getLeft());
				invalidate();
			} else {
				final int left = handle.getLeft();
				int deltaX = position - left;
				if (position < -mCollapsedOffset) {
					deltaX = -mCollapsedOffset - left;
				} else if (position > getRight() - getLeft() - mContentOffset
						- mHandleWidth) {
					deltaX = getRight() - getLeft() - mContentOffset
							- mHandleWidth - left;
				}
				handle.offsetLeftAndRight(deltaX);

				final Rect handleHitRect = mHandleHitRect;
				final Rect invalRect = mInvalidRect;

				handle.getHitRect(handleHitRect);
				invalRect.set(handleHitRect);
				// The dirty region is the handle's new rectangle joined with its old one (shifted
				// back by the delta) and the strip beside the old handle as wide as the content.
				invalRect.union(handleHitRect.left - deltaX,
						handleHitRect.top, handleHitRect.right - deltaX,
						handleHitRect.bottom);
				invalRect.union(handleHitRect.right - deltaX, 0,
						handleHitRect.right - deltaX + content.getWidth(),
						getHeight());
				invalidate(invalRect);
			}
			break;
		case DIRECTION_BOTTOM_TO_TOP:
			if (position == EXPANDED_FULL_OPEN) {
				handle.offsetTopAndBottom(mContentOffset - handle.getTop());
				invalidate();
			} else if (position == COLLAPSED_FULL_CLOSED) {
				handle.offsetTopAndBottom(mCollapsedOffset + getBottom()
						- getTop() - mHandleHeight - handle.getTop());
				invalidate();
			} else {
				final int top = handle.getTop();
				int deltaY = position - top;
				if (position < mContentOffset) {
					deltaY = mContentOffset - top;
				} else if (deltaY > mCollapsedOffset + getBottom() - getTop()
						- mHandleHeight - top) {
					deltaY = mCollapsedOffset + getBottom() - getTop()
							- mHandleHeight - top;
				}
				handle.offsetTopAndBottom(deltaY);

				final Rect handleHitRect = mHandleHitRect;
				final Rect invalRect = mInvalidRect;

				handle.getHitRect(handleHitRect);
				invalRect.set(handleHitRect);
				invalRect.union(handleHitRect.left, handleHitRect.top - deltaY,
						handleHitRect.right, handleHitRect.bottom - deltaY);
				invalRect.union(0, handleHitRect.bottom - deltaY, getWidth(),
						handleHitRect.bottom - deltaY + content.getHeight());
				invalidate(invalRect);
			}
			break;
		case DIRECTION_TOP_TO_BOTTOM:
			if (position == EXPANDED_FULL_OPEN) {
				handle.offsetTopAndBottom(getBottom() - getTop()
						- mContentOffset - mHandleHeight - handle.getTop());
				invalidate();
			} else if (position == COLLAPSED_FULL_CLOSED) {
				handle.offsetTopAndBottom(-mCollapsedOffset - handle.getTop());
				invalidate();
			} else {
				final int top = handle.getTop();
				int deltaY = position - top;
				// Open here is the larger position, so the lower clamp is the closed spot
				// -mCollapsedOffset and the upper one is height - mContentOffset - mHandleHeight.
				if (position < -mCollapsedOffset) {
					deltaY = -mCollapsedOffset - top;
				} else if (position > getBottom() - getTop() - mContentOffset
						- mHandleHeight) {
					deltaY = getBottom() - getTop() - mContentOffset
							- mHandleHeight - top;
				}
				handle.offsetTopAndBottom(deltaY);

				final Rect handleHitRect = mHandleHitRect;
				final Rect invalRect = mInvalidRect;

				handle.getHitRect(handleHitRect);
				invalRect.set(handleHitRect);
				invalRect.union(handleHitRect.left, handleHitRect.top - deltaY,
						handleHitRect.right, handleHitRect.bottom - deltaY);
				invalRect.union(0, handleHitRect.bottom - deltaY, getWidth(),
						handleHitRect.bottom - deltaY + content.getHeight());
				invalidate();
			}
			break;
		case DIRECTION_RIGHT_TO_LEFT:
			if (position == EXPANDED_FULL_OPEN) {
				handle.offsetLeftAndRight(mContentOffset - handle.getLeft());
				invalidate();
			} else if (position == COLLAPSED_FULL_CLOSED) {
				handle.offsetLeftAndRight(mCollapsedOffset + getRight() - getLeft()
						- mHandleWidth - handle.getLeft());
				invalidate();
			} else {
				final int left = handle.getLeft();
				int deltaX = position - left;
				// Open is the smaller position here, so mContentOffset is the lower bound and the
				// collapsed left edge the upper.
				if (position < mContentOffset) {
					deltaX = mContentOffset - left;
				} else if (deltaX > mCollapsedOffset + getRight() - getLeft()
						- mHandleWidth - left) {
					deltaX = mCollapsedOffset + getRight() - getLeft()
							- mHandleWidth - left;
				}
				handle.offsetLeftAndRight(deltaX);

				final Rect handleHitRect = mHandleHitRect;
				final Rect invalRect = mInvalidRect;

				handle.getHitRect(handleHitRect);
				invalRect.set(handleHitRect);
				invalRect.union(handleHitRect.left - deltaX,
						handleHitRect.top, handleHitRect.right - deltaX,
						handleHitRect.bottom);
				invalRect.union(handleHitRect.right - deltaX, 0,
						handleHitRect.right - deltaX + content.getWidth(),
						getHeight());
				invalidate(invalRect);
			}
			break;

		}

	}

	/**
	 * Snaps closed, hides the content and drops its drawing cache. mOpened changes only if the
	 * drawer was open, so repeated calls are harmless.
	 */
	final void handleClosed() {
		moveHandle(COLLAPSED_FULL_CLOSED);
		mContent.setVisibility(View.GONE);
		mContent.destroyDrawingCache();
		if (mOpened) {
			mOpened = false;
			if (mCloseListener != null) {
				OnDrawerCloseListener closeListener = mCloseListener;
			}
		}
	}

	/**
	 * Snaps open and shows the content; the drawing cache is kept, unlike on close.
	 */
	final void handleOpened() {
		moveHandle(EXPANDED_FULL_OPEN);
		mContent.setVisibility(View.VISIBLE);
		if (!mOpened) {
			mOpened = true;
			if (mOpenListener != null) {
				OnDrawerOpenListener openListener = mOpenListener;
			}
		}
	}

	/**
	 * The handle is always drawn first. While tracking or animating, the content is painted beside
	 * the handle from its cached bitmap, e.g. top-to-bottom puts the bitmap's bottom at the
	 * handle's top. Without a cache the canvas is translated and the content view drawn directly.
	 * When idle it is drawn only if open, at its laid-out position.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		final long drawingTime = getDrawingTime();
		final View handle = mHandle;
		final int orientation = mOrientation;
		drawChild(canvas, handle, drawingTime);

		if (mTracking || mAnimating) {
			final Bitmap cache = mContent.getDrawingCache();
			if (cache != null) {
				switch (orientation) {
				case DIRECTION_BOTTOM_TO_TOP:
					canvas.drawBitmap(cache, 0, handle.getBottom(), null);
					break;
				case DIRECTION_LEFT_TO_RIGHT:
					canvas.drawBitmap(cache, handle.getLeft()
							- cache.getWidth(), 0, null);
					break;
				case DIRECTION_RIGHT_TO_LEFT:
					canvas.drawBitmap(cache, handle.getRight(), 0, null);
					break;
				case DIRECTION_TOP_TO_BOTTOM:
					canvas.drawBitmap(cache, 0, handle.getTop()
							- cache.getHeight(), null);
					break;
				}
			} else {
				// Saved and restored so the translation applies to the content only.
				canvas.save();
				switch (orientation) {
				case DIRECTION_BOTTOM_TO_TOP:
					canvas.translate(0, handle.getTop() - mContentOffset);
					break;
				case DIRECTION_LEFT_TO_RIGHT:
					canvas.translate(
							handle.getLeft() - mContent.getWidth(),
							0);
					break;
				case DIRECTION_RIGHT_TO_LEFT:
					canvas.translate(
							handle.getLeft() - mContentOffset,
							0);
					break;
				case DIRECTION_TOP_TO_BOTTOM:
					canvas.translate(0, handle.getTop()
							- mContent.getHeight());
					break;
				}
				drawChild(canvas, mContent, drawingTime);
				canvas.restore();
			}
		} else if (mOpened) {
			drawChild(canvas, mContent, drawingTime);
		}
	}

	/**
	 * Switches state at once without animation; requestLayout lets onLayout re-place both children
	 * for the new mOpened.
	 */
	public final void toggle() {
		if (!mOpened) {
			handleOpened();
		} else {
			handleClosed();
		}
		invalidate();
		requestLayout();
	}

	/**
	 * Prepares the cached content, then animates from wherever the handle sits. The accessibility
	 * event is sent only when opening.
	 */
	public final void toggleWithAnimation() {
		if (!mOpened) {
			ensureContentLaidOut();
			OnDrawerScrollListener scrollListener = mScrollListener;
			animateOpen(getHandlePosition());
			sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
		} else {
			ensureContentLaidOut();
			OnDrawerScrollListener scrollListener = mScrollListener;
			animateClose(getHandlePosition());
		}

	}

	/**
	 * Opens a closed drawer, animated when mAnimateOnTap is set.
	 */
	public final void open() {
		if (!mOpened) {
			if (mAnimateOnTap)
				toggleWithAnimation();
			else
				toggle();
		}
	}

	/**
	 * Closes an open drawer, animated when mAnimateOnTap is set.
	 */
	public final void close() {
		if (mOpened) {
			if (mAnimateOnTap)
				toggleWithAnimation();
			else
				toggle();
		}
	}

	/**
	 * Resolves the children by id once inflation has added them. Clicks go to the click view when
	 * it exists, otherwise to the handle. The content starts hidden, matching mOpened's initial
	 * false.
	 */
	@Override
	protected void onFinishInflate() {
		if (mHandleClickViewId > 0) {
			mHandleClickView = findViewById(mHandleClickViewId);
			mHandleClickView.setOnClickListener(new DrawerClickListener(this));
		}
		if (mHandleId > 0) {
			mHandle = findViewById(mHandleId);
			if (mHandle == null) {
				throw new IllegalArgumentException(
						"The handle attribute is must refer to an"
								+ " existing child.");
			}

			if (mHandleClickView == null) {
				mHandle.setOnClickListener(new DrawerClickListener(this));
			}
		}

		if (mContentId > 0) {
			mContent = findViewById(mContentId);
			if (mContent == null) {
				throw new IllegalArgumentException(
						"The content attribute is must refer to an"
								+ " existing child.");
			}
			mContent.setVisibility(View.GONE);
		}
	}

	/**
	 * Claims the gesture while tracking, or when the touch lies in the handle's hit rectangle and,
	 * with a click view, in its adjusted rectangle too. Any such event returns true, but only
	 * ACTION_DOWN starts tracking, presses the pressed-state view, prepares the cache, stores
	 * mTouchOffset and feeds the tracker.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mLocked) {
			return false;
		}

		final int action = event.getAction();
		float x = event.getX();
		float y = event.getY();

		final Rect pickRect = mHandleHitRect;
		final View handleView = mHandle;
		final View clickView = mHandleClickView;

		handleView.getHitRect(pickRect);

		if (!mTracking && !pickRect.contains((int) x, (int) y)) {
			return false;
		}
		if (clickView != null) {
			final Rect clickRect = new Rect(pickRect);
			clickView.getHitRect(clickRect);

			if (mClickViewOffset == null) {
				// Shifts the click view's rectangle along the axis so its leading edge matches the
				// handle's, keeping its own length. E.g. handle top 500 and click view top 10,
				// bottom 40 give an offset of 490 and a tested span of 500 to 530.
				mClickViewOffset = (mVertical ? (pickRect.top - clickRect.top)
						: (pickRect.left - clickRect.left));
			}
			if (mVertical) {
				clickRect.top += mClickViewOffset;
				clickRect.bottom += mClickViewOffset;
			} else {
				clickRect.left += mClickViewOffset;
				clickRect.right += mClickViewOffset;
			}
			mClickViewOffset = null;
			if (!mTracking && !clickRect.contains((int) x, (int) y)) {
				return false;
			}
		}
		if (action == MotionEvent.ACTION_DOWN) {
			mTracking = true;

			if (clickView == null) {
				mHandle.setPressed(true);
			} else {
				clickView.setPressed(true);
			}
			ensureContentLaidOut();
			if (mScrollListener != null) {
				OnDrawerScrollListener scrollListener = mScrollListener;
			}
			int handlePosition = getHandlePosition();
			// Offset of the finger from the handle's leading edge, e.g. touch y 530 on a handle at
			// top 500 gives 30.
			mTouchOffset = (int) ((mVertical ? y : x) - handlePosition);
			startAnimation(handlePosition);
			mVelocityTracker.addMovement(event);
		}
		return true;

	}

	/**
	 * Skipped while tracking, so a layout pass during a drag does not snap the handle back. The
	 * content always goes to its open position; the handle goes to the open or closed spot from
	 * mOpened and is placed across the axis by mHandleGravity. E.g. LEFT_TO_RIGHT, width 600,
	 * handle 60, offset 20: open handle left 520, content right edge 520.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mTracking) {
			return;
		}

		final int width = r - l;
		final int height = b - t;
		final View handle = mHandle;

		int handleWidth = handle.getMeasuredWidth();
		int handleHeight = handle.getMeasuredHeight();

		int handleLeft = 0;
		int handleTop = 0;

		View content = mContent;

		switch (mOrientation) {
		case DIRECTION_LEFT_TO_RIGHT:
			handleLeft = mOpened ? (width - handleWidth - mContentOffset)
					: (-mCollapsedOffset);
			switch (mHandleGravity) {
			case TOP:
				handleTop = mHandlePadding;
				break;
			case BOTTOM:
				handleTop = height - handleHeight - mHandlePadding;
				break;
			default:
				handleTop = (height - handleHeight) / 2;
				break;
			}
			content.layout(
					width - handleWidth - mContentOffset
							- content.getMeasuredWidth(), 0, width
							- handleWidth - mContentOffset,
					content.getMeasuredHeight());
			break;
		case DIRECTION_BOTTOM_TO_TOP:
			switch (mHandleGravity) {
			case LEFT:
				handleLeft = mHandlePadding;
				break;
			case RIGHT:
				handleLeft = width - handleWidth - mHandlePadding;
				break;
			default:
				handleLeft = (width - handleWidth) / 2;
				break;
			}

			handleTop = mOpened ? mContentOffset : height - handleHeight
					+ mCollapsedOffset;
			content.layout(0, mContentOffset + handleHeight,
					content.getMeasuredWidth(), mContentOffset + handleHeight
							+ content.getMeasuredHeight());
			break;
		case DIRECTION_RIGHT_TO_LEFT:
			handleLeft = mOpened ? mContentOffset : width - handleWidth
					+ mCollapsedOffset;
			switch (mHandleGravity) {
			case TOP:
				handleTop = mHandlePadding;
				break;
			case BOTTOM:
				handleTop = height - handleHeight - mHandlePadding;
				break;
			default:
				handleTop = (height - handleHeight) / 2;
				break;
			}
			content.layout(mContentOffset + handleWidth, 0, mContentOffset
					+ handleWidth + content.getMeasuredWidth(),
					content.getMeasuredHeight());
			break;
		case DIRECTION_TOP_TO_BOTTOM:
			switch (mHandleGravity) {
			case LEFT:
				handleLeft = mHandlePadding;
				break;
			case RIGHT:
				handleLeft = width - handleWidth - mHandlePadding;
				break;
			default:
				handleLeft = (width - handleWidth) / 2;
				break;
			}
			handleTop = mOpened ? (height - handleHeight - mContentOffset)
					: -mCollapsedOffset;
			content.layout(0, height - handleHeight - mContentOffset
					- content.getMeasuredHeight(), content.getMeasuredWidth(),
					height - handleHeight - mContentOffset);

			break;
		}
		handle.layout(handleLeft, handleTop, handleLeft + handleWidth, handleTop
				+ handleHeight);
		// Cached for moveHandle, settle and the tap test, which run between layouts.
		mHandleHeight = handle.getHeight();
		mHandleWidth = handle.getWidth();
	}

	/**
	 * Rejects UNSPECIFIED specs, measures the handle, then gives the content what remains along
	 * the axis with the parent's mode. Own size along the axis is handle + offset + content;
	 * across it, the larger of the two. E.g. vertical, height 1000, handle 100, offset 50: content
	 * spec 850; content 800 tall gives height 950.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		if (widthSpecMode == MeasureSpec.UNSPECIFIED
				|| heightSpecMode == MeasureSpec.UNSPECIFIED) {
			throw new RuntimeException(
					"SlidingDrawer cannot have UNSPECIFIED dimensions");
		}

		final View handle = mHandle;
		measureChild(handle, widthMeasureSpec, heightMeasureSpec);

		int width = -1;
		int height = -1;
		if (this.mVertical) {
			mContent.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
					heightSpecSize - handle.getMeasuredHeight() - mContentOffset,
					heightSpecMode));
			width = mContent.getMeasuredWidth();
			int handleWidth = handle.getMeasuredWidth();
			if (handleWidth > width) {
				width = handleWidth;
			}
			int handleHeight = handle.getMeasuredHeight();
			height = handleHeight + mContentOffset
					+ mContent.getMeasuredHeight();
		} else {
			mContent.measure(MeasureSpec.makeMeasureSpec(widthSpecSize
					- handle.getMeasuredWidth() - mContentOffset,
					widthSpecMode), heightMeasureSpec);
			height = mContent.getMeasuredHeight();
			int handleHeight = handle.getMeasuredHeight();
			if (handleHeight > height) {
				height = handleHeight;
			}

			int handleWidth = handle.getMeasuredWidth();
			width = handleWidth + mContentOffset
					+ mContent.getMeasuredWidth();
		}
		setMeasuredDimension(width, height);
	}

	/**
	 * While tracking, every event feeds the tracker. ACTION_MOVE drags the handle, keeping
	 * mTouchOffset; ACTION_UP or ACTION_CANCEL turns the release into a signed velocity and a
	 * settle or tap toggle.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mLocked) {
			return false;
		}

		if (mTracking) {
			mVelocityTracker.addMovement(event);
			final int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_MOVE:
				moveHandle((int) (mVertical ? event.getY() : event.getX())
						- mTouchOffset);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				final VelocityTracker velocityTracker = mVelocityTracker;

				velocityTracker.computeCurrentVelocity(mVelocityUnits);

				float yVelocity = velocityTracker.getYVelocity();
				float xVelocity = velocityTracker.getXVelocity();

				// The main-axis component supplies the sign; the cross-axis one is made positive
				// and capped at mMaximumMinorVelocity before hypot. E.g. vertical with y -300, x
				// 400 and cap 150 gives hypot(150, 300) = 335.4, negated to -335.4.
				boolean negative = false;
				if (mVertical) {
					negative = yVelocity < .0f;
					if (xVelocity < .0f) {
						xVelocity = -xVelocity;
					}
					if (xVelocity > mMaximumMinorVelocity) {
						xVelocity = mMaximumMinorVelocity;
					}
				} else {
					negative = xVelocity < .0f;
					if (yVelocity < .0f) {
						yVelocity = -yVelocity;
					}
					if (yVelocity > mMaximumMinorVelocity) {
						yVelocity = mMaximumMinorVelocity;
					}
				}

				float velocity = (float) Math.hypot(xVelocity, yVelocity);
				if (negative) {
					velocity = -velocity;
				}

				final int handleTop = mHandle.getTop();
				final int handleLeft = mHandle.getLeft();
				// A slow release counts as a tap only if the handle is still within mTouchSlop of
				// its rest spot for the current state. A tap with sound allowed plays a click and
				// animates the toggle; every other release settles from the current edge.
				if (Math.abs(velocity) < mMinimumTapVelocity) {
					boolean tap = false;
					switch (mOrientation) {
					case DIRECTION_BOTTOM_TO_TOP:
						tap = (mOpened && (handleTop < mTouchSlop
								+ mContentOffset))
								|| (!mOpened && (handleTop > mCollapsedOffset
										+ getBottom() - getTop()
										- mHandleHeight - mTouchSlop));
						break;
					case DIRECTION_LEFT_TO_RIGHT:
						tap = (!mOpened && (handleLeft < mTouchSlop
								- mCollapsedOffset))
								|| (mOpened && (handleLeft > getRight()
										- getLeft() - mHandleWidth
										- mContentOffset - mTouchSlop));
						break;
					case DIRECTION_RIGHT_TO_LEFT:
						tap = (mOpened && (handleLeft < mTouchSlop
								+ mContentOffset))
								|| (!mOpened && (handleLeft > mCollapsedOffset
										+ getRight() - getLeft()
										- mHandleWidth - mTouchSlop));
						break;
					case DIRECTION_TOP_TO_BOTTOM:
						tap = (!mOpened && (handleTop < mTouchSlop
								- mCollapsedOffset))
								|| (mOpened && (handleTop > getBottom()
										- getTop() - mHandleHeight
										- mContentOffset - mTouchSlop));
						break;
					}
					if (tap) {
						if (mAllowSingleTapSound) {
							playSoundEffect(SoundEffectConstants.CLICK);
							if (mOpened) {
								animateClose(getHandlePosition());
							} else {
								animateOpen(getHandlePosition());
							}
						} else {
							settle(mVertical ? handleTop : handleLeft, velocity,
									false);
						}
					} else {
						settle(mVertical ? handleTop : handleLeft, velocity,
								false);
					}
				} else {
					settle(mVertical ? handleTop : handleLeft, velocity, false);
				}
			}
				break;
			}
		}
		// Keeps consuming events while tracking or animating; otherwise the default View handling
		// decides.
		return mTracking || mAnimating || super.onTouchEvent(event);
	}
}
