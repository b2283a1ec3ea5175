/*
 * Draws a vertical meter whose handle is dragged along Y to pick a value, with two configured
 * ranges (left and right), of which one is active at a time. calcRange copies the active range
 * into minScale, maxScale and scaleRange, and every conversion between Y and value reads those
 * fields. The largest value sits at Y 0 and the smallest at maxY. maxY is only known after the
 * first layout pass, so a one-shot layout listener fills in the handle geometry. Each change runs
 * adjustScale and then updateScale, which recolours by level, notifies the listener, sets the text
 * and moves the handle and bar.
 */
package com.lanvitia.cfl.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.vital.threshold.Threshold;
import com.lanvitia.cfl.core.CoreView;
import com.lanvitia.cfl.util.MathUtils;

/**
 * 参数调节器
 * 
 * 支持双表盘(左-主、右-高级)
 * 主表盘可设阈值等级、参数调节采用拖动滑块方式
 * 
 */
public class MeterView extends CoreView {
	/**
	 * Each ruler label sits one interval below the previous one, so a range of 0 to 80 gives a
	 * step of 10.
	 */
	private static final int SCALE_SEGMENT = 8;

	/**
	 * Each row holds the value text background and then the bar image for one level.
	 * Threshold.getLevel indexes this array directly, so it must return 0 to 6.
	 */
	private static final int[][] COLORS = { 
		{ R.drawable.meter_label_0, R.drawable.meter_bar_0 },
		{ R.drawable.meter_label_1, R.drawable.meter_bar_1 }, 
		{ R.drawable.meter_label_2, R.drawable.meter_bar_2 },
		{ R.drawable.meter_label_3, R.drawable.meter_bar_3 }, 
		{ R.drawable.meter_label_4, R.drawable.meter_bar_4 },
		{ R.drawable.meter_label_5, R.drawable.meter_bar_5 }, 
		{ R.drawable.meter_label_6, R.drawable.meter_bar_6 } };

	private MeterViewListener listener;
	private Threshold threshold;

	private float leftMinScale, leftMaxScale;
	private float rightMinScale, rightMaxScale;
	private float minScale, maxScale;

	/** 滑块高度的一半(略加调整), 用于计算滑槽高度 */
	private int handleHalfHeight;

	/** 标尺最小值,Y坐标从上向下加大,因此最小值是0 */
	private int minY = 0;

	/** 标尺最大值,根据滑块的位置计算 */
	private int maxY;

	/** 标尺刻度范围 */
	private float scaleRange;

	/** 主标尺刻度 */
	private float scale = -1;

	private int level = -1;

	/** 精度调整 */
	private float adjustTo = 0.1f;

	private ViewGroup leftScaleView, rightScaleView;

	/** 刻度值文本 */
	private TextView leftScaleLabel, rightScaleLabel;

	/** 当前值 */
	private TextView valueText;

	/** 是否使用高级表，否则为基础表 */
	private boolean useRight;

	/** 左标尺高度 */
	protected int leftScaleHeight;

	/** 刻度值 */
	private boolean leftIntegerLabel, rightIntegerLabel;
	/** 标尺 */
	private boolean leftIntegerScale, rightIntegerScale;

	private Button handle;
	private ImageView bar;
	private View slot;

