/*
 * Places up to four handle buttons on a horizontal track of 30 steps, each step worth 30 minutes
 * from 06:00. A handle's step lives in the HandleTag set as its tag. Every layout recomputes the
 * track ends and step width, then re-places each handle from its step. Dragging snaps a handle to
 * whole steps and shows a popup with the time; in click mode a press goes to the listener instead.
 * setContainerView must be called before a drag, since the popup is shown through that view.
 */
package com.lanvitia.cfl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.core.CoreView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 时间滑块
 * 
 * <p>
 * 最多四个滑块, 从 6:00 开始, 每步 30 分钟
 * 
 */
public class TimeSlider extends CoreView {
	/**
	 * This is the number of steps on the track. A handle's step runs from 0 to this value, so the
	 * track covers 06:00 to 21:00.
	 */
	private static final int SEGMENT = 30;
	private boolean moveable = true;
	private boolean clickable = false;

	private PopupWindow tipPopup;
	private TextView tipText;
	private List<Button> handles;
	private Button handle1;
	private View sliderParent;

	private TimeSliderListener listener;

	/** tipPopup的父容器 */
	private View containerView;

	/** 左右两端的坐标 */
	private int minX, maxX;
	/** 每一步刻度的增量 */
	private float distance;

	/** 滑块半径 */
	private int handleRadius;

	private int tipHalfWidth;

	public TimeSlider(Context context) {
		super(context);
		initSlider();
	}

