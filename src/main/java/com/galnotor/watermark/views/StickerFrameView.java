/*
 * Shows two photo frames in one of five split layouts and lets the user place, move, scale, rotate
 * and remove one BitmapSticker per frame. layoutFrames turns the view size, gap and frameMode into
 * two clip Paths with matching Regions. onDraw clips each sticker to its Path, and onTouchEvent
 * uses the Regions to decide which frame a press belongs to. setText stores a string, marks a
 * reload and requests layout. onLayout then decodes that string with AppUtils.decodeSampledBitmap
 * into a sticker sized to cover its frame. selectedIndex is shared by all of these and picks which
 * of the two slots a call affects.
 */
package com.galnotor.watermark.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.galnotor.watermark.BitmapSticker;
import com.galnotor.watermark.gallery.AppUtils;
import com.galnotor.watermark.gallery.ShapeFactory;
import com.galnotor.watermark.listeners.ImagePickListener;

public class StickerFrameView extends View {
	private Paint borderPaint;
	/**
	 * Layout selector read by layoutFrames and onDraw: 0 and 1 split along a diagonal, 2 and 3
	 * split with a zigzag seam, and 4 places two hearts. Other values build no new paths.
	 */
	private int frameMode;
	/**
	 * Margin in pixels around and between frames; setGap never lets it drop below minGap (5).
	 */
	private float gap, minGap;
	private Paint maskPaint;
	/**
	 * Clip outlines of frame 0 and frame 1. Both are null until the first layout, and while they
	 * are null onDraw draws nothing.
	 */
	private Path firstPath, secondPath;
	/**
	 * Whole-pixel copies of firstPath and secondPath, used only for hit-testing on ACTION_DOWN.
	 */
	private Region firstRegion, secondRegion;
	/**
	 * Larger hearts filled with maskPaint behind the clipped photos; only the heart layout assigns
	 * them.
	 */
	private Path innerPath, outerPath;
	/**
	 * Slot for setText, setZoom and touch edits: 0, 1, or negative for none. stickers and texts
	 * have two slots each, so no other value is valid.
	 */
	private int selectedIndex;
	private String text;
	private boolean multiText;
	private String[] texts;
	private boolean needsReload;
	private DisplayMetrics displayMetrics;
	private BitmapSticker[] stickers;
	private GestureDetector gestureDetector;
	/**
	 * touch is the current event point and last is the previous point, used for move deltas. press
	 * is the DOWN point, used for rotation. anchor is the delete-handle position captured at DOWN,
	 * held fixed while scaling. startAngle is the sticker rotation at DOWN.
	 */
	private float touchX, touchY, lastX, lastY, pressX, pressY, anchorX, anchorY, startAngle;
	/**
	 * Which sticker handle the current gesture started on; cleared on ACTION_UP.
	 */
	private boolean deleteHandle, rotateHandle, scaleHandle;
	private float touchSlop;

	public StickerFrameView(Context context) {
		super(context);
		init();
	}