	public MeterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeView(context, attrs);
	}

	@Override
	protected int getViewId() {
		return R.layout.view_meter;
	}

	@SuppressLint("NewApi")
	private void initializeView(Context context, AttributeSet attrs) {
		// TypedArray values are read by their position in the MeterView styleable, so indices 0 to
		// 12 must keep the attribute order declared there. The defaults give both ranges 0 to 80
		// with integer labels.
		TypedArray styles = context.obtainStyledAttributes(attrs,
				R.styleable.MeterView);

		leftMinScale = styles.getFloat(0, 0f);
		leftMaxScale = styles.getFloat(1, 80f);
		rightMinScale = styles.getFloat(2, 0f);
		rightMaxScale = styles.getFloat(3, 80f);

		final String label = styles.getString(4);
		boolean showScaleLabel = styles.getBoolean(7, false);
		boolean showRightScale = styles.getBoolean(8, false);
		final String leftScaleLabelText = styles.getString(5);
		final String rightScaleLabelText = styles.getString(6);
		
		this.leftIntegerLabel = styles.getBoolean(9, true);
		this.rightIntegerLabel = styles.getBoolean(10, true);
		this.leftIntegerScale = styles.getBoolean(11, true);
		this.rightIntegerScale = styles.getBoolean(12, true);

		styles.recycle();

		calcRange();

		// useRight is still false and scale still holds -1 from its initializer, so the meter
		// starts at the left minimum.
		if (scale == -1) {
			scale = minScale;
		}

		// views
		leftScaleView = (ViewGroup) findViewById(R.id.view_scale_left);
		rightScaleView = (ViewGroup) findViewById(R.id.view_scale_right);
		valueText = (TextView) findViewById(R.id.text_value);
		leftScaleLabel = (TextView) findViewById(R.id.text_scale_label_left);
		rightScaleLabel = (TextView) findViewById(R.id.text_scale_label_right);
		handle = (Button) findViewById(R.id.meter_handle);
		bar = (ImageView) findViewById(R.id.meter_bar);
		slot = findViewById(R.id.meter_bar_slot_container);
		TextView labelText = (TextView) findViewById(R.id.text_label);
		final View sliderParent = findViewById(R.id.view_handle_container);

		// init
		labelText.setText(label);
		handle.setOnTouchListener(new HandleListener());
		initScaleView();

		if (showScaleLabel) {
			leftScaleLabel.setVisibility(View.VISIBLE);
			rightScaleLabel.setVisibility(View.VISIBLE);
			leftScaleLabel.setText(leftScaleLabelText);
			rightScaleLabel.setText(rightScaleLabelText);
		} else {
			leftScaleLabel.setVisibility(View.GONE);
			rightScaleLabel.setVisibility(View.GONE);
		}

		if (showRightScale) {
			rightScaleView.setVisibility(View.VISIBLE);
		} else {
			rightScaleView.setVisibility(View.INVISIBLE);
		}

		// 获得 handler 后初始化 y 轴数据
		leftScaleView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					// Runs after layout, once heights are known. maxY is the parent height minus
					// the handle height, so a handle at maxY rests on the container's bottom.
					// Example: parent 500 and handle 60 give maxY 440 and handleHalfHeight 34.
					@Override
					public void onGlobalLayout() {
						int handleHeight = handle.getHeight();
						/*
						 * 视觉效果上, 移动到底部位置时, 滑块腰线应该与底线齐平 因此 maxY 应该加上滑块高度的一半,略做调整以取得好的视觉效果
						 */
						handleHalfHeight = handleHeight / 2 + 4;
						maxY = sliderParent.getHeight() - handleHeight;

						// Kept at least 1 because maxY is a divisor when a handle Y is turned into
						// a value.
						if (maxY < 1) {
							maxY = 1;
						}

						calcRange();
						updateScale();

						// Removed after the first call, so this setup runs only for the first
						// layout.
						leftScaleView.getViewTreeObserver()
								.removeOnGlobalLayoutListener(this);

						leftScaleHeight = leftScaleView.getHeight();
					}
				});
	}

	public float getAdjustTo() {
		return adjustTo;
	}

	public void setAdjustTo(float adjustTo) {
		this.adjustTo = adjustTo;
	}

	public void setThreshold(Threshold threshold) {
		this.threshold = threshold;
		updateScale();
	}

	public void setListener(MeterViewListener listener) {
		this.listener = listener;
		updateScale();
	}

	/**
	 * Keeps the handle where it is and reads its Y in the newly active range. Example: a handle at
	 * half of maxY with a right range of 0 to 200 gives 200 - 0.5 * 200 = 100. Before the first
	 * layout maxY is 0, so only the range switches.
	 */
	public void setUseRightScale(boolean useRight) {
		this.useRight = useRight;

		calcRange();

		if (maxY > 0) {
			scale = maxScale - handle.getY() / maxY * scaleRange;
			adjustScale();

			updateScale();
		}
	}

	/**
	 * 计算范围和间隔
	 */
	private void calcRange() {
		if (useRight) {
			minScale = rightMinScale;
			maxScale = rightMaxScale;
			scaleRange = rightMaxScale - rightMinScale;
		} else {
			minScale = leftMinScale;
			maxScale = leftMaxScale;
			scaleRange = leftMaxScale - leftMinScale;
		}
	}

	/**
	 * 初始化标尺刻度值
	 */
	protected void initScaleView() {
		// Fills both rulers from top to bottom, maximum first. Right children are read at the same
		// indices as the left ones, so the right ruler needs at least as many TextView children.
		// Example: 0 to 80 with 9 children gives 80, 70 down to 0.
		int count = leftScaleView.getChildCount();

		float leftScale = leftMaxScale;
		float rightScale = rightMaxScale;
		
		float leftStep = (leftMaxScale - leftMinScale) / SCALE_SEGMENT;
		float rightStep = (rightMaxScale - rightMinScale) / SCALE_SEGMENT;

		for (int i = 0; i < count; i++) {
			TextView leftScaleText = (TextView) leftScaleView.getChildAt(i);
			leftScaleText.setText(getScaleLabel(leftScale, false));
			leftScale -= leftStep;

			TextView rightScaleText = (TextView) rightScaleView.getChildAt(i);
			rightScaleText.setText(getScaleLabel(rightScale, true));
			rightScale -= rightStep;
		}
	}

	/**
	 * 设置指定刻度值
	 * 
	 */
	public void setScale(float scale) {
		this.scale = scale;

		adjustScale();
		updateScale();
	}

	private void adjustScale() {
		// Rounds to the nearest multiple of adjustTo. With 0.1, 37.46 becomes round(374.6) = 375,
		// times 0.1, which is about 37.5 as a float.
		this.scale = Math.round(scale / adjustTo) * adjustTo;
	}

	/**
	 * 取得当前调整的刻度值
	 * 
	 */
	public float getScale() {
		return scale;
	}

	private void updateHandleBar(float targetY) {
		handle.setY(targetY);

		ViewGroup.LayoutParams lp = slot.getLayoutParams();
		// The slot grows down from the top to the handle's waist, ending at targetY plus about
		// half the handle height.
		lp.height = (int) targetY + handleHalfHeight;
		slot.setLayoutParams(lp);
	}

	private void updateScale() {
		if (threshold != null) {
			int newLevel = threshold.getLevel(scale);

			if (newLevel != level) {
				this.level = newLevel;

				int[] color = COLORS[level];
				valueText.setBackgroundResource(color[0]);
				bar.setImageResource(color[1]);
			}

		}

		// 调用Listener
		if (listener != null) {
			listener.onMeterUpdate(scale);
		}

		valueText.setText(getLabel(scale));

		// 最大刻度对应y==0
		float targetY = (maxScale - scale) / scaleRange * maxY;

		// The value is mapped linearly, with the maximum at Y 0 and the minimum at maxY. Example:
		// range 0 to 80, maxY 400 and value 20 give (80 - 20) / 80 * 400 = 300. Values outside the
		// range are clamped to the ends.
		if (targetY < 0) {
			targetY = 0;
		}

		if (targetY > maxY) {
			targetY = maxY;
		}

		updateHandleBar(targetY);
	}

	protected String getLabel(float value) {
		// Whole numbers print with no decimal part. Otherwise the active side's flag either
		// truncates with an int cast (37.5 shows as 37) or passes the value to MathUtils.round
		// with 1.
		if ((int) value == value) {
			return "" + (int) value;
		} else {
			// 按配置决定是否取整
			if (useRight && rightIntegerLabel) {
				return "" + (int) value;
			} else if (!useRight && leftIntegerLabel) {
				return "" + (int) value;
			} else {
				return "" + MathUtils.round(value, 1);
			}
		}
	}
	
	private String getScaleLabel(float value, boolean isRight) {
		// Follows the same rules as getLabel, but the flag is chosen by the ruler being labelled,
		// not by the active side.
		if ((int) value == value) {
			return "" + (int) value;
		} else {
			// 按配置决定是否取整
			if (isRight && rightIntegerScale) {
				return "" + (int) value;
			} else if (!isRight && leftIntegerScale) {
				return "" + (int) value;
			} else {
				return "" + MathUtils.round(value, 1);
			}
		}
	}

	public String getValueText() {
		return valueText.getText().toString();
	}

	/**
	 * Button拖动滑块触摸事件
	 * 
	 * <p>
	 * 只能在Y轴拖动滑块Button
	 * 
	 * <p>
	 * 触摸按下(ACTION_DOWN)时若仍处于 moving 状态, 则不重新记录起始位置
	 * 
	 */
	public class HandleListener implements OnTouchListener {
		private boolean moving;

		/** 拖动开始时的位置 */
		private int[] location = new int[2];

		/** 触摸起始位置 */
		private float touchStartY;

		/** 滑块起始位置 */
		private float handleStartY;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				onTouchDown(v, event);
				break;
			case MotionEvent.ACTION_UP:
				onTouchUp(v, event);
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
			// If no ACTION_UP arrived since the last drag, moving is still set and the earlier
			// start positions stay in use.
			if (moving) {
				// 上一次拖动未正常结束, 保持原起始位置
			} else {
				touchStartY = event.getRawY();
				handleStartY = v.getY();

				v.getLocationOnScreen(location);

				moving = true;
			}
		}

		private void onTouchMove(View v, MotionEvent event) {
			if (moving) {

				// 计算刻度
				float targetY = handleStartY + event.getRawY() - touchStartY;

				// The new Y is the start Y plus the finger's raw screen movement, clamped to the
				// track. Example: maxY 400, Y 100 and range 0 to 80 give 80 - 100 / 400 * 80 = 60.
				if (targetY < minY) {
					targetY = minY;
				}

				if (targetY > maxY) {
					targetY = maxY;
				}

				// 设置刻度
				scale = maxScale - targetY / maxY * scaleRange;
				// Rounding happens before updateScale repositions the handle, so the handle snaps
				// to the rounded value instead of following the finger exactly.
				adjustScale();
				updateScale();

				if (listener != null) {
					// Listeners get onMeterUpdate from updateScale first and then onMeterMove,
					// which fires only while dragging.
					listener.onMeterMove(scale);
				}
			}
		}

		private void onTouchUp(View v, MotionEvent event) {
			moving = false;
		}

	}

}