	public TimeSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSlider();
	}

	@Override
	protected int getViewId() {
		return R.layout.view_slider;
	}

	public void setContainerView(View containerView) {
		this.containerView = containerView;
	}

	public boolean isMoveable() {
		return moveable;
	}

	/**
	 * 设置滑块是否可移动
	 * 
	 */
	public void setMoveable(boolean moveable) {
		this.moveable = moveable;
	}

	/**
	 * 滑块是否允许点击
	 */
	@Override
	public boolean isClickable() {
		return clickable;
	}

	@Override
	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	public TimeSliderListener getListener() {
		return listener;
	}

	public void setListener(TimeSliderListener listener) {
		this.listener = listener;
	}

	/**
	 * 显示/隐藏滑块
	 * 
	 * @param count
	 *            显示的滑块数量
	 * 
	 */
	public void setHandleCount(int count) {
		// Handles at or past count become GONE, but their tags keep their steps and still appear
		// in getHandleSteps.
		for (int i = 0; i < handles.size(); i++) {
			Button handle = handles.get(i);

			if (i < count) {
				handle.setVisibility(View.VISIBLE);
			} else {
				handle.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 读取当前游标位置, 即时段
	 * 
	 * <p>
	 * 范围是 0-SEGMENT
	 * 
	 */
	public List<Integer> getHandleSteps() {
		List<Integer> steps = new ArrayList<Integer>();

		for (Button handle : handles) {
			steps.add(((HandleTag) handle.getTag()).step);
		}

		return steps;
	}

	private void initSlider() {
		createPopup();

		sliderParent = findViewById(R.id.slider_container);

		handle1 = (Button) findViewById(R.id.handle1);
		final Button handle2 = (Button) findViewById(R.id.handle2);
		final Button handle3 = (Button) findViewById(R.id.handle3);
		final Button handle4 = (Button) findViewById(R.id.handle4);

		handle1.setOnTouchListener(new HandleListener());
		handle2.setOnTouchListener(new HandleListener());
		handle3.setOnTouchListener(new HandleListener());
		handle4.setOnTouchListener(new HandleListener());

		handle1.setTag(new HandleTag(0));
		handle2.setTag(new HandleTag(SEGMENT / 3));
		handle3.setTag(new HandleTag(SEGMENT * 2 / 3));
		handle4.setTag(new HandleTag(SEGMENT));

		handles = new ArrayList<Button>();
		handles.add(handle1);
		handles.add(handle2);
		handles.add(handle3);
		handles.add(handle4);
	}

	/**
	 * 初始化提示浮层
	 * 
	 */
	public void createPopup() {
		View tipView = LayoutInflater.from(getContext()).inflate(
				R.layout.view_tip, null);
		tipText = (TextView) tipView.findViewById(R.id.text_tip);
		// tipHalfWidth is half of the popup's 180-pixel width and is used to centre the popup over
		// a handle.
		tipPopup = new PopupWindow(tipView, 180, 60);

		tipHalfWidth = 90;
	}

	/**
	 * 更新浮动提示文本
	 * 
	 * @param step
	 *            滑块当前步数
	 */
	private void updateTip(int step) {

		// 步数换算为时间, 起点 6:00, 每步 30 分钟
		int minute = step * 30 + 6 * 60;
		// Example: step 5 gives 5 * 30 + 360 = 510 minutes, which shows as 08:30.
		int hour = minute / 60;
		minute = minute % 60;
		String time = String.format("%02d:%02d", hour, minute);
		
		tipText.setText(time);
	}

	/**
	 * 更新步数（从外部进行赋值）
	 * 
	 * @param handleParams
	 *            滑块参数, 时间格式为 时:分
	 */
	public void updateSteps(Set<HandleParam> handleParams) {

		// 最多取前四项数据
		setHandleCount(handleParams.size() >= 4 ? 4 : handleParams.size());
		// Handles are assigned in the Set's iteration order, and only entries that contain a colon
		// use up a handle slot.
		int idx = 0;

		for (HandleParam handleParam : handleParams) {
			if (idx >= 4) {
				break;
			}

			if (handleParam.time != null
					&& handleParam.time.indexOf(":") != -1) {
				String[] ss = handleParam.time.split(":");

				// Counts minutes since 06:00 and cuts them to whole steps by integer division:
				// 07:45 gives 105 / 30 = 3. "8:" has no minute part and counts as 08:00.
				// Non-numeric parts throw NumberFormatException, and times before 06:00 go
				// negative, which setStep raises to 0.
				int total = Integer.parseInt(ss[0]) * 60
						+ (ss.length > 1 ? Integer.parseInt(ss[1]) : 0) - 6 * 60;
				int step = total / 30;
				
				Button handle = handles.get(idx);
				setStep(handle, step, handleParam.extraId);
				handle.setBackgroundResource(handleParam.resId);

				idx++;
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		int handleSize = handle1.getWidth();
		handleRadius = handleSize / 2;

		// The track ends are the left padding and the width less that padding and one handle.
		// Example: width 700, padding 20 and handle 40 give maxX 640 and distance 620 / 30, about
		// 20.7.
		minX = sliderParent.getPaddingLeft();
		maxX = sliderParent.getWidth() - minX - handleSize;
		distance = (float) (maxX - minX) / (float) SEGMENT;

		// Each layout re-places every handle from its stored step, so the positions follow size
		// changes.
		for (Button handle : handles) {
			HandleTag tag = (HandleTag) handle.getTag();
			handle.setVisibility(handle.getVisibility());
			setStep(handle, tag.step, tag.extraId);
		}
	}

	private void setStep(Button handle, int step, int extraId) {
		// The step is clamped to 0 to SEGMENT before the tag is replaced. Before the first layout,
		// distance and minX are 0, so X stays 0 until onLayout runs.
		if (step < 0)
			step = 0;
		if (step > SEGMENT)
			step = SEGMENT;

		handle.setTag(new HandleTag(step, extraId));

		handle.setX(step * distance + minX);
	}

	public class HandleListener implements OnTouchListener {
		private boolean moving;

		private int[] location = new int[2];

		private float touchStartX;

		private float handleStartX;

		private int tipStartX;

		private int tipStartY;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				onTouchDown(v, event);
				break;
			case MotionEvent.ACTION_UP:
				onTouchUp();
				break;
			case MotionEvent.ACTION_MOVE:
				onTouchMove(v, event);
				break;
			default:
				break;
			}

			return true;
		}

		private void onTouchDown(View v, MotionEvent event) {
			// Click mode takes precedence over dragging: with a listener set, a press only reports
			// the click and never starts a drag.
			if (clickable && listener != null) {
				listener.onHandleClick(TimeSlider.this, (Button) v);
				return;
			}

			if (!moveable) {
				moving = false;
				return;
			}

			if (moving) {
				// 上一次拖动未正常结束, 保持原起始位置
			} else {
				touchStartX = event.getRawX();
				handleStartX = v.getX();

				v.getLocationOnScreen(location);
				// Centres the popup horizontally over the handle and places it just above the
				// handle on screen.
				tipStartX = location[0] - tipHalfWidth + handleRadius;
				tipStartY = location[1] - tipPopup.getHeight();

				updateTip(((HandleTag) v.getTag()).step);
				tipPopup.showAtLocation(containerView, Gravity.NO_GRAVITY,
						tipStartX, tipStartY);

				moving = true;
			}
		}

		private void onTouchMove(View v, MotionEvent event) {
			if (moving) {
				float targetX = handleStartX + event.getRawX() - touchStartX;

				if (targetX < minX) {
					targetX = minX;
				}

				if (targetX > maxX) {
					targetX = maxX;
				}

				HandleTag tag = (HandleTag) v.getTag();
				int currentStep = tag.step;
				// Snaps to the nearest step. Example: minX 20, distance 20 and a target of 75 give
				// round(2.75) = 3 and an X of 80. The handle and popup move only when the step
				// changes, and the popup shifts by the handle's offset from its start.
				int targetStep = Math.round((targetX - minX) / distance);

				if (currentStep != targetStep) {
					targetX = targetStep * distance + minX;
					updateTip(targetStep);
					tipPopup.update((int) (tipStartX + targetX - handleStartX),
							tipStartY, -1, -1);
					// The step is written into the existing tag, so getHandleSteps sees it at
					// once; the listener is not notified.
					tag.step = targetStep;
					v.setX(targetX);
				}
			}
		}

		private void onTouchUp() {
			moving = false;
			tipPopup.dismiss();
		}

	}

}