	public StickerFrameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	// Like FrameCollageView.init, for two frames
	private void init() {
		borderPaint = new Paint();
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2);
		borderPaint.setAntiAlias(true);
		maskPaint = new Paint();
		maskPaint.setColor(Color.WHITE);
		maskPaint.setAntiAlias(true);
		stickers = new BitmapSticker[2];
		texts = new String[2];
		displayMetrics = getResources().getDisplayMetrics();
		// Half-width of the square hit box around each handle, 28 dp. At density 2 that is 56 px,
		// giving a 112 px square.
		touchSlop = displayMetrics.density * 28f;
		// The listener overrides nothing and the detector's result is never read.
		gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener());
		firstRegion = new Region();
		secondRegion = new Region();
		minGap = 5f;
		gap = minGap;
		selectedIndex = 0;
	}

	/**
	 * Rebuilds both clip Paths and hit Regions from the current view size and gap, so it must run
	 * after the view has a size; onLayout and setGap call it. Each Region is clipped to its Path's
	 * bounds, truncated to whole pixels.
	 */
	public void layoutFrames() {
		// Left and right frames split by a zigzag seam. The inner height is cut into five steps of
		// distance, and the seam steps in by distance/2 on odd steps. For a 1000x800 view with gap
		// 5: width = (1000-15)/2 = 492.5 and distance = 790*0.2 = 158. The left seam then
		// alternates between x = 497.5 and 418.5, and the right seam sits gap further right, at
		// 502.5 and 423.5.
		if(frameMode == 2) {
			float width = (getWidth() - gap * 3) / 2;
			float distance = (getHeight() - gap * 2) * 0.2f;
			firstPath = new Path();
			firstPath.moveTo(gap, gap);
			firstPath.lineTo(width + gap, gap);
			firstPath.lineTo(width + gap - distance / 2, gap + distance);
			firstPath.lineTo(width + gap, gap + distance * 2);
			firstPath.lineTo(width + gap - distance / 2, gap + distance * 3);
			firstPath.lineTo(width + gap, gap + distance * 4);
			firstPath.lineTo(width + gap - distance / 2, gap + distance * 5);
			firstPath.lineTo(gap, getHeight() - gap);
			firstPath.close();
			RectF rectF = new RectF();
			firstPath.computeBounds(rectF, true);
			firstRegion.setPath(firstPath, new Region((int) rectF.left, (int) rectF.top,
					(int) rectF.right, (int) rectF.bottom));
			secondPath = new Path();
			secondPath.moveTo(width + gap * 2, gap);
			secondPath.lineTo(width + gap * 2 - distance / 2, gap + distance);
			secondPath.lineTo(width + gap * 2, gap + distance * 2);
			secondPath.lineTo(width + gap * 2 - distance / 2, gap + distance * 3);
			secondPath.lineTo(width + gap * 2, gap + distance * 4);
			secondPath.lineTo(width + gap * 2 - distance / 2, gap + distance * 5);
			secondPath.lineTo(getWidth() - gap, getHeight() - gap);
			secondPath.lineTo(getWidth() - gap, gap);
			secondPath.close();
			secondPath.computeBounds(rectF, true);
			secondRegion.setPath(secondPath, new Region((int) rectF.left, (int) rectF.top,
					(int) rectF.right, (int) rectF.bottom));
		} else if(frameMode == 4) {
			// Two hearts offset along the diagonal by the same amount in x and y, both taken from
			// the width. For width 1000 and gap 8 the offset is 150-2 = 148. Frame 0's heart lies
			// down-right of centre and frame 1's up-left. Each clip heart gets a size argument
			// minGap smaller than the mask heart drawn behind it.
			float translationX = getWidth() * 0.15f - gap / 4;
			float translationY = translationX;
			outerPath = ShapeFactory.createHeart((int) ((getWidth() - gap * 2) / 2), new Point(
					(int) ((getWidth() >> 1) + translationX), (int) ((getHeight() >> 1) + translationY)));
			firstPath = ShapeFactory.createHeart((int) ((getWidth() - gap * 2 - minGap * 2) / 2),
					new Point((int) ((getWidth() >> 1) + translationX),
							(int) ((getHeight() >> 1) + translationY)));
			RectF rectF = new RectF();
			firstPath.computeBounds(rectF, true);
			firstRegion.setPath(firstPath, new Region((int) rectF.left, (int) rectF.top,
					(int) rectF.right, (int) rectF.bottom));
			innerPath = ShapeFactory.createHeart((int) ((getWidth() - gap * 2) / 2),
					new Point((int) ((getWidth() >> 1) - translationX),
							(int) ((getHeight() >> 1) - translationY)));
			secondPath = ShapeFactory.createHeart((int) ((getWidth() - gap * 2 - minGap * 2) / 2),
					new Point((int) ((getWidth() >> 1) - translationX),
							(int) ((getHeight() >> 1) - translationY)));
			secondPath.computeBounds(rectF, true);
			secondRegion.setPath(secondPath, new Region((int) rectF.left, (int) rectF.top,
					(int) rectF.right, (int) rectF.bottom));
		} else if(frameMode == 1) {
			// Diagonal from top-left to bottom-right: frame 0 is the lower-left triangle and frame
			// 1 the upper-right. The corners nearest the diagonal are pulled back by gap/2,
			// leaving a strip between the two.
			firstPath = new Path();
			firstPath.moveTo(gap, gap + gap / 2);
			firstPath.lineTo(gap, getHeight() - gap);
			firstPath.lineTo(getWidth() - (gap + gap / 2), getHeight() - gap);
			firstPath.close();
			RectF rectF = new RectF();
			firstPath.computeBounds(rectF, true);
			firstRegion.setPath(firstPath, new Region((int) rectF.left, (int) rectF.top,
					(int) rectF.right, (int) rectF.bottom));
			secondPath = new Path();
			secondPath.moveTo(gap + gap / 2, gap);
			secondPath.lineTo(getWidth() - gap, gap);
			secondPath.lineTo(getWidth() - gap, getHeight() - (gap + gap / 2));
			secondPath.close();
			secondPath.computeBounds(rectF, true);
			secondRegion.setPath(secondPath, new Region((int) rectF.left, (int) rectF.top,
					(int) rectF.right, (int) rectF.bottom));
		} else if(frameMode == 0) {
			// Diagonal from top-right to bottom-left: frame 0 is the upper-left triangle and frame
			// 1 the lower-right, with the same gap/2 pull-back on the corners near the diagonal.
			firstPath = new Path();
			firstPath.moveTo(gap, gap);
			firstPath.lineTo(getWidth() - (gap / 2 + gap), gap);
			firstPath.lineTo(gap, getHeight() - (gap + gap / 2));
			firstPath.close();
			RectF rectF = new RectF();
			firstPath.computeBounds(rectF, true);
			firstRegion.setPath(firstPath, new Region((int) rectF.left, (int) rectF.top,
					(int) rectF.right, (int) rectF.bottom));
			secondPath = new Path();
			secondPath.moveTo(getWidth() - gap, gap + gap / 2);
			secondPath.lineTo(getWidth() - gap, getHeight() - gap);
			secondPath.lineTo(gap + gap / 2, getHeight() - gap);
			secondPath.close();
			secondPath.computeBounds(rectF, true);
			secondRegion.setPath(secondPath, new Region((int) rectF.left, (int) rectF.top,
					(int) rectF.right, (int) rectF.bottom));
		} else if(frameMode == 3) {
			// Top and bottom frames split by a horizontal zigzag, like mode 2 with width and
			// height swapped. The width is cut into five steps of distance, and the seam rises by
			// distance/2 on odd steps. The lower frame's seam sits gap below the upper one.
			float height = (getHeight() - gap * 3) / 2;
			float distance = (getWidth() - gap * 2) * 0.2f;
			firstPath = new Path();
			firstPath.moveTo(gap, gap);
			firstPath.lineTo(gap, gap + height);
			firstPath.lineTo(gap + distance, gap + height - distance / 2);
			firstPath.lineTo(gap + distance * 2, gap + height);
			firstPath.lineTo(gap + distance * 3, gap + height - distance / 2);
			firstPath.lineTo(gap + distance * 4, gap + height);
			firstPath.lineTo(gap + distance * 5, gap + height - distance / 2);
			firstPath.lineTo(getWidth() - gap, gap);
			firstPath.close();
			RectF rectF = new RectF();
			firstPath.computeBounds(rectF, true);
			firstRegion.setPath(firstPath, new Region((int) rectF.left, (int) rectF.top,
					(int) rectF.right, (int) rectF.bottom));
			secondPath = new Path();
			secondPath.moveTo(gap, gap * 2 + height);
			secondPath.lineTo(gap + distance, gap * 2 + height - distance / 2);
			secondPath.lineTo(gap + distance * 2, gap * 2 + height);
			secondPath.lineTo(gap + distance * 3, gap * 2 + height - distance / 2);
			secondPath.lineTo(gap + distance * 4, gap * 2 + height);
			secondPath.lineTo(gap + distance * 5, gap * 2 + height - distance / 2);
			secondPath.lineTo(getWidth() - gap, getHeight() - gap);
			secondPath.lineTo(gap, getHeight() - gap);
			secondPath.close();
			secondPath.computeBounds(rectF, true);
			secondRegion.setPath(secondPath, new Region((int) rectF.left, (int) rectF.top,
					(int) rectF.right, (int) rectF.bottom));
		}
		// Only the frames change; existing stickers keep their position and size.
		invalidate();
	}


	/**
	 * Stores the string for the selected slot and leaves decoding to onLayout through
	 * requestLayout. With isMultiText true, onLayout rebuilds every slot from texts; otherwise it
	 * rebuilds only the selected slot, and nothing when none is selected.
	 */
	public void setText(String text, boolean isMultiText) {
		multiText = isMultiText;
		this.text = text;
		needsReload = true;
		if(selectedIndex >= 0) {
			texts[selectedIndex] = text;
		}
		requestLayout();
	}

	public void setOnImagePickListener(ImagePickListener listener) {
		// Intentionally does nothing.
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		touchX = event.getX();
		touchY = event.getY();
		// This runs before the ACTION_DOWN branch updates selectedIndex, so a DOWN event goes to
		// the sticker chosen by the previous gesture.
		if(selectedIndex >= 0 && stickers[selectedIndex] != null) {
			stickers[selectedIndex].handleTouch(event);
		}
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = event.getX();
			lastY = event.getY();
			pressX = lastX;
			pressY = lastY;
			// firstRegion is tested first, so where the regions overlap (in the heart layout) the
			// press picks frame 0, which onDraw also paints on top.
			if(firstRegion.contains((int) event.getX(), (int) event.getY())) {
				selectedIndex = 0;
			} else if(secondRegion.contains((int) event.getX(), (int) event.getY())) {
				selectedIndex = 1;
			} else {
				selectedIndex = -1;
			}
			// Returning here skips postInvalidate.
			if(selectedIndex < 0 || stickers[selectedIndex] == null) {
				return true;
			}
			// The anchor and startAngle are captured here for any scale or rotate drag that
			// follows.
			if(stickers[selectedIndex].containsPoint(lastX, lastY)) {
				stickers[selectedIndex].setSelected(true);
				anchorX = stickers[selectedIndex].getDeleteX();
				anchorY = stickers[selectedIndex].getDeleteY();
				startAngle = stickers[selectedIndex].getRotation();
				// Each handle is hit by a square of ±touchSlop around its centre. The three flags
				// are set independently, so more than one can be true; ACTION_MOVE then gives
				// scale priority over rotate, and rotate over delete.
				if(lastX <= stickers[selectedIndex].getDeleteX() + touchSlop &&
						lastX >= stickers[selectedIndex].getDeleteX() - touchSlop &&
						lastY <= stickers[selectedIndex].getDeleteY() + touchSlop &&
						lastY >= stickers[selectedIndex].getDeleteY() - touchSlop) {
					deleteHandle = true;
				} else {
					deleteHandle = false;
				}
				if(lastX <= stickers[selectedIndex].getRotateX() + touchSlop &&
						lastX >= stickers[selectedIndex].getRotateX() - touchSlop &&
						lastY <= stickers[selectedIndex].getRotateY() + touchSlop &&
						lastY >= stickers[selectedIndex].getRotateY() - touchSlop) {
					rotateHandle = true;
				} else {
					rotateHandle = false;
				}
				if(lastX <= stickers[selectedIndex].getScaleX() + touchSlop &&
						lastX >= stickers[selectedIndex].getScaleX() - touchSlop &&
						lastY <= stickers[selectedIndex].getScaleY() + touchSlop &&
						lastY >= stickers[selectedIndex].getScaleY() - touchSlop) {
					scaleHandle = true;
				} else {
					scaleHandle = false;
				}
			} else {
				stickers[selectedIndex].setSelected(false);
			}
		}
		if(event.getAction() == MotionEvent.ACTION_MOVE) {
			// These are deltas since the previous MOVE, or since DOWN, because lastX and lastY
			// advance at the end of every handled move.
			float dx = touchX - lastX;
			float dy = touchY - lastY;
			if(selectedIndex < 0) {
				invalidate();
				return true;
			}
			// A locked sticker takes no scale, rotate, delete or move edits.
			if(stickers[selectedIndex] == null || stickers[selectedIndex].locked) {
				invalidate();
				return true;
			}
			if(stickers[selectedIndex].isFocused()) {
				if(scaleHandle) {
					// Recompute the sticker's size and position from the dragged scale handle
					float cx = (anchorX + touchX) / 2;
					float cy = (anchorY + touchY) / 2;
					// For anchor (100,100) and finger (400,500): cx = 250, cy = 300, and the
					// 500-long diagonal gives radius 250.
					float radius = (float) (Math.sqrt(Math.pow(touchX - anchorX, 2) + Math.pow(touchY - anchorY, 2)) / 2);
					// The drag is treated as a diagonal from the fixed anchor to the finger, with
					// its midpoint (cx, cy) as the centre of a circle of half that length. The
					// other two corners lie on this circle, and the angles are turned from degrees
					// into radians by multiplying by π/180 (0.017453293). (newX, newY) becomes
					// the new origin.
					double angle = 180 - Math.toDegrees(AppUtils.getAngle(cx - (float) (radius * Math.sin(-0.017453293 * startAngle)), cy - (float) (radius * Math.cos(-0.017453293 * startAngle)), touchX, touchY, cx, cy));
					float cornerAngle = startAngle + 180;
					float cornerX = cx - (float) (radius * Math.sin(-0.017453293 * (cornerAngle + angle)));
					float cornerY = cy - (float) (radius * Math.cos(-0.017453293 * (cornerAngle + angle)));
					float newHeight = (float) Math.sqrt(Math.pow(anchorX - cornerX, 2) + Math.pow(anchorY - cornerY, 2));
					float newWidth = (float) Math.sqrt(Math.pow(touchX - cornerX, 2) + Math.pow(touchY - cornerY, 2));
					float newX = cx - (float) (radius * Math.sin(-angle * -0.017453293));
					float newY = cy - (float) (radius * Math.cos(-angle * -0.017453293));
					// Width and height are checked separately against the sizes onLayout fitted
					// (handleRadius for width, handleSize for height), so a drag cannot shrink
					// either side to that size or below. The new origin is applied whenever either
					// check passes.
					if(newWidth > stickers[selectedIndex].getHandleRadius()) {
						stickers[selectedIndex].setWidthScale(newWidth);
						stickers[selectedIndex].setX(newX);
						stickers[selectedIndex].setY(newY);
					}
					if(newHeight > stickers[selectedIndex].getHandleSize()) {
						stickers[selectedIndex].setHeightScale(newHeight);
						stickers[selectedIndex].setX(newX);
						stickers[selectedIndex].setY(newY);
					}
				} else if(rotateHandle) {
					// Rotation is measured around the sticker's unrotated centre, from the DOWN
					// point to the current finger, and added to the rotation captured at DOWN.
					// Both parts are truncated to whole degrees, e.g. startAngle 30 and an angle
					// of π/4 give 30 + 45 = 75.
					int centerX = (int) (stickers[selectedIndex].getX() +
							stickers[selectedIndex].getWidth() / 2);
					int centerY = (int) (stickers[selectedIndex].getY() +
							stickers[selectedIndex].getHeight() / 2);
					double angle = AppUtils.getAngle(pressX, pressY, touchX, touchY,
							centerX, centerY);
					stickers[selectedIndex].setRotation((int) startAngle + (int) Math.toDegrees(angle));
				} else if(deleteHandle) {
					// The delete handle does not translate the sticker. Once the finger leaves the
					// slop box, the flag is cleared for the rest of the gesture, so only a press
					// that stays on the handle reaches the delete on ACTION_UP.
					if(touchX <= stickers[selectedIndex].getDeleteX() + touchSlop &&
							touchX >= stickers[selectedIndex].getDeleteX() - touchSlop &&
							touchY <= stickers[selectedIndex].getDeleteY() + touchSlop &&
							touchY >= stickers[selectedIndex].getDeleteY() - touchSlop) {
						deleteHandle = true;
					} else {
						deleteHandle = false;
					}
				} else {
					// Plain drag: the sticker moves by the incremental delta.
					stickers[selectedIndex].setX(stickers[selectedIndex].getX() + dx);
					stickers[selectedIndex].setY(stickers[selectedIndex].getY() + dy);
				}
			}
			lastX = touchX;
			lastY = touchY;
		}
		if(action == MotionEvent.ACTION_UP) {
			if(selectedIndex < 0 || stickers[selectedIndex] == null) {
				return true;
			}
			// Releasing on the delete handle removes the sticker, unless a scale or rotate drag ran
			if(deleteHandle && !scaleHandle && !rotateHandle) {
				stickers[selectedIndex] = null;
			}
			startAngle = 0;
			deleteHandle = false;
			scaleHandle = false;
			rotateHandle = false;
		}
		postInvalidate();
		return true;
	}

	/**
	 * Draws the two frames back to front, each inside its own clip. Every clipPath is bracketed by
	 * save and restore, because clips only narrow: without the restore the second frame would be
	 * cut to its overlap with the first. An empty frame shows only its outline in borderPaint; a
	 * filled frame draws its sticker, trimmed to the frame shape by the clip.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if(firstPath == null || secondPath == null) {
			return;
		}
		int frameMode = this.frameMode;
		canvas.save();
		// In the heart layout frame 1 is drawn first, so frame 0 sits on top where the hearts
		// overlap.
		if(frameMode == 4) {
			if(innerPath != null) {
				// The mask heart is filled, then its clip is dropped before the frame heart clips
				// the photo.
				canvas.clipPath(innerPath);
				canvas.drawPath(innerPath, maskPaint);
				canvas.restore();
				canvas.save();
			}
			canvas.clipPath(secondPath);
			if(stickers[1] != null) {
				stickers[1].draw(canvas, getContext());
			} else {
				canvas.drawPath(secondPath, borderPaint);
			}
			canvas.restore();
			canvas.save();
			if(outerPath != null) {
				canvas.clipPath(outerPath);
				canvas.drawPath(outerPath, maskPaint);
				canvas.restore();
				canvas.save();
			}
			canvas.clipPath(firstPath);
			if(stickers[0] == null) {
				canvas.drawPath(firstPath, borderPaint);
			} else {
				stickers[0].draw(canvas, getContext());
			}
		} else {
			if(outerPath != null) {
				canvas.clipPath(outerPath);
				canvas.drawPath(outerPath, maskPaint);
				canvas.restore();
				canvas.save();
			}
			canvas.clipPath(firstPath);
			if(stickers[0] != null) {
				stickers[0].draw(canvas, getContext());
			} else {
				canvas.drawPath(firstPath, borderPaint);
			}
			// Restore followed by a fresh save removes frame 0's clip before frame 1 is drawn.
			canvas.restore();
			canvas.save();
			if(innerPath != null) {
				canvas.clipPath(innerPath);
				canvas.drawPath(innerPath, maskPaint);
				canvas.restore();
				canvas.save();
			}
			canvas.clipPath(secondPath);
			if(stickers[1] == null) {
				canvas.drawPath(secondPath, borderPaint);
			} else {
				stickers[1].draw(canvas, getContext());
			}
		}
		canvas.restore();
	}

	/**
	 * Rebuilds frame geometry on every layout, then, after setText, turns strings into stickers.
	 * Each sticker is placed at its region's top-left and scaled to cover the region, using the
	 * larger of the width and height ratios. A 400x600 region and an 800x800 bitmap give max(0.5,
	 * 0.75) = 0.75, a 600x600 sticker whose extra width the clip hides. The fitted width and
	 * height are also stored as handleRadius and handleSize, the base for setZoom and the lower
	 * limit for scale drags.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		layoutFrames();
		if(needsReload) {
			Bitmap bitmap;
			BitmapSticker sticker;
			// A null in slot 0 stops the loop at once, leaving both stickers unchanged.
			if(multiText) {
				// Stops at the first empty slot
				for(int i = 0; i < texts.length && texts[i] != null; ++i) {
					// The target decode size is half the screen's width and height in pixels.
					bitmap = AppUtils.decodeSampledBitmap(texts[i], (int) (displayMetrics.widthPixels * 0.5f),
							(int) (displayMetrics.heightPixels * 0.5f));
					if(i == 0) {
						sticker = new BitmapSticker(getContext(), firstRegion.getBounds().left,
								firstRegion.getBounds().top, bitmap, false);
						float scale = Math.max((float) (firstRegion.getBounds().right - firstRegion.getBounds().left) /
								bitmap.getWidth(), (float) (firstRegion.getBounds().bottom - firstRegion.getBounds().top) /
								bitmap.getHeight());
						sticker.setHandleRadius(scale * bitmap.getWidth());
						sticker.setHandleSize(scale * bitmap.getHeight());
						sticker.setWidthScale(scale * bitmap.getWidth());
						sticker.setHeightScale(scale * bitmap.getHeight());
						sticker.computeCorners();
						stickers[i] = sticker;
					} else if(i == 1) {
						sticker = new BitmapSticker(getContext(), secondRegion.getBounds().left,
								secondRegion.getBounds().top, bitmap, false);
						float scale = Math.max((float) (secondRegion.getBounds().right - secondRegion.getBounds().left) /
										bitmap.getWidth(),
								(float) (secondRegion.getBounds().bottom - secondRegion.getBounds().top) /
										bitmap.getHeight());
						sticker.setHandleRadius(scale * bitmap.getWidth());
						sticker.setHandleSize(scale * bitmap.getHeight());
						sticker.setWidthScale(scale * bitmap.getWidth());
						sticker.setHeightScale(scale * bitmap.getHeight());
						sticker.computeCorners();
						stickers[i] = sticker;
					}
				}
			} else {
				bitmap = AppUtils.decodeSampledBitmap(text, (int) (displayMetrics.widthPixels * 0.5f),
						(int) (displayMetrics.heightPixels * 0.5f));
				// With no slot selected, the decoded bitmap is not used.
				if(selectedIndex == 0) {
					sticker = new BitmapSticker(getContext(), firstRegion.getBounds().left,
							firstRegion.getBounds().top, bitmap, false);
					float scale = Math.max((float) (firstRegion.getBounds().right - firstRegion.getBounds().left) /
							bitmap.getWidth(), (float) (firstRegion.getBounds().bottom - firstRegion.getBounds().top) /
							bitmap.getHeight());
					sticker.setHandleRadius(scale * bitmap.getWidth());
					sticker.setHandleSize(scale * bitmap.getHeight());
					sticker.setWidthScale(scale * bitmap.getWidth());
					sticker.setHeightScale(scale * bitmap.getHeight());
					sticker.computeCorners();
					stickers[selectedIndex] = sticker;
				} else if(selectedIndex == 1) {
					sticker = new BitmapSticker(getContext(), secondRegion.getBounds().left,
							secondRegion.getBounds().top, bitmap, false);
					float scale = Math.max((float) (secondRegion.getBounds().right - secondRegion.getBounds().left) /
									bitmap.getWidth(),
							(float) (secondRegion.getBounds().bottom - secondRegion.getBounds().top) /
									bitmap.getHeight());
					sticker.setHandleRadius(scale * bitmap.getWidth());
					sticker.setHandleSize(scale * bitmap.getHeight());
					sticker.setWidthScale(scale * bitmap.getWidth());
					sticker.setHeightScale(scale * bitmap.getHeight());
					sticker.computeCorners();
					stickers[selectedIndex] = sticker;
				}
			}
			needsReload = false;
		}
	}

	/**
	 * borderPaint outlines only frames that have no sticker.
	 */
	public void setBoundaryColor(int boundaryColor) {
		borderPaint.setColor(boundaryColor);
		invalidate();
	}

	/**
	 * Applies to later setText and setZoom calls until the next ACTION_DOWN sets it from the
	 * touched region.
	 */
	public void setClickedFrameIndex(int index) {
		selectedIndex = index;
	}

	/**
	 * Zoom is relative to the fitted size, not the current one: valueZoom 100 makes each side 1 +
	 * 100/200 = 1.5 times base, 0 restores base, and -200 gives zero. It replaces any size set by
	 * a scale drag.
	 */
	public void setZoom(float valueZoom) {
		if(selectedIndex >= 0 && stickers[selectedIndex] != null) {
			stickers[selectedIndex].setWidthScale(stickers[selectedIndex].getHandleRadius() +
					stickers[selectedIndex].getHandleRadius() * (valueZoom / 200));
			stickers[selectedIndex].setHeightScale(stickers[selectedIndex].getHandleSize() +
					stickers[selectedIndex].getHandleSize() * (valueZoom / 200));
			stickers[selectedIndex].computeCorners();
		}
		invalidate();
	}

	/**
	 * Halves the value, converts it with AppUtils.scaledSize and clamps the result to minGap, so a
	 * result of 3 becomes 5. The frames are rebuilt at once, while the stickers stay where they
	 * were.
	 */
	public void setGap(float gap) {
		float v = AppUtils.scaledSize(gap / 2, getContext());
		if(v >= minGap) {
			this.gap = v;
		} else {
			this.gap = minGap;
		}
		layoutFrames();
	}
}
