/*
 * Hosts three kinds of movable marks (body pictures, arrows and text comments) as child views on
 * one relative layout and turns touches into edit requests. Finger drags and long presses are not
 * applied to the children here; they become BodyOperation, ArrowOperation or CommentOperation
 * objects sent to the registered listeners. Those operations come back through the three
 * updateOperation overloads, which add, load, place, rotate, activate and delete the matching
 * child views. At most one child is tracked as activeView, and allView keeps every child in
 * priority order for hit testing. Adds and loads that arrive before the first layout are re-posted
 * until onLayout has recorded the layout's size and centre.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.selletix.android.pu.Model.Common.TouchEventData;
import com.selletix.android.pu.Model.Mark.ArrowItem;
import com.selletix.android.pu.Model.Mark.BodyItem;
import com.selletix.android.pu.Model.Mark.CommentItem;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.ViewUtil;
import com.selletix.android.pu.ViewModel.Home.ArrowOperation;
import com.selletix.android.pu.ViewModel.Home.BodyOperation;
import com.selletix.android.pu.ViewModel.Home.CommentOperation;
import com.selletix.android.pu.ViewModel.Home.OnArrowsUpdateRequireListener;
import com.selletix.android.pu.ViewModel.Home.OnMarkUpdateRequireListener;
import com.selletix.android.pu.ViewModel.Home.ViewBoundary;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BodyArrowCommentView extends RelativeLayout {
	private static final String TAG = "BodyArrowCommentView";
	private static final boolean DEBUG = true;

	/**
	 * Kept so the child views, the broadcast and the input method lookup can be created from the
	 * same context after construction.
	 */
	private Context mContext;

	// body size
	private int itemWidth = 0, itemHeight = 0;
	/**
	 * Pixel offset added to the lower horizontal limit of a type-1 body boundary in getBoundary.
	 */
	private int margin =18;
	/**
	 * Scale shared by setActiveScale, setInactiveScale and getBoundary; getBoundary reads it, so
	 * each caller must set it before asking for a boundary. 1 means full size and 0.71 shrunk.
	 */
	private float bodyScaleValue = 1f;

	/**
	 * Every child in priority order: moveFirst puts a view at the head, and new children are added
	 * at the head. Hit testing and beyondBoundaryDetection walk this list.
	 */
	private LinkedList<View> allView = new LinkedList<View>();

	// The view being activated
	private View activeView = null;
	/**
	 * Each list holds only its own kind of child, so lookups by item id scan just one kind;
	 * allView holds all of them together.
	 */
	private List<BodyItemView> bodyItemViews = new ArrayList<BodyItemView>();
	private List<ArrowItemView> arrows = new ArrayList<ArrowItemView>();
	private List<CommentItemView> commentViews = new ArrayList<CommentItemView>();

	/**
	 * Horizontal pixels per 160 dpi unit, e.g. an xdpi of 320 gives 2, so the 25-unit origin
	 * offset in getOriginLocation becomes 50 px.
	 */
	private float density;
	private int mWidth, mHeight;
	/**
	 * False until the first onLayout after attach or reinit; while false, add and load calls
	 * re-post themselves so the size and centre are known before children are placed.
	 */
	private boolean initFlag = false;
	// 中心x (imageview 中心点)
	private int xc = 0;
	// 中心y (imageview 中心点)
	private int yc = 0;

	private boolean isTouchEnable = false;
	/**
	 * Set by getTargetX and getTargetY when called with isFire true and the target had to be
	 * clamped to the boundary.
	 */
	private boolean isBoundaryFit = false;

	/**
	 * True only while load(BodyItem x4) runs; getTargetX and getTargetY then return the shifted
	 * value without clamping.
	 */
	private boolean isLoad = false;

	/**
	 * Accumulates finger positions from down to up so the handler can read per-move deltas and
	 * total travel.
	 */
	private TouchEventData touchEventData = new TouchEventData();

	/**
	 * Total travel in pixels on each axis below which a gesture counts as a click or a press
	 * rather than a drag.
	 */
	private final static int Click_Threshold = 30;

	/**
	 * Milliseconds a finger must stay within Click_Threshold before a press on an inactive child
	 * activates it.
	 */
	private final static long Long_Click_Time = 500;
	private long downTime = 0;
	/**
	 * Set on ACTION_DOWN and cleared on ACTION_UP, so moves are handled only within a gesture that
	 * started on this view.
	 */
	private boolean isFromDown = false;
	/**
	 * Stops a second activation request during one long press; reset on each down that starts with
	 * no active child.
	 */
	private boolean isSendActive = false;
	/**
	 * The inactive child picked by the last ACTION_DOWN hit test; it is dragged or long-pressed
	 * until ACTION_UP clears it.
	 */
	private View dragItemView = null;
	/**
	 * Whether the current gesture began inside the active child; only then do moves drag that
	 * child.
	 */
	private boolean isActiveMovealbe = false;

	/**
	 * Movement limits cached on ACTION_DOWN for the child being dragged, so every move of the
	 * gesture clamps against the same box.
	 */
	private ViewBoundary boundary;
	/**
	 * Pairs inactiveMoveStart with inactiveMoveStop so moveStop runs at most once after each
	 * moveStart.
	 */
	private boolean isAddBg = false;
	private OnArrowsUpdateRequireListener arrowListener;
	private OnMarkUpdateRequireListener<BodyOperation> listener;
    private OnMarkUpdateRequireListener<CommentOperation> commentlistener;
	private float yMin;
	private float yMax;
	private float xMin;
	private float xMax;
	/**
	 * Scratch values for the clamped target position during ACTION_MOVE.
	 */
	float tmpX, tmpY;

	public interface OnTouchDownListener{
		public void onBodyArrowCommentViewTouchDown(MotionEvent p_event);
	}
	private OnTouchDownListener onTouchDownListener;
	public void setOnTouchDownListener(OnTouchDownListener p_listener){
		this.onTouchDownListener = p_listener;
	}
	/**
	 * The one- and two-argument constructors chain here, so density is always computed.
	 */
	public BodyArrowCommentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		density = getResources().getDisplayMetrics().xdpi / 160;
	}

	/**
	 * Delegates to the two-argument form with null attributes.
	 */
	public BodyArrowCommentView(Context context) {
		this(context, null);
		mContext = context;
	}

	public BodyArrowCommentView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mContext = context;
	}


	/**
	 * Reaching a window again clears initFlag so the next layout re-reads the size and centre.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
        initFlag = false;
	}

	/**
	 * Only the first layout after attach or reinit captures the size and pulls children back
	 * inside; later layouts leave positions alone.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!initFlag) {
			initFlag = true;
			initView();
			beyondBoundaryDetection();
		}
	}

	/**
	 * Records the size and the integer centre, e.g. 1080 x 1500 gives xc 540 and yc 750; the
	 * setActiveScale and setInactiveScale quadrant tests compare body centres against these.
	 */
	private void initView() {
		mWidth = getWidth();
		mHeight = getHeight();
		// calculate the center of imageview
		xc = mWidth / 2;
		yc = mHeight / 2;

	}

	/**
	 * Forces the next onLayout to re-measure and re-run beyondBoundaryDetection.
	 */
	public void reinit() {
		initFlag = false;
	}

    public boolean isTouchEnable() {
        return isTouchEnable;
    }

    public void setTouchEventEnable(boolean touchEventEnable) {
        isTouchEnable = touchEventEnable;
		invalidate();
    }

	/**
	 * judge if the view is the first priority
	 *
	 * @param v
	 * @return
	 */
	private boolean isFirst(View v) {
		// Equality against the head of allView; getFirst throws on an empty list, so this is only
		// reached with at least one child present.
		return v != null && v.equals(allView.getFirst());
	}

	/**
	 * move the view to first priority
	 *
	 * @param v
	 */
	private void moveFirst(View v) {
		// Skips the list edit when v already leads, so no duplicate entry is created.
		if (v == null) return;
		if (!isFirst(v)) {
			allView.remove(v);
			allView.addFirst(v);
		}
	}

	/**
	 * Turns body view callbacks into BodyOperation requests for listener; nothing changes here
	 * until the listener answers through updateOperation. The active and inactive action handlers
	 * do nothing.
	 */
	private void setListener(final BodyItemView itemView) {
		itemView.setOnArrowActiveListener(new BodyItemView.OnArrowActiveListener() {

			@Override
			public void onActive(BodyItem p_item) {
				if (listener != null) {
					BodyOperation p_bodyOP = new BodyOperation(BodyOperation.OP_Arrow_Active);
					p_bodyOP.setItem1(p_item);
					listener.requireUpdate(p_bodyOP);
				}
			}
		});
		itemView.setOnArrowInactiveListener(new BodyItemView.OnArrowInactiveListener() {

			@Override
			public void onInactive(BodyItem p_item) {
				if (listener != null) {
					BodyOperation p_bodyOP = new BodyOperation(BodyOperation.OP_Arrow_Inactive);
					p_bodyOP.setItem1(p_item);
					listener.requireUpdate(p_bodyOP);
				}
			}
		});

		itemView.setOnRotateActionListener(new BodyItemView.OnRotateActionListener() {
			@Override
			public void onRotateAction(BodyItem item, float angle) {
				if (listener != null) {
					BodyOperation p_bodyOP = new BodyOperation(BodyOperation.OP_Arrow_Rotate);
					p_bodyOP.setAngle(angle);
					p_bodyOP.setItem1(item);
					listener.requireUpdate(p_bodyOP);
				}
			}
		});

		itemView.setOnArrowLocationListener(new BodyItemView.OnArrowLocationListener() {
			@Override
			public void onLocation(BodyItem item, PointF p) {
				if (listener != null) {
					BodyOperation p_bodyOP = new BodyOperation(BodyOperation.OP_Arrow_Location);
					p_bodyOP.setArrowCenter(p);
					p_bodyOP.setItem1(item);
					listener.requireUpdate(p_bodyOP);
				}

			}
		});

		itemView.setOnActiveActionListener(new BodyItemView.OnActiveActionListener() {

			@Override
			public void onActive(BodyItemView p_body) {
			}
		});

		itemView.setOnInactiveActionListener(new BodyItemView.OnInactiveActionListener() {

			@Override
			public void onInactive(BodyItemView p_body) {
			}
		});

		itemView.setOnDeleteActionListener(new BodyItemView.OnDeleteActionListener() {

			@Override
			public void onDelete(BodyItemView p_body) {
				if (listener != null) {
					BodyOperation p_bodyOP = new BodyOperation();
					p_bodyOP.setOp(BodyOperation.OP_Delete);
					p_bodyOP.setItem1(p_body.getItem());
					listener.requireUpdate(p_bodyOP);
				}
			}
		});
	}

	/**
	 * add a new body, or update the body if it is already shown
	 *
	 * @param p_target
	 */
	public void add(final BodyItem p_target) {
		// Before the first layout the call is re-posted to the message queue and retried until
		// initFlag is set.
		if (!initFlag) {
			post(new Runnable() {
				@Override
				public void run() {
					add(p_target);
				}
			});
			return;
		}
		// Re-adding the active body only swaps its picture; any other active child is deactivated
		// first so exactly one child stays active.
		if (activeView != null) {
			if (activeView instanceof BodyItemView) {
				BodyItemView p_bd = ((BodyItemView) activeView);
				if(p_target.getId() == p_bd.getItemId()) {
					//update pic
					p_bd.setPic(p_target.getType(), p_target.getPicIndex());
					p_bd.setAllActive();
					return;
				} else {
					p_bd.setAllInactive();
					setInactiveScale(p_bd);
					activeView = null;
				}
			} else {
				sendInactive(activeView);
				setInactive();
			}

		}
		// Finds an existing view for this id; without a match a new view is built and placed at
		// the origin for its body type.
		BodyItemView marby = null;
		for (BodyItemView md : bodyItemViews) {
			if (md.getItemId() == p_target.getId()) {
				marby = md;
				break;
			}
		}
		if (marby == null) {
			marby = new BodyItemView(mContext);
			Point p = ViewUtil.getWidthHeight(marby);
			itemWidth = p.x;
			itemHeight = p.y;
			if (mWidth == 0 || mHeight == 0) {
				// get imageview's height and width
				p = ViewUtil.getWidthHeight(BodyArrowCommentView.this);
				mWidth = p.x;
				mHeight = p.y;
			}
			// The pixel origin is converted to a fraction of the layout and stored on the item,
			// then multiplied back by mWidth and mHeight for the layout, so the item and view
			// agree.
			PointF p_f = getOriginLocation(p_target.getbType(),
					p_target.getId(), itemHeight);
			p_f = ViewUtil.getPercentPointByPixel(p_f, mWidth, mHeight);
			p_target.setLocation(p_f);

			marby.setItem(p_target);
			// set arrow's location
			marby.setArrowLocation(p_target.getArrowCenter());

			bodyItemViews.add(marby);
			allView.addFirst(marby);
			addView(marby);
			ViewUtil.setLayout(marby, p_f.x * mWidth, p_f.y * mHeight);

			setListener(marby);
			adjustBodyViewWidth(marby);

		} else {
			// adjust Left or Right..
			adjustBodyViewWidth(marby);
			// An existing body is brought to full size and shifted back toward the centre by
			// setActiveScale.
			setActiveScale(marby);
		}
		marby.setPic(p_target.getType(), p_target.getPicIndex());
		marby.setAllActive();
		activeView = marby;

	}

	/**
	 * Deactivates whatever is active, then activates the body whose view id matches p_target; a
	 * null target or no match leaves nothing active.
	 */
	private void setActive(BodyItem p_target, BodyItem bItem) {
		if (activeView != null) {
			setInactive();
			activeView = null;
		}

		BodyItemView p_body = null;
		if (p_target == null) {
			return;
		}

		for (BodyItemView b : bodyItemViews) {
			if (b.getItemId() == p_target.getId()) {
				p_body = b;
				break;
			}
		}

		if (p_body != null) {
			p_body.setAllActive();
			activeView = p_body;
			moveFirst(activeView);
			setActiveScale(p_body);
		}
	}


	/**
	 * Undoes the inactive shift: a body in the top-left quadrant moves right and down (+1, +1),
	 * the other quadrants by the mirrored signs, by 14.5% of its size per axis. A centre exactly
	 * on xc or yc matches no branch and gets no shift.
	 */
	private void setActiveScale(BodyItemView body) {

		int b_w = body.getWidth();
		int b_h = body.getHeight();
		int b_xc = (int) (body.getX() + body.getWidth() / 2);
		int b_yc = (int) (body.getY() + body.getHeight() / 2);

		ViewBoundary p_b = getBoundary(body, body.getItem().getbType(), body.getItemId());
		if (b_xc < xc && b_yc < yc) {
			//左上
			body.setTranslationX(getTargetX(body, b_w, 1, p_b, false));
			body.setTranslationY(getTargetY(body, b_h, 1, p_b, false));

		} else if (b_xc > xc && b_yc < yc) {
			//右上
			body.setTranslationX(getTargetX( body, b_w, -1, p_b, false));
			body.setTranslationY(getTargetY( body, b_h, 1, p_b, false));

		} else if (b_xc < xc && b_yc > yc) {
			//左下
			body.setTranslationX(getTargetX( body, b_w, 1, p_b, false));
			body.setTranslationY(getTargetY( body, b_h, -1, p_b, false));

		} else if (b_xc > xc && b_yc > yc) {
			//右下
			body.setTranslationX(getTargetX( body, b_w, -1, p_b, false));
			body.setTranslationY(getTargetY( body, b_h, -1, p_b, false));
		}

		// detect if the body view is beyond boundary
		bodyScaleValue = 1;
		body.setScaleX(bodyScaleValue);
		body.setScaleY(bodyScaleValue);


		ViewBoundary boundary = getBoundary(body, body.getItem().getbType(), body.getItemId());

		float tar_x = body.getTranslationX();

		float tar_y = body.getTranslationY();
		if (tar_x > boundary.xMax) {
			tar_x = boundary.xMax;
		}
		if (tar_x < boundary.xMin) {
			tar_x = boundary.xMin;
		}
		if (tar_y > boundary.yMax) {
			tar_y = boundary.yMax;
		}
		if (tar_y < boundary.yMin) {
			tar_y = boundary.yMin;
		}
		body.setTranslationX(tar_x);
		body.setTranslationY(tar_y);

		// Reports the clamped translation as a fraction of mWidth and mHeight so the listener can
		// store the new location.
		if (listener != null) {
			PointF p = new PointF(tar_x, tar_y);
			p = ViewUtil.getPercentPointByPixel(p, mWidth, mHeight);
			BodyOperation b_op = new BodyOperation(BodyOperation.OP_Update_Location);
			b_op.setLocation(p);
			b_op.setItem1(body.getItem());
			listener.requireUpdate(b_op);
		}
	}

	/**
	 * Shrinks the body to 0.71 about its centre and shifts it toward its own quadrant corner by
	 * 0.29/2 of its size, so the edge nearest the corner stays where it was. For a 200 px wide
	 * body in the top-left quadrant that is 29 px left.
	 */
	private void setInactiveScale(BodyItemView body) {
		Point p = ViewUtil.getWidthHeight(body);
		int b_w = p.x;
		int b_h = p.y;

		int b_xc = (int) (body.getX() + b_w / 2);
		int b_yc = (int) (body.getY() + b_h / 2);
		float tarX = 0, tarY = 0;
		// Set before getBoundary so the boundary is computed for the shrunk size.
		bodyScaleValue = 0.71f;
		body.setScaleX(bodyScaleValue);
		body.setScaleY(bodyScaleValue);

		// Cleared here so after the shift it tells whether either axis hit the boundary.
		isBoundaryFit = false;
		ViewBoundary p_b = getBoundary(body, body.getItem().getbType(),
				body.getItemId());

		if (b_xc < xc && b_yc < yc) {
			//左上
			tarX = getTargetX( body, b_w, -1, p_b, true);
			tarY = getTargetY( body, b_h, -1, p_b, true);

		} else if (b_xc > xc && b_yc < yc) {
			//右上
			tarX = getTargetX( body, b_w, 1, p_b, true);
			tarY = getTargetY(body, b_h, -1, p_b, true);

		} else if (b_xc < xc && b_yc > yc) {
			//左下
			tarX = getTargetX( body, b_w, -1, p_b, true);
			tarY = getTargetY( body, b_h, 1, p_b, true);

		} else if (b_xc > xc && b_yc > yc) {
			//右下
			tarX = getTargetX( body, b_w, 1, p_b, true);
			tarY = getTargetY( body, b_h, 1, p_b, true);

		} else {
			//不移动
			tarX = body.getTranslationX();
			tarY = body.getTranslationY();
		}


		// A centre on the centre line takes the last branch and keeps its current translation.
		body.setTranslationX(tarX);
		body.setTranslationY(tarY);
		if (listener != null) {
			PointF p_p = new PointF(tarX, tarY);
			p_p = ViewUtil.getPercentPointByPixel(p_p, mWidth, mHeight);
			BodyOperation b_op = new BodyOperation(BodyOperation.OP_Update_Location);
			b_op.setLocation(p_p);
			b_op.setItem1(body.getItem());
			listener.requireUpdate(b_op);
		}
	}

	/**
	 * Only the scale changes during load; position is set by fitView afterwards, so no shift or
	 * location request is made.
	 */
	private void setInactiveScaleWhenLoad(BodyItemView body) {
		bodyScaleValue = 0.71f;
		body.setScaleX(bodyScaleValue);
		body.setScaleY(bodyScaleValue);

	}

	/**
	 * Shifts translationX by p_v times 14.5% of the width, e.g. 200 px and p_v -1 gives -29 px,
	 * then clamps to the boundary unless loading.
	 */
	private float getTargetX(View body, int b_w, int p_v, ViewBoundary p_b,
			boolean isFire) {
		float tarX = body.getTranslationX() + p_v * b_w * 0.29f / 2;

		if (isLoad) {
			return tarX;
		}

		if (tarX > p_b.xMax) {
			tarX = p_b.xMax;
			if (isFire) {
				isBoundaryFit = true;
			}
		}
		if (tarX < p_b.xMin) {
			tarX = p_b.xMin;
			if (isFire) {
				isBoundaryFit = true;
			}
		}
		return tarX;
	}

	/**
	 * Vertical twin of getTargetX, using the height and the boundary's y limits.
	 */
	private float getTargetY(View body, int b_h, int p_v, ViewBoundary p_b, boolean isFire) {
		float tarY = body.getTranslationY() + p_v * b_h * 0.29f / 2;

		if (isLoad) {
			return tarY;
		}

		if (tarY > p_b.yMax) {
			tarY = p_b.yMax;
			if (isFire) {
				isBoundaryFit = true;
			}
		}
		if (tarY < p_b.yMin) {
			tarY = p_b.yMin;
			if (isFire) {
				isBoundaryFit = true;
			}
		}
		return tarY;
	}

	/**
	 * Clears the active state only when the active child is a body; the argument is not used to
	 * pick the view.
	 */
	public void setInactive(BodyItem p_target) {
		if (activeView != null) {
			if (activeView instanceof BodyItemView ) {
				((BodyItemView) activeView).setAllInactive();
				activeView = null;
			}
		}
	}

	/**
	 * Removes the body only if it is the active one and its id matches, so a delete for an
	 * inactive body does nothing.
	 */
	private void deleteBodyActive(int resultItemId) {
		if (activeView == null)
			return;
		if (activeView instanceof BodyItemView) {
			if (resultItemId == ((BodyItemView) activeView).getItemId()) {
				bodyItemViews.remove(activeView);
				allView.remove(activeView);
				removeView(activeView);
				activeView = null;
				invalidate();
			}

		}
	}

	/**
	 * Places the body at its stored fractional location, e.g. (0.25, 0.5) on a 1000 x 800 layout
	 * gives (250, 400); a null location is ignored.
	 */
	private void location(BodyItem p_target) {
		BodyItemView bodyView = getItemView(p_target);
		if (bodyView != null) {
			if (p_target.getLocation() == null)
				return;

			ViewUtil.setLayout(bodyView, p_target.getLocation().x
							* mWidth, p_target.getLocation().y
							* mHeight);
			moveFirst(bodyView);
		}

	}

	/**
	 * Applies a rotation only to the active body with the same id.
	 */
	private void rotation(BodyItem p_target) {
		if (checkNotActive(p_target))
			return;
		BodyItemView activeArrow = (BodyItemView) activeView;
		activeArrow.setArrowRotation(p_target.getArrowAngle());
		moveFirst(activeArrow);
	}

	/**
	 * Shows the new arrow centre and also saves it on the active body view.
	 */
	private void arrowLocation(BodyItem p_target) {
		if (activeView != null && p_target != null && activeView instanceof BodyItemView) {
			((BodyItemView) activeView).setArrowLocation(p_target
					.getArrowCenter());
			((BodyItemView) activeView).saveArrowLocation(p_target.getArrowCenter());
			moveFirst(activeView);
		}

	}

	/**
	 * Deactivates the active body and applies the inactive shrink and shift, which also reports
	 * the new location.
	 */
	private void inactiveAll(final BodyItem p_target) {
		if (activeView != null && activeView instanceof BodyItemView) {
			BodyItemView bodyItemView = (BodyItemView) activeView;
			bodyItemView.setAllInactive();
			setInactiveScale(bodyItemView);
			activeView = null;
		}
	}

	/**
	 * Same as inactiveAll but without the shift or the location request, used while loading.
	 */
	private void inactiveAllWhenLoad(BodyItem p_target) {
		if (activeView != null && activeView instanceof BodyItemView) {
			BodyItemView bodyItemView = (BodyItemView) activeView;
			bodyItemView.setAllInactive();
			setInactiveScaleWhenLoad(bodyItemView);
			activeView = null;
		}
	}

	/**
	 * Waits for the first layout like add, then loads up to four bodies with isLoad set; null
	 * entries are skipped.
	 */
	private void load(final BodyItem p_target, final BodyItem p_target2, final BodyItem p_target3, final BodyItem p_target4) {

		if (!initFlag) {
			post(new Runnable() {
				@Override
				public void run() {
					load(p_target, p_target2, p_target3, p_target4);
				}
			});
			return;
		}
		isLoad = true;
		load(p_target);
		load(p_target2);
		load(p_target3);
		load(p_target4);
		isLoad = false;
	}

	/**
	 * The item must carry a location, since it is read without a null check. The new view is made
	 * active for a moment so inactiveAllWhenLoad can shrink it when the arrow or background is
	 * off; otherwise it stays activeView.
	 */
	private void load(BodyItem p_target) {
		if (p_target == null) return;
		BodyItemView marby = new BodyItemView(mContext);
		Point p = ViewUtil.getWidthHeight(marby);
		itemWidth = p.x;
		itemHeight = p.y;

		float x = p_target.getLocation().x
				* mWidth;
		float y = p_target.getLocation().y
				* mHeight;

		marby.setItem(p_target);
		marby.setArrowLocation(p_target.getArrowCenter());
		marby.setArrowRotation(p_target.getArrowAngle());

		bodyItemViews.add(marby);
		allView.addFirst(marby);
		addView(marby);
		setListener(marby);
		marby.setPic(p_target.getType(), p_target.getPicIndex());

		this.activeView = marby;
		adjustBodyViewWidth(marby);

		if (!p_target.isArrowActive() || !p_target.isBgActive()) {
			inactiveAllWhenLoad(p_target);
		}

		// Clamps the loaded pixel position to the body's boundary before laying it out.
		PointF p_f = fitView(marby, x, y);
		ViewUtil.setLayout(marby, p_f.x, p_f.y);
	}

	/**
	 * clamp the given position to the view's boundary
	 * @param body
	 * @param p
	 */
	private PointF fitView(View body, PointF p) {

		return fitView(body, p.x, p.y);
	}

	/**
	 * Clamps each axis into the view's boundary box; the result is a new point and the inputs are
	 * not changed.
	 */
	private PointF fitView(View body, float x, float y) {
		PointF p_f = null;
		//when load
		ViewBoundary p_b = getViewBoundary(body);
		float tarX = x;
		float tarY = y;
		if (tarX > p_b.xMax) {
			tarX = p_b.xMax;
		}
		if (tarX < p_b.xMin) {
			tarX = p_b.xMin;
		}
		if (tarY > p_b.yMax) {
			tarY = p_b.yMax;
		}
		if (tarY < p_b.yMin) {
			tarY = p_b.yMin;
		}
		p_f = new PointF(tarX, tarY);
		return p_f;
	}

	/**
	 * Entry point for body operations from the model side; unknown op codes are ignored.
	 */
	public void updateOperation(BodyOperation p_op) {

		switch (p_op.getOp()) {
		case BodyOperation.OP_Add:
			add(p_op.getItem1());
			break;
		case BodyOperation.OP_Delete:
			deleteBodyActive(p_op.getItemId());
			break;
		case BodyOperation.OP_Active:
			setActive(p_op.getItem1(), p_op.getItem2());
			break;
		case BodyOperation.OP_Inactive:
			setInactive(p_op.getItem1());
			break;
		case BodyOperation.OP_Arrow_Rotate:
			rotation(p_op.getItem1());
			break;
		case BodyOperation.OP_Arrow_Location:
			arrowLocation(p_op.getItem1());
			break;
		case BodyOperation.OP_Location:
			location(p_op.getItem1());
			break;
		case BodyOperation.OP_Remove_All:
			LogUtils.d(TAG, "removeAll id");
			removeAll();
			break;
		case BodyOperation.OP_Inactive_All:
			inactiveAll(p_op.getItem1());
			break;
		case BodyOperation.OP_Load:
			load(p_op.getItem1(), p_op.getItem2(), p_op.getItem3(), p_op.getItem4());
			break;
		default:
			break;
		}

	}

	/**
	 * Matches on the view's item id; returns null for a null target or when no view matches.
	 */
	private BodyItemView getItemView(BodyItem p_target) {
		if (p_target == null || bodyItemViews.size() == 0) {
			return null;
		}

		for (BodyItemView p_al : bodyItemViews) {
			if (p_al.getItem().getId() == p_target.getId()) {
				return p_al;
			}
		}
		return null;
	}

	/**
	 * if the bodying is not the bodying being active
	 * @param p_target
	 * @return
	 */
	private boolean checkNotActive(BodyItem p_target) {
		// True when nothing is active, the target is null, the active child is not a body, or the
		// ids differ.
		if (activeView != null && p_target != null && activeView instanceof BodyItemView) {
			return p_target.getId() != ((BodyItemView) activeView).getItemId();
		}
		return true;
	}

	/**
	 * clear all the views
	 */
	public void removeAll() {
		// Drops every child of all three kinds and resets the shared sizes. The view is left GONE;
		// nothing in this class makes it visible again.
		LogUtils.d(TAG, "removeAll");
		activeView = null;
		bodyItemViews.clear();
		arrows.clear();
		commentViews.clear();
		allView.clear();
		reset();
		removeAllViews();

		setVisibility(View.GONE);
		invalidate();
	}

	/**
	 * detect if a child is outside of its parent view'boundary
	 */
	public void beyondBoundaryDetection() {
		// get all the children in this layout
		for (View arrowItemView : allView) {
			// Only the right and bottom edges are checked; e.g. a 200 px wide child at translation
			// 900 in a 1000 px layout is pulled back to 800.
			int left = (int) arrowItemView.getTranslationX();
			int top = (int) arrowItemView.getTranslationY();
			int width = arrowItemView.getWidth();
			int height = arrowItemView.getHeight();
			if (left + width > getWidth()) {
				arrowItemView.setTranslationX(getWidth() - width);
			}
			if (top + height > getHeight()) {
				arrowItemView.setTranslationY(getHeight() - height);
			}
		}
	}

	/**
	 * reset the body scale and the item size
	 */
	private void reset() {
		// Returns the shared scale and item size to their start values after all children are
		// removed.
		bodyScaleValue = 1;
		itemWidth = 0;
		itemHeight = 0;
	}

	public View getActive() {
		return activeView;
	}

	/**
	 * Picks the boundary rule by child type; any other view gets a default ViewBoundary.
	 */
	private ViewBoundary getViewBoundary(View p_view) {
		if (p_view instanceof BodyItemView) {
			BodyItemView body = (BodyItemView) p_view;
			return getBoundary(body, body.getItem().getbType(), body.getItemId());
		}
		if (p_view instanceof ArrowItemView) {
			return getBoundary((ArrowItemView) p_view);
		}
		if (p_view instanceof CommentItemView) {
			return getBoundary((CommentItemView) p_view);
		}
		return new ViewBoundary();
	}

	/**
	 * Sends a drag target to the listener for the child's kind instead of moving the view. Bodies
	 * and comments send their top-left as a fraction of mWidth and mHeight; arrows send their
	 * centre as a fraction of the current width and height.
	 */
	private void sendMove(View p_view, float p_x, float p_y) {
		PointF p = new PointF(p_x, p_y);
		p = ViewUtil.getPercentPointByPixel(p, mWidth, mHeight);
		if (p_view instanceof  BodyItemView) {
			BodyItemView body = (BodyItemView) p_view;
			if (listener != null) {
			BodyOperation b_op = new BodyOperation(BodyOperation.OP_Location);
			b_op.setLocation(p);
			b_op.setItem1(body.getItem());
			listener.requireUpdate(b_op);
		}
		}
		if (p_view instanceof ArrowItemView) {
			ArrowItemView arrow = (ArrowItemView) p_view;
			if (arrowListener != null) {
				ArrowOperation b_op = new ArrowOperation();
				b_op.setOp(ArrowOperation.OP_Location);
				PointF center = getCenterPoint(p_view, p_x, p_y);
				b_op.setCenterPoint(ViewUtil.getPercentPointByPixel(center, getWidth(), getHeight()));
				b_op.setItem1(arrow.getArrowItem());
				arrowListener.requireUpdate(b_op);
			}
		}
		if (p_view instanceof CommentItemView) {
			CommentItemView comment = (CommentItemView) p_view;
			if (commentlistener != null) {
				CommentOperation b_op = new CommentOperation();
				b_op.setOp(CommentOperation.OP_Location);
				b_op.setltPoint(p);
				b_op.setItem1(comment.getItem());
				commentlistener.requireUpdate(b_op);
			}
		}

	}

	/**
	 * Asks the matching listener to activate the child; isSendActive is set only for a body with a
	 * body listener.
	 */
	private void sendActive(View p_view) {
		if (p_view instanceof BodyItemView) {
			BodyItemView body = (BodyItemView) p_view;
			if (listener != null) {
				BodyOperation b_op = new BodyOperation(BodyOperation.OP_Active);
				b_op.setItem1(body.getItem());
				listener.requireUpdate(b_op);
				isSendActive = true;
			}
		}
		if (p_view instanceof ArrowItemView) {
			ArrowItemView arrow = (ArrowItemView) p_view;
			if (arrowListener != null) {
				ArrowOperation b_op = new ArrowOperation();
				b_op.setOp(ArrowOperation.OP_Active);
				b_op.setItem1(arrow.getArrowItem());
				b_op.setItem2(null);
				arrowListener.requireUpdate(b_op);
			}

		}

		if (p_view instanceof CommentItemView) {
			CommentItemView comment = (CommentItemView) p_view;
			if (commentlistener != null) {
				CommentOperation b_op = new CommentOperation();
				b_op.setOp(CommentOperation.OP_Active);
				b_op.setItem1(comment.getItem());
				b_op.setItem2(null);
				commentlistener.requireUpdate(b_op);
			}
		}

	}

	/**
	 * Asks the matching listener to deactivate the child; comments also send their current text so
	 * it is kept.
	 */
	private void sendInactive(View p_view) {
		if (p_view instanceof BodyItemView) {
			BodyItemView body = (BodyItemView) p_view;
			if (listener != null) {
				BodyItem p_item = body.getItem();
				listener.requireUpdate(BodyOperation
						.inactiveAll(p_item));
			}
		}
		if (p_view instanceof ArrowItemView) {
			ArrowItemView arrow = (ArrowItemView) p_view;
			if (arrowListener != null) {
				ArrowOperation b_op = new ArrowOperation();
				b_op.setOp(ArrowOperation.OP_Inactive);
				b_op.setItem1(arrow.getArrowItem());
				arrowListener.requireUpdate(b_op);
			}

		}
		if (p_view instanceof CommentItemView) {
			CommentItemView comment = (CommentItemView) p_view;
			if (commentlistener != null) {
				CommentOperation b_op = new CommentOperation();
				b_op.setOp(CommentOperation.OP_Inactive);
				b_op.setItem1(comment.getItem());
				b_op.setText(comment.getText());
				commentlistener.requireUpdate(b_op);
			}
		}

	}

	/**
	 * Marks the press so inactiveMoveStop later undoes it; only arrows and comments get a
	 * moveStart call.
	 */
	private void inactiveMoveStart(View p_view) {
		isAddBg = true;
		if (p_view instanceof ArrowItemView) {
			((ArrowItemView) p_view).moveStart();
			return;
		}

		if (p_view instanceof CommentItemView) {
			((CommentItemView) p_view).moveStart();
		}

	}

	/**
	 * Does nothing unless a moveStart is pending, so repeated stops in one gesture are harmless.
	 */
	private void inactiveMoveStop(View p_view) {
		if (isAddBg) {
			isAddBg = false;
			if (p_view instanceof ArrowItemView) {
				((ArrowItemView) p_view).moveStop();
				return;
			}

			if (p_view instanceof CommentItemView) {
				((CommentItemView) p_view).moveStop();

			}
		}
	}

	/**
	 * OnTouchEvent : drag, activate and inactivate the child views
	 * 
	 * @param event
	 * @return
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With an active child, a down anywhere is consumed and later moves drag it only if the
		// down hit it. Otherwise the down is consumed only if it hits some child, which then can
		// be dragged or long-pressed.
		boolean isActionView = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			LogUtils.d(TAG, "ACTION_DOWN  ");
			touchEventData.setEnable(MotionEvent.ACTION_DOWN);
			touchEventData.down(event.getX(), event.getY());

			isFromDown = true;
			downTime = System.currentTimeMillis();

			if (activeView != null) {

				isActionView = true;
				if (ViewUtil.isViewClicked(activeView,
										   (int) event.getX(), (int) event.getY())) {
					isActiveMovealbe = true;
					boundary = getViewBoundary(activeView);
				} else {
					isActiveMovealbe = false;
				}
			} else {
				// reset
				isSendActive = false;
				if (allView.size() > 0) {
					int x = (int) event.getX();
					int y = (int) event.getY();
					// The loop does not stop at the first hit, so when several children overlap
					// the touch, dragItemView ends as the last match in allView order.
					for (View item : allView) {
						if (ViewUtil.isViewClicked(item,
								x, y)) {
							isActionView = true;
							dragItemView  = item;
							boundary = getViewBoundary(dragItemView);
						}
					}
					if (isActionView) {
						inactiveMoveStart(dragItemView);
					}
				}
			}
			if (isActionView) {
				if (onTouchDownListener != null) {
					onTouchDownListener.onBodyArrowCommentViewTouchDown(event);
				}
				return true;
			}

			break;
		// A release with less than Click_Threshold travel on both axes, outside the active child,
		// asks for it to be deactivated; the drag state is cleared either way.
		case MotionEvent.ACTION_UP:
			LogUtils.d(TAG, "ACTION_UP");
			touchEventData.up(event.getX(), event.getY());
			// a click outside the active view inactivates it
			if (touchEventData.getDetaXSum() < Click_Threshold
					&& touchEventData.getDetaYSum() < Click_Threshold) {
				if (activeView != null) {
					if (!ViewUtil.isViewClicked(activeView,
							(int) event.getX(), (int) event.getY())) {
						sendInactive(activeView);
					}
				}
			}
			if (dragItemView != null) {
				inactiveMoveStop(dragItemView);
			}
			dragItemView = null;
			isFromDown = false;

			touchEventData.setDisable();
			return super.onTouchEvent(event);

		// Each move adds the latest delta to the child's translation and clamps it to the box
		// cached on down; the view moves only when the listener answers with a location operation.
		case MotionEvent.ACTION_MOVE:
			 touchEventData.move(event.getX(), event.getY());
			if (isFromDown) {
				LogUtils.d(TAG, "ACTION_MOVE ");

				if (activeView != null) {
					if (isActiveMovealbe) {
						tmpX = activeView.getTranslationX()
								+ touchEventData.getDeltaX();

						tmpY = activeView.getTranslationY()
								+ touchEventData.getDeltaY();
						if (tmpX > boundary.xMax) {
							tmpX = boundary.xMax;
						}
						if (tmpX < boundary.xMin) {
							tmpX = boundary.xMin;
						}
						if (tmpY > boundary.yMax) {
							tmpY = boundary.yMax;
						}
						if (tmpY < boundary.yMin) {
							tmpY = boundary.yMin;
						}
						sendMove(activeView, tmpX, tmpY);
					}

				} else {
					if (dragItemView != null && !isSendActive) {
						long moveTime = System.currentTimeMillis();

						// A press on an inactive child held for at least Long_Click_Time with
						// under Click_Threshold travel becomes an activation; once it has moved
						// further, only dragging is possible.
						if (!isSendActive && (moveTime - downTime) >= Long_Click_Time
								&& touchEventData.getDetaXSum() < Click_Threshold
								&& touchEventData.getDetaYSum() < Click_Threshold) {
							inactiveMoveStop(dragItemView);
							//active when long pressed
							sendActive(dragItemView);
						} else {
							LogUtils.d(TAG, "ACTION_MOVE location ");
							tmpX = dragItemView.getTranslationX()
									+ touchEventData.getDeltaX();

							tmpY = dragItemView.getTranslationY()
									+ touchEventData.getDeltaY();
							if (tmpX > boundary.xMax) {
								tmpX = boundary.xMax;
							}
							if (tmpX < boundary.xMin) {
								tmpX = boundary.xMin;
							}
							if (tmpY > boundary.yMax) {
								tmpY = boundary.yMax;
							}
							if (tmpY < boundary.yMin) {
								tmpY = boundary.yMin;
							}
							sendMove(dragItemView, tmpX, tmpY);

						}
					}

				}
			}

			return super.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * based on the pic type to obtain original point
	 *
	 * @param bType
	 * @return
	 */
	private PointF getOriginLocation(int bType, int id, int offset) {
		// set the bottomview and make it intersect with the bottom of its both layout
		PointF bottomLeft = new PointF(25 * density, getHeight()
				- 65 * density - offset);
		// Type 1 starts bottom-left, 25 units in and 65 units up, less offset. Type 2 uses
		// bottom-left for id 0 and bottom-centre otherwise; type 4 maps ids 0 to 3 onto
		// middle-left, middle-centre, bottom-left and bottom-centre. Any other type gets (0, 0).
		if (bType == 1) {
			return bottomLeft;
		} else {

			PointF bottomCenter = new PointF(getWidth() / 2, getHeight()
					- offset);
			if (bType == 2) {
				return id == 0 ? bottomLeft : bottomCenter;
			} else {
				PointF middleLeft = new PointF(0, getHeight() / 2 - offset);
				PointF middleCenter = new PointF(getWidth() / 2, getHeight()
						/ 2 - offset);
				if (bType == 4) {
					return id == 0 ? middleLeft
							: id == 1 ? middleCenter
									: id == 2 ? bottomLeft
											: bottomCenter;
				}
			}
		}
		return new PointF(0, 0);
	}

	/**
	 * get the maximum boundary by four present type
	 *
	 * @return
	 */
	private ViewBoundary getBoundary(BodyItemView item, int bType, int id) {
		// Also overwrites itemWidth and itemHeight with this body's measured size.
		Point p = ViewUtil.getWidthHeight(item);
		this.itemWidth = p.x;
		this.itemHeight = p.y;

		// At scale 1 the scale terms vanish, giving layout size less item size, margin, and zero.
		// At 0.71 with a 200 px wide item, each width term is 200 x 0.71 x -0.29, about -41.2,
		// giving width less 158.8 and about -23.2.
		if (bType == 1) {
			return new ViewBoundary(getWidth()
					- (itemWidth + itemWidth * bodyScaleValue
							* (bodyScaleValue - 1)),
					itemWidth * bodyScaleValue * (bodyScaleValue - 1) + margin,
					getHeight() - itemHeight * bodyScaleValue, itemHeight
							* bodyScaleValue * (bodyScaleValue - 1));
		} else if (bType == 2) {
			// Type 2 splits the layout into a left half for id 0 and a right half for other ids,
			// each spanning the full height.
			ViewBoundary p_top = new ViewBoundary(getWidth() / 2 - itemWidth, 0,
					getHeight() - itemHeight, 0);
			ViewBoundary p_bottom = new ViewBoundary(getWidth() - itemWidth,
					getWidth() / 2, getHeight() - itemHeight, 0);
			return id == 0 ? p_top : p_bottom;
		} else if (bType == 4) {
			// Type 4 splits the layout into four quarters, one per id, with ids above 2 taking the
			// bottom-right quarter.
			ViewBoundary p_top = new ViewBoundary(getWidth() / 2 - itemWidth, 0,
					getHeight() / 2 - itemHeight, 0);
			ViewBoundary p_top_right = new ViewBoundary(getWidth() - itemWidth,
					getWidth() / 2, getHeight() / 2 - itemHeight, 0);
			ViewBoundary p_bottom = new ViewBoundary(getWidth() / 2 - itemWidth, 0,
					getHeight() - itemHeight, getHeight() / 2);
			ViewBoundary p_bottom_right = new ViewBoundary(getWidth()
					- itemWidth, getWidth() / 2, getHeight() - itemHeight,
					getHeight() / 2);
			return id == 0 ? p_top : id == 1 ? p_top_right
					: id == 2 ? p_bottom : p_bottom_right;
		}
		return new ViewBoundary();
	}

	/**
	 * set the listener for body edit update
	 * @param p_listener
	 */
	public void setOnBodyUpdateRequireListener(
			OnMarkUpdateRequireListener<BodyOperation> p_listener) {
		// Receives every BodyOperation produced by touches and body view callbacks; while null
		// those requests are dropped.
		listener = p_listener;
	}
	/**
	 * Receives every ArrowOperation produced here; while null those requests are dropped.
	 */
	public void setOnArrowsUpdateRequireListener(
			OnArrowsUpdateRequireListener p_listener) {
		arrowListener = p_listener;
	}

	private void adjustBodyViewWidth(BodyItemView item) {
	}

	/**
	 * An arrow may sit anywhere it fits wholly inside the layout, by its measured size.
	 */
	private ViewBoundary getBoundary(ArrowItemView arrowItemView) {
		Point p = ViewUtil.getWidthHeight(arrowItemView);
		return new ViewBoundary(getWidth() - p.x, 0, getHeight() - p.y, 0);
	}

	/**
	 * Turns arrow view callbacks into ArrowOperation requests; the activation request also names
	 * the arrow currently active, or null when the active child is not an arrow.
	 */
	private void setListener(ArrowItemView p_view) {

		p_view.setOnInactiveActionListener(new ArrowItemView.OnInactiveActionListener() {

			@Override
			public void onInactive(ArrowItemView p_view) {
				if (arrowListener != null) {
					ArrowOperation a_op = new ArrowOperation();
					a_op.setOp(ArrowOperation.OP_Inactive);
					a_op.setItem1(p_view.getArrowItem());
					arrowListener.requireUpdate(a_op);
				}
			}
		});
		p_view.setOnActiveActionListener(new ArrowItemView.OnActiveActionListener() {

			@Override
			public void onActive(ArrowItemView p_view) {
				if (arrowListener != null) {
					ArrowOperation a_op = new ArrowOperation();
					a_op.setOp(ArrowOperation.OP_Active);
					a_op.setItem1(p_view.getArrowItem());
					ArrowItem p_i = null;
					if (activeView instanceof ArrowItemView) {
						ArrowItemView itemView = (ArrowItemView) activeView;
						p_i = itemView.getArrowItem();
					}
					a_op.setItem2(p_i);
					arrowListener.requireUpdate(a_op);
				}
			}
		});
		p_view.setOnDeleteActionListener(new ArrowItemView.OnDeleteActionListener() {

			@Override
			public void onDelete(ArrowItemView p_view) {
				if (arrowListener != null) {
					ArrowOperation a_op = new ArrowOperation();
					a_op.setOp(ArrowOperation.OP_Delete);
					a_op.setItem1(p_view.getArrowItem());
					arrowListener.requireUpdate(a_op);
				}
			}
		});
		p_view.setOnRotateActionListener(new ArrowItemView.OnRotateActionListener() {
			@Override
			public void onRotateAction(ArrowItem item, float angle) {
				if (arrowListener != null) {
					ArrowOperation aop = new ArrowOperation();
					aop.setOp(ArrowOperation.OP_Rotate);
					aop.setAngle(angle);
					aop.setItem1(item);
					arrowListener.requireUpdate(aop);
				}
			}
		});

	}

	/**
	 * Waits for the first layout, deactivates the current child, then centres the new arrow and
	 * makes it active; e.g. a 100 x 60 arrow in a 1000 x 800 layout gets left 450 and top 370.
	 */
	private void addArrow(final ArrowItem item) {
		if (!initFlag) {
			post(new Runnable() {
				@Override
				public void run() {
					addArrow(item);
				}
			});
			return;
		}
		// Inactive the last active view
		if (activeView != null) {
			sendInactive(activeView);
			setInactive();
		}
		ArrowItemView marby = new ArrowItemView(mContext);
		Point p = ViewUtil.getWidthHeight(marby);
		itemWidth = p.x;
		itemHeight = p.y;
		if (mWidth == 0 || mHeight == 0) {
			// get imageview
			p = ViewUtil.getWidthHeight(BodyArrowCommentView.this);
			mWidth = p.x;
			mHeight = p.y;
		}
		PointF p_p = new PointF(getWidth() / 2f, getHeight() / 2f);
		float left = p_p.x - itemWidth / 2f;
		float top = p_p.y - itemHeight / 2f;

		addView(marby);
		// The centre is stored on the item as a fraction of the layout size before the view takes
		// the item.
		item.setCenterPoint(ViewUtil.getPercentPointByPixel(p_p, mWidth, mHeight));
		marby.setArrowItem(item);
		ViewUtil.setLayout(marby, left, top);
		setListener(marby);
		arrows.add(marby);
		allView.addFirst(marby);
		activeView = marby;
		invalidate();
	}

	/**
	 * Deactivates any active child first; with a null target or no matching view nothing is left
	 * active.
	 */
	private void setActive(ArrowItem p_target, ArrowItem p_item) {
		setInactive();

		ArrowItemView p_body = null;
		if (p_target == null) {
			return;
		}

		for (ArrowItemView b : arrows) {
			if (b.getItemId() == p_target.getId()) {
				p_body = b;
				break;
			}
		}

		if (p_body != null) {
			p_body.setActive(true, mWidth, mHeight);
			activeView = p_body;
			moveFirst(activeView);
		}
	}

	/**
	 * Clears the active arrow and always invalidates, even when the active child is not an arrow.
	 */
	private void setInactive(ArrowItem p_target) {
		if (activeView != null && activeView instanceof ArrowItemView) {
			((ArrowItemView) activeView).setActive(false, mWidth, mHeight);
			activeView = null;

		}
		invalidate();
	}

	/**
	 * Removes the arrow only if it is active and its id matches.
	 */
	private void deleteArrowActive(int resultItemId) {
		if (activeView == null) return;
		if(!(activeView instanceof ArrowItemView)) return;
		ArrowItemView view = (ArrowItemView) activeView;
		if (resultItemId == view.getItemId()) {
			arrows.remove(view);
			allView.remove(view);
			removeView(view);
			activeView = null;

			invalidate();
		}
	}

	/**
	 * Rotates only the active arrow with the same id and raises it in allView.
	 */
	public void rotation(ArrowItem p_target) {
		if (checkNotActive(p_target)) return;
		ArrowItemView activeArrow = (ArrowItemView) activeView;
		activeArrow.rotate(p_target.getAngle());
		moveFirst(activeArrow);
	}

	/**
	 * The item stores a fractional centre, which getRealLocation turns into a top-left corner for
	 * the layout.
	 */
	private void location(ArrowItem p_target) {
		ArrowItemView arrowView = getItemView(p_target);
		if (arrowView != null) {
			ViewUtil.setLayout(arrowView, getRealLocation(arrowView, p_target.getCenterPoint()));
			moveFirst(arrowView);

		}

	}

	/**
	 * if target arrow is not the arrow being active
	 *
	 * @param p_target
	 * @return
	 */
	private boolean checkNotActive(ArrowItem p_target) {
		// True when nothing is active, the target is null, the active child is not an arrow, or
		// the ids differ.
		if (activeView != null && p_target != null && activeView instanceof ArrowItemView) {
			return p_target.getId() != ((ArrowItemView) activeView).getItemId();
		}
		return true;
	}

	/**
	 * Converts a fractional centre to a pixel top-left: with mWidth 1000 and a 100 px wide view,
	 * 0.5 gives 500 - 50 = 450.
	 */
	private PointF getRealLocation(View v, PointF p) {
		Point pt = ViewUtil.getWidthHeight(v);
		itemWidth = pt.x;
		itemHeight = pt.y;
		return new PointF(p.x * mWidth - itemWidth / 2f, p.y * mHeight - itemHeight / 2f);
	}

	/**
	 * Inverse of getRealLocation: adds half the view's measured size to a top-left position.
	 */
	private PointF getCenterPoint(View v, float x, float y) {
		Point pt = ViewUtil.getWidthHeight(v);
		itemWidth = pt.x;
		itemHeight = pt.y;
		return new PointF(x + itemWidth / 2f, y + itemHeight / 2f);
	}

	/**
	 * A null or empty list loads nothing.
	 */
	private void load(ArrayList<ArrowItem> p_target) {
		if (p_target != null && p_target.size() > 0) {
			for (ArrowItem p_item : p_target) {
				load(p_item);
			}
		}
	}

	/**
	 * Each loaded arrow is made active for a moment and cleared again if its item is inactive;
	 * when several loaded arrows are active, activeView ends as the last of them.
	 */
	private void load(final ArrowItem p_target) {
		if (!initFlag) {
			post(new Runnable() {
				@Override
				public void run() {
					load(p_target);
				}
			});
			return;
		}

		ArrowItemView marby = new ArrowItemView(mContext);
		Point p = ViewUtil.getWidthHeight(marby);
		itemWidth = p.x;
		itemHeight = p.y;

		marby.setArrowItem(p_target);
		addView(marby);
		marby.rotate(p_target.getAngle());
		setListener(marby);
		arrows.add(marby);
		allView.addFirst(marby);

		this.activeView = marby;
		if (!p_target.isActive()) {
			setInactive(p_target);
		}
		ViewUtil.setLayout(marby, fitView(marby, getRealLocation(marby, p_target.getCenterPoint())));

		invalidate();
	}

	/**
	 * Entry point for arrow operations; deletes act only on the active arrow, and unknown codes
	 * are ignored.
	 */
	public void updateOperation(ArrowOperation p_op) {
		switch (p_op.getOp()) {
		case ArrowOperation.OP_Add:
			addArrow(p_op.getItem1());
			break;
		case ArrowOperation.OP_Delete:
			deleteArrowActive(p_op.getItemId());
			break;
		case ArrowOperation.OP_Active:
			setActive(p_op.getItem1(), p_op.getItem2());
			break;
		case ArrowOperation.OP_Inactive:
			setInactive(p_op.getItem1());
			break;
		case ArrowOperation.OP_Rotate:
			rotation(p_op.getItem1());
			break;
		case ArrowOperation.OP_Location:
			location(p_op.getItem1());
			break;
		case ArrowOperation.OP_Remove_All:
			removeAll();
			break;
		case ArrowOperation.OP_Load:
			load(p_op.getItems());
			break;

		default:
			break;
		}
	}

	/**
	 * Matches on view item id; null for a null target or no match.
	 */
	private ArrowItemView getItemView(ArrowItem p_target) {
		if (p_target == null || arrows.size() == 0) {
			return null;
		}

		for (ArrowItemView p_al : arrows) {
			if (p_al.getItemId() == p_target.getId()) {
				return p_al;
			}
		}
		return null;
	}


	/**
	 * Turns comment view callbacks into CommentOperation requests; deactivation also carries the
	 * typed text.
	 */
	private void setListener(CommentItemView itemView) {

		itemView.setOnInactiveActionListener(new CommentItemView.OnInactiveActionListener() {

			@Override
			public void onInactive(CommentItemView p_view) {
				if (commentlistener != null) {
					CommentOperation a_op = new CommentOperation();
					a_op.setOp(CommentOperation.OP_Inactive);
					a_op.setItem1(p_view.getItem());
					a_op.setText(p_view.getText());
					commentlistener.requireUpdate(a_op);
				}
			}
		});
		itemView.setOnActiveActionListener(new CommentItemView.OnActiveActionListener() {

			@Override
			public void onActiveAction(CommentItemView p_view) {
				if (commentlistener != null) {
					CommentOperation a_op = new CommentOperation();
					a_op.setOp(CommentOperation.OP_Active);
					a_op.setItem1(p_view.getItem());
					a_op.setItem2(null);
					commentlistener.requireUpdate(a_op);
				}
			}
		});

		itemView.setOnDeleteActionListener(new CommentItemView.OnDeleteActionListener() {

			@Override
			public void onDelete(CommentItemView p_view) {
				if (commentlistener != null) {
					CommentOperation a_op = new CommentOperation();
					a_op.setOp(CommentOperation.OP_Delete);
					a_op.setItem1(p_view.getItem());
					commentlistener.requireUpdate(a_op);
				}
			}
		});

	}

	/**
	 * Waits for the first layout, deactivates the current child, then places a new active comment
	 * with its left edge at the horizontal middle and its top 15 dp down.
	 */
	private void add(final CommentItem p_target) {
		if (!initFlag) {
			post(new Runnable() {
				@Override
				public void run() {
					add(p_target);
				}
			});
			return;
		}
		if (activeView != null) {
			sendInactive(activeView);
			setInactive();
		}
		CommentItemView marby = new CommentItemView(mContext);

		PointF p = new PointF(getWidth() / 2f, ViewUtil.dip2px(mContext,
				15f));

		addView(marby);
		// The position is stored on the item as a fraction of the layout size before the view
		// takes the item.
		p_target.setltPoint(ViewUtil.getPercentPointByPixel(p, getWidth(),
				getHeight()));
		marby.setItem(p_target);
		ViewUtil.setLayout(marby, p.x, p.y);
		setListener(marby);
		commentViews.add(marby);
		allView.addFirst(marby);
		activeView = marby;
		invalidate();
	}

	/**
	 * Announces comment activation to any receiver registered for this custom action.
	 */
	private void showCommentTag() {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.pu.comment.tag.show");
		mContext.sendBroadcast(intent);
	}

	/**
	 * The broadcast is sent for any non-null target, even when no view matches its id.
	 */
	private void setActive(CommentItem p_target, CommentItem p_item) {
		LogUtils.d(TAG, "setActive  ");
		setInactive();

		CommentItemView p_body = null;
		if (p_target == null) {
			return;
		}
		showCommentTag();
		for (CommentItemView b : commentViews) {
			LogUtils.d(TAG, "setActive  id1: " + p_target.getId() + "  view id:"
					+ b.getItemId());
			if (b.getItemId() == p_target.getId()) {
				p_body = b;
				break;
			}
		}

		if (p_body != null) {
			p_body.setActive(true);
			activeView = p_body;
			moveFirst(activeView);
		}
	}

	/**
	 * Copies the view's text back into the item, then removes the comment if that text is empty.
	 * activeView is cleared only afterwards because deleteCommentActive needs it to find the view.
	 */
	private void setInactive(CommentItem p_target) {
		if (p_target == null || activeView == null) {
			return;
		}
		if (activeView instanceof CommentItemView) {
			CommentItemView active = (CommentItemView) activeView;
			p_target.setText(active.getText());
			active.setActive(false);
			if (TextUtils.isEmpty(p_target.getText())) {
				deleteCommentActive(p_target.getId());
			}
			activeView = null;

		}
	}

	/**
	 * Removes the comment only if it is active and its id matches.
	 */
	private void deleteCommentActive(int resultItemId) {
		if (activeView == null) return;
		if(!(activeView instanceof CommentItemView)) return;
		CommentItemView view = (CommentItemView) activeView;
		if (resultItemId == view.getItemId()) {
			commentViews.remove(view);
			allView.remove(view);
			removeView(view);
			activeView = null;

			invalidate();
		}
	}


	/**
	 * Lays out the comment at its stored fractional top-left converted to pixels against the
	 * current size.
	 */
	private void location(CommentItem p_target) {
		CommentItemView arrowView = getItemView(p_target);
		if (arrowView != null) {

			ViewUtil.setLayout(
					arrowView, ViewUtil.getRealPointByPercent(
							p_target.getltPoint(),
							getWidth(), getHeight()));

			moveFirst(arrowView);

		}

	}

	/**
	 * Refreshes mWidth and mHeight first because the loaded positions are scaled by them; a null
	 * or empty list loads nothing.
	 */
	private void load(
			ArrayList<CommentItem> p_target, boolean p_switch) {
		mWidth = getWidth();
		mHeight = getHeight();
		if (p_target != null && p_target.size() > 0) {
			for (CommentItem p_item : p_target) {
				load(p_item);
			}
		}
	}

	/**
	 * Loaded comments are created inactive and never become activeView; their position is clamped
	 * to the layout.
	 */
	private void load(final CommentItem p_target) {
		if (!initFlag) {
			post(new Runnable() {
				@Override
				public void run() {
					load(p_target);
				}
			});
			return;
		}

		CommentItemView marby = new CommentItemView(mContext, true);
		addView(marby);
		marby.setItem(p_target);
		marby.setInactiveWhenLoad();
		setListener(marby);
		commentViews.add(marby);
		allView.addFirst(marby);

		ViewUtil.setLayout(marby, fitView(marby, ViewUtil
				.getRealPointByPercent(p_target.getltPoint(), mWidth,
						mHeight)));

	}

	/**
	 * Entry point for comment operations; removing all also hides the soft keyboard when the view
	 * is attached to a window.
	 */
	public void updateOperation(CommentOperation p_op) {
		switch (p_op.getOp()) {
		case CommentOperation.OP_Add:
			add(p_op.getItem1());
			break;
		case CommentOperation.OP_Delete:
			deleteCommentActive(p_op.getItemId());
			break;
		case CommentOperation.OP_Active:
			setActive(p_op.getItem1(), p_op.getItem2());
			break;
		case CommentOperation.OP_Inactive:
			setInactive(p_op.getItem1());
			break;
		case CommentOperation.OP_Location:
			location(p_op.getItem1());
			break;
		case CommentOperation.OP_Remove_All:
			removeAll();
			if (getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindowToken(), 0);
			}

			break;
		case CommentOperation.OP_Load:
			load(p_op.getItems(), true);
			break;
		default:
			break;
		}
	}

	/**
	 * Matches on view item id; null for a null target or no match.
	 */
	private CommentItemView getItemView(CommentItem p_target) {
		if (p_target == null || commentViews.size() == 0) {
			return null;
		}
		for (CommentItemView p_al : commentViews) {
			if (p_al.getItemId() == p_target.getId()) {
				return p_al;
			}
		}
		return null;
	}

	/**
	 * A comment may sit anywhere it fits wholly inside the layout, by its measured size.
	 */
	private ViewBoundary getBoundary(CommentItemView commentItemView) {
		Point p = ViewUtil.getWidthHeight(commentItemView);
		return new ViewBoundary(getWidth() - p.x, 0, getHeight() - p.y, 0);
	}

	/**
	 * Receives every CommentOperation produced here; while null those requests are dropped.
	 */
	public void setOnCommentUpdateRequireListener(
			OnMarkUpdateRequireListener<CommentOperation> p_listener) {
		this.commentlistener = p_listener;
	}


	/**
	 * Deactivates the current child by its kind; for a body this goes through inactiveAll, which
	 * also shrinks it and reports its new location.
	 */
	private void setInactive() {
		if (activeView == null)
			return;
		if (activeView instanceof ArrowItemView) {
			ArrowItemView itemView = (ArrowItemView) activeView;
			setInactive(itemView.getArrowItem());
		} else if (activeView instanceof  BodyItemView) {
			inactiveAll(((BodyItemView) activeView).getItem());
		} else if (activeView instanceof CommentItemView) {
			CommentItemView itemView = (CommentItemView) activeView;
			setInactive(itemView.getItem());
		}
	}


}
