/*
 * Draws a movable text sticker: a rounded background box, a border, and three corner handles for
 * removing, for scaling with rotating, and for editing. onMeasure places the text once. onDraw
 * splits the text into lines, sizes and scales the box around them, and repositions the handles.
 * onTouch uses the box and handles left by the last draw to choose a mode on press, then changes
 * offset, scale or rotation on move and redraws. Removal and editing go through
 * ChristmasEditorActivity's shared view.
 */
package photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.zalnonor.christmas.photo.editor.R;
import com.zalnonor.photo.chrisphotoeditor.ChristmasEditorActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import util.RectUtils;

public final class EditorTouchView extends View implements View.OnTouchListener {

	public Context context;
	/**
	 * Left edge and top of the unscaled text in view pixels; drags shift them, and the box is
	 * built around them.
	 */
	public int offsetX;
	public int offsetY;
	/**
	 * Scale factor applied about the box centre; it starts at 1 and is multiplied by the ratio of
	 * handle distances in scale mode.
	 */
	public float scale;
	public float rotation;
	public ArrayList lines;
	/**
	 * Static, so each new instance overwrites it from a dimension resource for all instances; it
	 * serves as the corner radius of the box and the border.
	 */
	public static int PADDING = 10;
	public String text;
	public TextPaint textPaint;
	public Paint backgroundPaint;
	public Paint borderPaint;
	public Rect textBounds;
	/**
	 * Padded, scaled box from the last draw, unrotated; presses are turned back by the rotation
	 * before being tested against it.
	 */
	public RectF boxRect;
	public Rect rotateIconSrc;
	public Rect scaleIconSrc;
	public Rect deleteIconSrc;
	/**
	 * The three handle squares are 60 by 60 and are placed by onDraw, so presses hit where the
	 * last draw put them.
	 */
	public RectF removeHandleRect;
	public RectF scaleHandleRect;
	public RectF editHandleRect;
	public Bitmap rotateIcon;
	public Bitmap scaleIcon;
	public Bitmap deleteIcon;
	public int touchMode;
	/**
	 * Pointer position of the previous event, used for move deltas; in scale mode it starts at the
	 * handle centre rather than the press point.
	 */
	public float lastTouchX;
	public float lastTouchY;
	public boolean firstMeasure;
	/**
	 * Controls drawing of the border and icons, and also gates the remove handle and bringToFront
	 * in onTouch.
	 */
	public boolean showHandles;
	public Point tempPoint;

