/*
 * Radio button that also carries a sort direction, ASC, DESC or NONE, and draws an arrow icon for
 * it to the right of its label. The direction starts from a styled attribute, changes on clicks,
 * and is set to ASC when the button is checked and to NONE when unchecked, so only the checked
 * button of a group shows an arrow. onDraw reads the direction on every redraw.
 */
package com.zenmedor.movingshop.util.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.zenmedor.movingshop.R;

public class MenuRadioButton extends RadioButton {
	public static final String ASC = "ASC";
	public static final String DESC = "DESC";
	public static final String NONE = "NONE";
	protected String sortType = ASC;

	public MenuRadioButton(Context context) {
		super(context);
	}

	public MenuRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initProps(context, attrs);
	}

	public MenuRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initProps(context, attrs);
	}

	private void initProps(Context context, AttributeSet attrs) {
		try {
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.MenuRadioButton);
			// Reads the styleable's first attribute; when absent, getString returns null, which
			// matches neither ASC nor DESC, so no arrow shows until a click or check sets one.
			this.sortType = typedArray.getString(0);
			typedArray.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getSortType() {
		return sortType;
	}

	public void setSortType(String sortType) {
		this.sortType = sortType;
		this.requestLayout();
		this.invalidate();
	}

	@Override
	public boolean performClick() {
		// Any state but ASC, including NONE and null, becomes ASC, and ASC becomes DESC. Clicking
		// an unchecked button also checks it in super.performClick, after which setChecked sets
		// ASC, so only an already checked button alternates ASC and DESC.
		if (!ASC.equals(sortType)) {
			sortType = ASC;
		} else if (!DESC.equals(sortType)) {
			sortType = DESC;
		}

		boolean result = super.performClick();

		return result;
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		if (this.isChecked()) {
			sortType = ASC;
		} else {
			sortType = NONE;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Bitmap bitmap = null;

		if (DESC.equals(sortType)) {

			// DESC reuses the up icon rotated 180 degrees instead of a separate drawable.
			Bitmap up = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.menu_sign_up);
			Matrix matrix = new Matrix();
			matrix.postRotate(180f);
			bitmap = Bitmap.createBitmap(up, 0, 0, up.getWidth(),
					up.getHeight(), matrix, true);

		} else if (ASC.equals(sortType)) {

			bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.menu_sign_up);

		} else {

			return;

		}

		// Uses layout params, not the measured size, so the button needs fixed pixel sizes;
		// MATCH_PARENT or WRAP_CONTENT would give negative values here.
		int btnWidth = getLayoutParams().width;
		int btnHeight = getLayoutParams().height;
		int bmpWidth = bitmap.getWidth();
		int bmpHeight = bitmap.getHeight();

		// The icon's x is the right edge of the centered label: width 200 and text width 60 give
		// 130. Its y centers it: height 48 and icon 16 give 16.
		float textWidth = this.getPaint().measureText(this.getText().toString());

		/** 排序图标画在文字右侧 **/
		canvas.drawBitmap(bitmap, (btnWidth + textWidth) / 2, (btnHeight - bmpHeight) / 2, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
