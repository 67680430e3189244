/*
 * Clips the image it draws to a circle or to a rounded rectangle, both read from XML attributes.
 * The clip path is rebuilt on each draw from the view's current size, and then the normal
 * ImageView drawing runs inside the clip.
 */
package com.zenranex.moregame.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenranex.moregame.R;

/**
 * An ImageView whose image is clipped to a circle (type circle) or to corners of borderRadius
 * (type round, the default).
 */
public class RoundMoreGameImageView extends ImageView {

	public static final int TYPE_CIRCLE = 0;
	public static final int TYPE_ROUND = 1;

	private int type = TYPE_ROUND;
	private float borderRadius;
	private final Path clipPath = new Path();
	private final RectF bounds = new RectF();

	public RoundMoreGameImageView(Context context) {
		this(context, null);
	}

	public RoundMoreGameImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
		// The default radius is 10dp turned into pixels, e.g. 20px at a density of 2.
		borderRadius = a.getDimension(R.styleable.RoundImageView_borderRadius, 10 * getResources().getDisplayMetrics().density);
		type = a.getInt(R.styleable.RoundImageView_type, TYPE_ROUND);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clipPath.reset();
		bounds.set(0, 0, getWidth(), getHeight());
		// Any type other than 0 takes the rounded-rectangle branch.
		if (type == TYPE_CIRCLE) {
			// The radius is half the shorter side, so a 200x100 view shows a centered circle of
			// radius 50 around (100, 50).
			clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		} else {
			clipPath.addRoundRect(bounds, borderRadius, borderRadius, Path.Direction.CW);
		}
		// save and restore keep the clip to this view's own drawing, so later drawing on the
		// canvas is not clipped.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