	public EditorTouchView(Context context) {
		super(context);
		textPaint = new TextPaint();
		borderPaint = new Paint();
		backgroundPaint = new Paint();
		textBounds = new Rect();
		boxRect = new RectF();
		rotateIconSrc = new Rect();
		scaleIconSrc = new Rect();
		deleteIconSrc = new Rect();
		removeHandleRect = new RectF();
		scaleHandleRect = new RectF();
		editHandleRect = new RectF();
		touchMode = 2;
		offsetX = 0;
		offsetY = 0;
		lastTouchX = 0.0F;
		lastTouchY = 0.0F;
		rotation = 0.0F;
		scale = 1.0F;
		firstMeasure = true;
		showHandles = true;
		lines = new ArrayList(2);
		tempPoint = new Point(0, 0);
		this.context = context;
		PADDING = (int) context.getResources().getDimension(R.dimen.onezero);
		rotateIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.rotate_boost_icon);
		scaleIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.scale_boost_icon);
		deleteIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.delete_boost_icon);
		rotateIconSrc.set(0, 0, rotateIcon.getWidth(), rotateIcon.getHeight());
		scaleIconSrc.set(0, 0, scaleIcon.getWidth(), scaleIcon.getHeight());
		deleteIconSrc.set(0, 0, deleteIcon.getWidth(), deleteIcon.getHeight());
		removeHandleRect = new RectF(0.0F, 0.0F, 60F, 60F);
		scaleHandleRect = new RectF(0.0F, 0.0F, 60F, 60F);
		editHandleRect = new RectF(0.0F, 0.0F, 60F, 60F);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(72F);
		textPaint.setAntiAlias(true);
		// This LEFT alignment replaces the CENTER set above, so drawText at offsetX puts each
		// line's left edge there.
		textPaint.setTextAlign(Paint.Align.LEFT);
		borderPaint.setColor(getResources().getColor(R.color.restore));
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
		borderPaint.setStrokeWidth(2.0F);
		backgroundPaint.setStyle(Paint.Style.FILL);
		// No background shows until one is set.
		backgroundPaint.setColor(Color.TRANSPARENT);
	}

	public int getBackTextColor() {
		if (backgroundPaint != null) {
			return backgroundPaint.getColor();
		} else {
			return Color.TRANSPARENT;
		}
	}

	public int getTextColor() {
		if (textPaint != null) {
			return textPaint.getColor();
		} else {
			// The same as the default text color.
			return Color.WHITE;
		}
	}

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With null or empty text nothing is drawn, not even the box or the handles.
		if (!TextUtils.isEmpty(text)) {
			if (!TextUtils.isEmpty(text)) {
				lines.clear();
				// split drops trailing empty strings, so a final newline adds no line, while an
				// inner blank line stays and takes one font height.
				String[] parts = text.split("\n");
				Collections.addAll(lines, parts);
			}
			canvas.save();
			canvas.rotate(rotation, boxRect.centerX(), boxRect.centerY());

			canvas.drawRoundRect(boxRect, (float) PADDING, (float) PADDING, backgroundPaint);

			canvas.restore();
			int yPos;
			int lineNumber;
			if (lines != null && lines.size() != 0) {

				textBounds.set(0, 0, 0, 0);
				Rect textRect = new Rect();
				Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
				int textHeight = Math.abs(metrics.top) + Math.abs(metrics.bottom);

				// Grow the text bounds to the widest line and stack the line heights.
				int lineIndex;
				for (lineIndex = 0; lineIndex < lines.size(); ++lineIndex) {
					String line = (String) lines.get(lineIndex);
					textPaint.getTextBounds(line, 0, line.length(), textRect);
					// An empty line measures zero height, so it is given the font height instead.
					if (textRect.height() <= 0) {
						textRect.set(0, 0, 0, textHeight);
					}

					if (textBounds != null) {
						int left = textBounds.left;
						int top = textBounds.top;
						int right = textBounds.right;
						int bottom = textBounds.bottom;
						yPos = textBounds.width();
						right = yPos > textRect.width() ? right : left + textRect.width();
						yPos = Math.max(textRect.height(), textHeight);
						textBounds.set(left, top, right, yPos + 0 + bottom);
					}
				}

				textBounds.offset(offsetX, offsetY);
				// 27 px of padding per side: bounds of 150 by 160 at offset (200,300) give the box
				// (173,273)-(377,487).
				boxRect.set(textBounds.left - 27, textBounds.top - 27, textBounds.right + 27, textBounds.bottom + 27);
				float boxWidth = boxRect.width();
				float boxHeight = boxRect.height();
				// Half of the growth goes to each side so the centre stays put; at scale 1.5 a box
				// 204 px wide gains 51 px per side.
				float extraWidth = (scale * boxWidth - boxWidth) / 2.0F;
				float extraHeight = (scale * boxHeight - boxHeight) / 2.0F;
				boxRect.left -= extraWidth;
				boxRect.top -= extraHeight;
				boxRect.right += extraWidth;
				boxRect.bottom += extraHeight;

				canvas.save();
				// The canvas scales about the same centre the box grew from, so the text and the
				// box grow together.
				canvas.scale(scale, scale, boxRect.centerX(), boxRect.centerY());
				canvas.rotate(rotation, boxRect.centerX(), boxRect.centerY());

				// The first baseline sits half a font height plus the 27 px padding below offsetY;
				// each later line is one font height lower.
				yPos = offsetY + (textHeight >> 1) + 27;

				for (lineNumber = 0; lineNumber < lines.size(); yPos += textHeight) {
					String lineText = (String) lines.get(lineNumber);
					canvas.drawText(lineText, offsetX, yPos, textPaint);
					++lineNumber;
				}

				canvas.restore();
			}

			// Center each handle on its corner of the box, then turn it with the box.
			yPos = (int) removeHandleRect.width() >> 1;
			removeHandleRect.offsetTo(boxRect.left - yPos, boxRect.top - yPos);
			scaleHandleRect.offsetTo(boxRect.right - yPos, boxRect.bottom - yPos);
			editHandleRect.offsetTo(boxRect.left - yPos, boxRect.bottom - yPos);
			RectUtils.rotateRect(removeHandleRect, boxRect.centerX(), boxRect.centerY(), rotation);
			RectUtils.rotateRect(scaleHandleRect, boxRect.centerX(), boxRect.centerY(), rotation);
			RectUtils.rotateRect(editHandleRect, boxRect.centerX(), boxRect.centerY(), rotation);
			// Handle rects are already placed when the handles are hidden, so the edit and scale
			// handles still answer presses.
			if (!showHandles) {
				return;
			}

			canvas.save();
			canvas.rotate(rotation, boxRect.centerX(), boxRect.centerY());
			canvas.drawRoundRect(boxRect, (float) PADDING, (float) PADDING, borderPaint);
			canvas.restore();
			// The delete icon marks the top-left handle, which removes; the bottom-left one edits.
			canvas.drawBitmap(deleteIcon, deleteIconSrc, removeHandleRect, null);
			canvas.drawBitmap(scaleIcon, scaleIconSrc, scaleHandleRect, null);
			canvas.drawBitmap(rotateIcon, rotateIconSrc, editHandleRect, null);
			if (context != null && context instanceof ChristmasEditorActivity) {
				((ChristmasEditorActivity) context).clearStickerEdit();
			}
		}
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (firstMeasure) {
			firstMeasure = false;
			// The text starts a quarter of the way into the view; a 1080 by 1920 view places it at
			// (270,480).
			offsetX = getMeasuredWidth() / 4;
			offsetY = getMeasuredHeight() / 4;
			rotation = 0.0F;
			scale = 1.0F;
			lines.clear();
		}
	}

	// Touch modes: 2 idle, 3 drag, 4 scale and rotate, 5 delete, 6 edit.
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// A touch while the handles show brings v forward and makes it the activity's shared view,
		// which the remove and edit paths act on.
		if (showHandles) {
			v.bringToFront();
			ChristmasEditorActivity.sharedTouchView = (EditorTouchView) v;
		}
		// The base view's result is kept only for presses that start neither a drag nor a scale.
		boolean handled = onTouchEvent(event);
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		switch (action) {

			case MotionEvent.ACTION_CANCEL:
				showHandles = false;
				invalidate();
				handled = false;
				break;

			case MotionEvent.ACTION_UP:
				touchMode = 2;
				showHandles = true;
				invalidate();
				handled = false;
				break;
			case MotionEvent.ACTION_DOWN:
				// A touch in the top-left handle leads to removal (mode 5). The bottom-left handle
				// leads to editing (mode 6).
				// Removal acts only while the handles are shown; editing acts on this view.
				if (showHandles && removeHandleRect.contains(x, y)) {
					showHandles = true;
					touchMode = 5;
				} else if (editHandleRect.contains(x, y)) {
					ChristmasEditorActivity.sharedTouchView = this;
					showHandles = true;
					touchMode = 6;
				} else if (scaleHandleRect.contains(x, y)) {
					showHandles = true;
					touchMode = 4;
					// Move deltas start from the handle centre, so the first move also counts the
					// offset between the press point and that centre.
					lastTouchX = scaleHandleRect.centerX();
					lastTouchY = scaleHandleRect.centerY();
					handled = true;
				} else {

					// Turn the touch point back by the box rotation to test it against the unrotated box.
					tempPoint.set((int) x, (int) y);
					Point point = tempPoint;
					float centerX = boxRect.centerX();
					float centerY = boxRect.centerY();
					// Example: with the box turned 90°, a press 10 px below the centre maps 10 px
					// to the right of it; sin(-90°) is -1 and cos is 0, so (0,10) becomes (10,0).
					double degrees = -(double) rotation;
					float sin = (float) Math.sin(Math.toRadians(degrees));
					float cos = (float) Math.cos(Math.toRadians(degrees));
					float touchX = (float) point.x - centerX;
					float touchY = (float) point.y - centerY;
					point.set((int) (cos * touchX + centerX - sin * touchY), (int) (sin * touchX + (cos * touchY + centerY)));

					// A press outside the box hides the handles and keeps the mode; a press inside
					// starts a drag from the press point.
					if (!boxRect.contains(tempPoint.x, tempPoint.y)) {
						showHandles = false;
						invalidate();
					} else {
						showHandles = true;
						touchMode = 3;
						lastTouchX = x;
						lastTouchY = y;
						handled = true;
					}
				}
				int mode = touchMode;
				if (mode == 5) {
					touchMode = 2;
					ChristmasEditorActivity activity = (ChristmasEditorActivity) context;
					Objects.requireNonNull(activity);
					if (ChristmasEditorActivity.sharedTouchView != null) {

						// Removes the shared view, which the top of this method sets from v while
						// the handles show.
						activity.mainContainer.removeView(ChristmasEditorActivity.sharedTouchView);
						ChristmasEditorActivity.sharedTouchView = null;

					}
					invalidate();
				} else if (mode == 6) {
					Context currentContext = context;
					if (currentContext != null && currentContext instanceof ChristmasEditorActivity) {
						ChristmasEditorActivity editorActivity = (ChristmasEditorActivity) currentContext;
						Objects.requireNonNull(editorActivity);
						if (ChristmasEditorActivity.sharedTouchView != null) {

							int textColor = ChristmasEditorActivity.sharedTouchView.getTextColor();
							int backTextColor = ChristmasEditorActivity.sharedTouchView.getBackTextColor();
							String text = ChristmasEditorActivity.sharedTouchView.getText();
							Typeface typeface = ChristmasEditorActivity.sharedTouchView.getTypeFace();

							// The sticker's colours, text and typeface are handed to the editor
							// before it opens.
							editorActivity.stickerTextColor = textColor;
							editorActivity.stickerText = text;
							editorActivity.editorTypeface = typeface;
							editorActivity.stickerBackColor = backTextColor;
							editorActivity.openTextEditor(true);

						}
					}

					touchMode = 2;
					showHandles = true;
				}

				break;
			case MotionEvent.ACTION_MOVE:
				// Offsets move by the delta since the last event, truncated to whole pixels:
				// (200,300) plus (12.6,-4.2) gives (212,295).
				if (touchMode == 3) {
					float deltaX = x - lastTouchX;
					float deltaY = y - lastTouchY;
					offsetX = (int) (offsetX + deltaX);
					offsetY = (int) (offsetY + deltaY);
					invalidate();
					lastTouchX = x;
					lastTouchY = y;
				} else if (touchMode == 4) {

					float deltaX = x - lastTouchX;
					float deltaY = y - lastTouchY;
					float centerX = boxRect.centerX();
					float centerY = boxRect.centerY();
					float handleX = scaleHandleRect.centerX();
					float handleY = scaleHandleRect.centerY();

					float startDx = handleX - centerX;
					float startDy = handleY - centerY;
					float moveDx = deltaX + handleX - centerX;
					float moveDy = deltaY + handleY - centerY;
					float startLength = (float) Math.sqrt((double) (startDx * startDx + startDy * startDy));
					float moveLength = (float) Math.sqrt((double) (moveDx * moveDx + moveDy * moveDy));

					// Example: a handle at (100,0) from the centre and a delta of (0,100) give
					// (100,100), a distance ratio of about 1.414 that multiplies the scale.
					scale *= moveLength / startLength;
					// If the scaled box would be narrower than 70 px, the ratio is divided back
					// out and rotation is skipped.
					// boxRect already holds the old scale, so only the ratio is applied.
					if (boxRect.width() * (moveLength / startLength) < 70.0F) {
						scale /= moveLength / startLength;
					} else {
						// Cosine of the angle between the two vectors by dot product; the example
						// gives 0.707, so 45°, and the cross product 100·100−0·100 is positive,
						// making it +45.
						double cosine = (double) ((startDx * moveDx + startDy * moveDy) / (startLength * moveLength));
						// Rounding can push the cosine just past ±1, where acos yields NaN, so
						// such moves leave the rotation alone.
						if (!(cosine > 1.0D) && !(cosine < -1.0D)) {
							float angle = (float) ((double) ((startDx * moveDy - startDy * moveDx > 0.0F ? 1 : -1)) * Math.toDegrees(Math.acos(cosine)));
							rotation += angle;
						}
					}

					invalidate();
					lastTouchX = x;
					lastTouchY = y;
				}
				handled = true;
				break;
		}

		return handled;
	}

	public void setBackTextColor(int color) {

		backgroundPaint.setColor(color);
		invalidate();
	}

	/**
	 * Typeface.create keeps the current family and changes only the style.
	 */
	public void setItalicValue(boolean isItalic) {
		if (isItalic) {
			// Normal also drops any bold style.
			textPaint.setTypeface(Typeface.create(textPaint.getTypeface(), Typeface.ITALIC));
			invalidate();
		} else {
			textPaint.setTypeface(Typeface.create(textPaint.getTypeface(), Typeface.NORMAL));

			invalidate();
		}
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	public void setTextColor(int color) {

		textPaint.setColor(color);
		invalidate();
	}

	public void setTypeface(Typeface typeface) {

		textPaint.setTypeface(typeface);
		invalidate();
	}

	public void setUnderline(boolean isUnderline) {
		textPaint.setUnderlineText(isUnderline);
		invalidate();
	}

	public void setOutline(boolean isOutline) {
		if (isOutline) {
			textPaint.setStyle(TextPaint.Style.STROKE);
			textPaint.setStrokeWidth(2.0F);
			invalidate();
		} else {
			int color = textPaint.getColor();
			textPaint.setColor(color);
			textPaint.setStyle(TextPaint.Style.FILL);
			invalidate();
		}
	}

	public String getText() {
		return text;
	}

	public Typeface getTypeFace() {
		return textPaint.getTypeface();
	}
}
