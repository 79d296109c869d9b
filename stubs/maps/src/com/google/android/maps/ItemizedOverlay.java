/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), for running under Robolectric.
 * An overlay of items, each drawn with the default marker at its point. populate() reads the items
 * through size() and createItem(int); a tap (press and release) on an item's marker goes to
 * onTap(int).
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable _DefaultMarker;
	private List<Item> _Items = new ArrayList<Item>();
	private int _LastFocusedIndex = -1;
	private int _PressedIndex = -1;

	public ItemizedOverlay(Drawable defaultMarker) {
		_DefaultMarker = defaultMarker;
	}

	/** Sets the marker's bounds so that its bottom centre lies on the item's point. */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int width = marker.getIntrinsicWidth();
		int height = marker.getIntrinsicHeight();
		marker.setBounds(-width / 2, -height, width - width / 2, 0);
		return marker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		List<Item> items = new ArrayList<Item>();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
		_Items = items;
		_PressedIndex = -1;
	}

	public final Item getItem(int position) {
		return _Items.get(position);
	}

	protected void setLastFocusedIndex(int lastFocusedIndex) {
		_LastFocusedIndex = lastFocusedIndex;
	}

	protected boolean onTap(int index) {
		return false;
	}

	/** hitX and hitY are relative to the item's point. */
	protected boolean hitTest(Item item, Drawable marker, int hitX, int hitY) {
		Rect bounds = marker.getBounds();
		return bounds.contains(hitX, hitY);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow) {
			return;
		}
		Point pixel = new Point();
		for (Item item : _Items) {
			mapView.getProjection().toPixels(item.getPoint(), pixel);
			canvas.save();
			canvas.translate(pixel.x, pixel.y);
			_DefaultMarker.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		int index = hitIndex((int) event.getX(), (int) event.getY(), mapView);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			_PressedIndex = index;
			return index >= 0;
		case MotionEvent.ACTION_UP:
			int pressed = _PressedIndex;
			_PressedIndex = -1;
			if (pressed >= 0 && pressed == index) {
				return onTap(index);
			}
			return false;
		case MotionEvent.ACTION_CANCEL:
			_PressedIndex = -1;
			return false;
		default:
			return _PressedIndex >= 0;
		}
	}

	/** The topmost (last drawn) item whose marker holds the pixel, or -1. */
	private int hitIndex(int x, int y, MapView mapView) {
		Point pixel = new Point();
		for (int i = _Items.size() - 1; i >= 0; i--) {
			Item item = _Items.get(i);
			mapView.getProjection().toPixels(item.getPoint(), pixel);
			if (hitTest(item, _DefaultMarker, x - pixel.x, y - pixel.y)) {
				return i;
			}
		}
		return -1;
	}
}
