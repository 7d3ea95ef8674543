/*
 * Renders a BaseGame inside a View. It draws either straight onto the view's canvas or, when
 * directDraw is off or cacheEnabled is on, into an off-screen RGB_565 bitmap that each frame
 * copies to the screen. Touch events become game.handleTouch calls with a double-tap flag, and
 * markDirty requests a redraw when the game reports a change.
 */
package com.renvelix.solitaireclub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvelix.solitaireclub.game.BaseGame;

public class GameCanvas extends View {
    private Bitmap cacheBitmap;
    private BaseGame game;

    private boolean needsRedraw;
    private boolean cacheEnabled;
    private boolean directDraw = true;
    private Point lastTouch;
    private long lastTapTime;
    private boolean doubleTapPending;
    private Paint paint = new Paint();

    public GameCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setFilterBitmap(false);
        paint.setAntiAlias(false);
        paint.setDither(false);
        setDrawingCacheEnabled(false);
    }

    /**
     * Acts only when the cache is missing, recycled or a different size. The old bitmap is
     * recycled, and a new one is allocated only while caching is in use and both sides are 1 to
     * 4096 pixels. With force false the new bitmap stays blank; with force true the game draws it
     * on a green background. An allocation failure leaves cacheBitmap null.
     */
    private void rebuildCache(int width, int height, boolean force) {
        if (cacheBitmap == null || cacheBitmap.isRecycled() || cacheBitmap.getWidth() != width || cacheBitmap.getHeight() != height) {
            if (cacheBitmap != null) {
                cacheBitmap.recycle();
            }
            cacheBitmap = null;

            if ((!directDraw || cacheEnabled) && width > 0 && height > 0 && width <= 4096 && height <= 4096) {
                try {
                    cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    if (!force) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                Canvas tempCanvas = new Canvas(cacheBitmap);
                tempCanvas.drawColor(0xFF008000);
                game.draw(tempCanvas);
            }
        }
    }

    public final void markDirty() {
        needsRedraw = true;
        invalidate();
    }

    public final void setGame(BaseGame game) {
        this.game = game;
    }

    public final void setDirectDraw(boolean directDraw) {
        if (directDraw != this.directDraw) {
            this.directDraw = directDraw;
            rebuildCache(getWidth(), getHeight(), true);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        Canvas drawCanvas = (directDraw && !cacheEnabled) ? canvas : null;

        if (drawCanvas == null) {
            if (cacheBitmap == null) {
                rebuildCache(getWidth(), getHeight(), false);
            }

            drawCanvas = new Canvas(cacheBitmap);
        }

        // The background is cleared only in direct mode; in cached mode the game draws over what
        // the cache already holds.
        if (directDraw) {
            drawCanvas.drawColor(0xFF008000);
        }

        if (game != null) {
            game.draw(drawCanvas);
        }

        // Through the cache, every frame copies it to the screen.
        if ((!directDraw || cacheEnabled) && cacheBitmap != null) {
            canvas.drawBitmap(cacheBitmap, 0, 0, paint);
        }
        needsRedraw = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rebuildCache(w, h, true);
        needsRedraw = true;
        // lastTouch is first created here and onTouchEvent reads it, so touches are expected only
        // after the first size change.
        lastTouch = new Point(0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (game != null) {
            boolean doubleTap = false;

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                long now = System.currentTimeMillis();
                // A down counts as a double tap when it comes within 500 ms and 50 px on each axis
                // of the last recorded tap, and the previous down was not itself a double tap.
                // Taps at (100, 200) and (130, 220) 400 ms apart qualify. Resetting lastTapTime
                // makes a third tap start a new pair.
                if (now - lastTapTime <= 500 && Math.abs(lastTouch.x - event.getX()) < 50 && Math.abs(lastTouch.y - event.getY()) < 50 && !doubleTapPending) {
                    doubleTap = true;
                    lastTapTime = 0;
                } else {
                    lastTapTime = now;
                    lastTouch.x = (int) event.getX();
                    lastTouch.y = (int) event.getY();
                }

                doubleTapPending = doubleTap;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // The up of a double tap carries the same flag as its down; move events pass
                // false.
                doubleTap = doubleTapPending;
            }
            if (game.handleTouch((int) event.getX(), (int) event.getY(), event.getAction() == MotionEvent.ACTION_DOWN, event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP, doubleTap)) {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    game.isBusy();
                }
                markDirty();
            }
        }

        // Always consumes the event, so the view keeps receiving the rest of the gesture.
        return true;
    }
}
