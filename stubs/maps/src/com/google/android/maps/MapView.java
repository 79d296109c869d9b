/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), for running under Robolectric.
 * No tiles and no network: the map is a plain background with its overlays drawn over it. It
 * keeps a centre and a zoom level, maps points to pixels linearly around the centre (256 * 2^zoom
 * pixels for 360 degrees, on both axes), hands touches to its overlays (topmost first) and places
 * child views (balloons) at the pixel of their LayoutParams' point.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	static final int MIN_ZOOM = 1;
	static final int MAX_ZOOM = 21;
	private static final int BACKGROUND_COLOUR = Color.rgb(0xE8, 0xE4, 0xD8);

	private final List<Overlay> _Overlays = new ArrayList<Overlay>();
	private final MapController _Controller = new MapController(this);
	private final Projection _Projection = new LinearProjection();
	private GeoPoint _Center = new GeoPoint(0, 0);
	private int _Zoom = MIN_ZOOM;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapController getController() {
		return _Controller;
	}

	public List<Overlay> getOverlays() {
		return _Overlays;
	}

	public Projection getProjection() {
		return _Projection;
	}

	public int getZoomLevel() {
		return _Zoom;
	}

	/** There are no tiles, so there is no street-view layer to show. */
	public void setStreetView(boolean on) {
	}

	static double pixelsPerMicroDegree(int zoom) {
		return 256.0 * (1 << zoom) / 360e6;
	}

	void setCenter(GeoPoint center) {
		_Center = center;
		requestLayout();
		invalidate();
	}

	int setZoom(int zoom) {
		_Zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		requestLayout();
		invalidate();
		return _Zoom;
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		_Controller.applyPendingSpan();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		Point pixel = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			int childLeft = 0;
			int childTop = 0;
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams params = (LayoutParams) child.getLayoutParams();
				_Projection.toPixels(params._Point, pixel);
				childLeft = pixel.x + params._X;
				childTop = pixel.y + params._Y;
				int horizontal = params._Alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
				int vertical = params._Alignment & Gravity.VERTICAL_GRAVITY_MASK;
				if (horizontal == Gravity.CENTER_HORIZONTAL) {
					childLeft -= width / 2;
				} else if (horizontal == Gravity.RIGHT) {
					childLeft -= width;
				}
				if (vertical == Gravity.CENTER_VERTICAL) {
					childTop -= height / 2;
				} else if (vertical == Gravity.BOTTOM) {
					childTop -= height;
				}
			}
			child.layout(childLeft, childTop, childLeft + width, childTop + height);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(BACKGROUND_COLOUR);
		for (int i = 0; i < _Overlays.size(); i++) {
			_Overlays.get(i).draw(canvas, this, false);
		}
	}

	/** The topmost overlay that uses the event keeps it from those beneath; the map takes every touch. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		for (int i = _Overlays.size() - 1; i >= 0; i--) {
			if (_Overlays.get(i).onTouchEvent(event, this)) {
				break;
			}
		}
		invalidate();
		return true;
	}

	/** Pixels around the view's centre, which shows the map's centre. */
	private class LinearProjection implements Projection {

		@Override
		public Point toPixels(GeoPoint in, Point out) {
			if (out == null) {
				out = new Point();
			}
			double scale = pixelsPerMicroDegree(_Zoom);
			out.x = getWidth() / 2 + (int) Math.round((in.getLongitudeE6() - (long) _Center.getLongitudeE6()) * scale);
			out.y = getHeight() / 2 - (int) Math.round((in.getLatitudeE6() - (long) _Center.getLatitudeE6()) * scale);
			return out;
		}

		@Override
		public GeoPoint fromPixels(int x, int y) {
			double scale = pixelsPerMicroDegree(_Zoom);
			int latitudeE6 = (int) Math.round(_Center.getLatitudeE6() - (y - getHeight() / 2) / scale);
			int longitudeE6 = (int) Math.round(_Center.getLongitudeE6() + (x - getWidth() / 2) / scale);
			return new GeoPoint(latitudeE6, longitudeE6);
		}
	}

	/** Places a child view at the pixel of a point, moved by (x, y) and aligned by Gravity bits. */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		private final GeoPoint _Point;
		private final int _X;
		private final int _Y;
		private final int _Alignment;

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			_Point = point;
			_X = x;
			_Y = y;
			_Alignment = alignment;
		}
	}
}
