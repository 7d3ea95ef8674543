/*
 * Builds and caches one pre-scaled bitmap per card code from PNG assets under images/, then draws
 * them onto an Android Canvas for the game's CardHelper. loadCardImages must run first. It stores
 * the context and SoundPool and clears the SparseArray cache. It then renders every face, the
 * stack, flip and noflip markers, the theme back and the highlight through createCardBitmap, and
 * takes card width and height from the two of clubs entry. drawCard only reads the cache,
 * re-decoding an entry from its saved asset path when its bitmap has been recycled.
 */
package com.renvelix.solitaireclub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.SoundPool;
import android.util.Log;
import android.util.SparseArray;

import com.renvelix.solitaireclub.game.CardHelper;

import java.io.IOException;
import java.io.InputStream;

public class AndroidCardHelper extends CardHelper {
    /**
     * Shared by every draw. Bitmaps are already scaled to cardSize, so drawCard copies them at
     * their natural size with filtering, dithering and anti-aliasing switched off.
     */
    private static final Paint cardPaint = new Paint();

    static {
        cardPaint.setFilterBitmap(false);
        cardPaint.setDither(false);
        cardPaint.setAntiAlias(false);
    }

    private Context context;

    /**
     * Keyed by card code; each entry keeps its asset path so drawCard can rebuild a recycled
     * bitmap.
     */
    private final SparseArray<Pair> bitmapCache = new SparseArray<Pair>();
    private SoundPool soundPool;
    private boolean loaded;
    /**
     * cardSize is the requested width in pixels; cardHeight and cardWidth are read back from the
     * two of clubs bitmap at the end of loadCardImages and stay 0 until then.
     */
    private int cardSize, cardHeight, cardWidth;
    private String themeName;

    public AndroidCardHelper() {
        // Sets the renderer field inherited from CardHelper to this instance.
        renderer = this;
    }

    /**
     * Decodes the asset and scales it to cardSize pixels wide, keeping the height in proportion.
     * It draws the result onto a new bitmap and stores that in bitmapCache under card, replacing
     * any earlier entry. On an IOException it prints the trace, returns null and caches nothing.
     */
    private Bitmap createCardBitmap(int card, Context context, String filePath, int cardSize) {
        Bitmap bitmap;
        try {
            InputStream is = context.getResources().getAssets().open(filePath);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        int width = cardSize;
        // Integer arithmetic truncates: a 146 by 198 asset at cardSize 73 gives height 198 * 73 /
        // 146 = 99.
        int height = (bitmap.getHeight() * width) / bitmap.getWidth();

        Bitmap cardBG = Bitmap.createBitmap(width, height, isCard(card) ? Bitmap.Config.ARGB_4444 : Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cardBG);

        // Codes with bit 0x1000 set, and hidden cards, get the asset alone with no painted frame.
        boolean isBG = (card & 0x1000) != 0 || isHidden(card);

        if (!isBG) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            // Frame unit: outline and inset are one unit thick, so at width 146 the unit is 2, the
            // black outline has corner radius 6 and the inner fill is inset by 2 with radius 4.5.
            float helper = (float) width / 73f;

            paint.setColor(Color.BLACK);
            canvas.drawRoundRect(new RectF(0, 0, width, height), 3 * helper, 3 * helper, paint);

            if (isCard(card)) {
                paint.setColor(Color.WHITE);
            } else {
                paint.setColor(0xFF008000);
            }
            // The inner fill is white for codes isCard accepts and green for the rest, leaving a
            // one-unit black border.
            canvas.drawRoundRect(new RectF(helper, helper, width - helper, height - helper), 2.25f * helper, 2.25f * helper, paint);
        }

        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setDither(true);
        if (isHidden(card)) {
            // Hidden cards are drawn at alpha 100 of 255.
            paint.setAlpha(100);
        }
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, width, height), paint);
        bitmapCache.put(card, new Pair(cardBG, filePath));
        return cardBG;
    }

    @Override
    public final int getCardWidth() {
        return cardWidth;
    }

    private Bitmap loadCardBitmap(int card, Context context, String filePath, int cardSize) {
        return createCardBitmap(card, context, filePath, cardSize);
    }

    @Override
    public final void drawCard(int card, Object g, int Xposition, int Yposition) {
        Canvas canvas = (Canvas) g;
        Rect bounds = canvas.getClipBounds();
        // Skips cards whose rectangle lies wholly outside the clip; with a clip right edge of 100,
        // a card at Xposition 100 is skipped.
        if (bounds.right <= Xposition || bounds.left > Xposition + getCardWidth() || bounds.bottom <= Yposition || bounds.top > Yposition + getCardHeight()) {
            return;
        }
        Pair pair = bitmapCache.get(card);
        if (pair == null) {
            // Codes that loadCardImages never loaded have no entry, so they are logged and not
            // drawn.
            Log.e("AndroidCardHelper", "Asked to draw invalid card " + card);
            return;
        }
        Bitmap bmp = pair.bitmap;
        // A recycled or empty bitmap is decoded again from its saved path, and createCardBitmap
        // also puts the new bitmap back in the cache.
        if (bmp == null || bmp.isRecycled() || bmp.getWidth() == 0) {
            Log.d("AndroidCardHelper", "Trying to recreate bitmap for card " + card);
            bmp = loadCardBitmap(card, context, pair.assetPath, cardSize);
        }

        canvas.drawBitmap(bmp, Xposition, Yposition, cardPaint);
    }

    @Override
    public final int getCardHeight() {
        return cardHeight;
    }

    @Override
    public final void playSound() {
        if (soundPool != null) {
            // Plays sound ID 1 at full volume on both channels, priority 0, no loop, normal rate;
            // does nothing until loadCardImages supplies a pool.
            soundPool.play(1, 1.0f, 1.0f, 0, 0, 1.0f);
        }
    }

    public final void loadCardImages(Context context, int cardSize, String themeName, SoundPool soundPool) {
        this.soundPool = soundPool;
        this.context = context;
        // The context and sound pool are replaced on every call. The bitmaps are rebuilt only when
        // the size changes, nothing is loaded yet, or themeName differs; themes are compared with
        // ==, which compares references.
        if (this.cardSize == cardSize && loaded && this.themeName == themeName) {
            return;
        }

        this.themeName = themeName;
        loaded = true;

        this.cardSize = cardSize;
        String path = "images/";

        // Clearing first drops bitmaps of an earlier size or theme, so only this call's images
        // remain.
        bitmapCache.clear();
        // clubs
        loadCardBitmap(194, context, path + "c2.png", cardSize);
        loadCardBitmap(195, context, path + "c3.png", cardSize);
        loadCardBitmap(196, context, path + "c4.png", cardSize);
        loadCardBitmap(197, context, path + "c5.png", cardSize);
        loadCardBitmap(198, context, path + "c6.png", cardSize);
        loadCardBitmap(199, context, path + "c7.png", cardSize);
        loadCardBitmap(200, context, path + "c8.png", cardSize);
        loadCardBitmap(201, context, path + "c9.png", cardSize);
        loadCardBitmap(202, context, path + "ct.png", cardSize);
        loadCardBitmap(193, context, path + "ca.png", cardSize);
        loadCardBitmap(203, context, path + "cj.png", cardSize);
        loadCardBitmap(205, context, path + "ck.png", cardSize);
        loadCardBitmap(204, context, path + "cq.png", cardSize);

        // diamonds
        loadCardBitmap(210, context, path + "d2.png", cardSize);
        loadCardBitmap(211, context, path + "d3.png", cardSize);
        loadCardBitmap(212, context, path + "d4.png", cardSize);
        loadCardBitmap(213, context, path + "d5.png", cardSize);
        loadCardBitmap(214, context, path + "d6.png", cardSize);
        loadCardBitmap(215, context, path + "d7.png", cardSize);
        loadCardBitmap(216, context, path + "d8.png", cardSize);
        loadCardBitmap(217, context, path + "d9.png", cardSize);
        loadCardBitmap(218, context, path + "dt.png", cardSize);
        loadCardBitmap(209, context, path + "da.png", cardSize);
        loadCardBitmap(219, context, path + "dj.png", cardSize);
        loadCardBitmap(221, context, path + "dk.png", cardSize);
        loadCardBitmap(220, context, path + "dq.png", cardSize);

        // hearts
        loadCardBitmap(226, context, path + "h2.png", cardSize);
        loadCardBitmap(227, context, path + "h3.png", cardSize);
        loadCardBitmap(228, context, path + "h4.png", cardSize);
        loadCardBitmap(229, context, path + "h5.png", cardSize);
        loadCardBitmap(230, context, path + "h6.png", cardSize);
        loadCardBitmap(231, context, path + "h7.png", cardSize);
        loadCardBitmap(232, context, path + "h8.png", cardSize);
        loadCardBitmap(233, context, path + "h9.png", cardSize);
        loadCardBitmap(234, context, path + "ht.png", cardSize);
        loadCardBitmap(225, context, path + "ha.png", cardSize);
        loadCardBitmap(235, context, path + "hj.png", cardSize);
        loadCardBitmap(237, context, path + "hk.png", cardSize);
        loadCardBitmap(236, context, path + "hq.png", cardSize);

        // spades
        loadCardBitmap(242, context, path + "s2.png", cardSize);
        loadCardBitmap(243, context, path + "s3.png", cardSize);
        loadCardBitmap(244, context, path + "s4.png", cardSize);
        loadCardBitmap(245, context, path + "s5.png", cardSize);
        loadCardBitmap(246, context, path + "s6.png", cardSize);
        loadCardBitmap(247, context, path + "s7.png", cardSize);
        loadCardBitmap(248, context, path + "s8.png", cardSize);
        loadCardBitmap(249, context, path + "s9.png", cardSize);
        loadCardBitmap(250, context, path + "st.png", cardSize);
        loadCardBitmap(241, context, path + "sa.png", cardSize);
        loadCardBitmap(251, context, path + "sj.png", cardSize);
        loadCardBitmap(253, context, path + "sk.png", cardSize);
        loadCardBitmap(252, context, path + "sq.png", cardSize);

        createCardBitmap(257, context, path + "stack.png", cardSize);
        createCardBitmap(258, context, path + "flip.png", cardSize);
        createCardBitmap(260, context, path + "noflip.png", cardSize);

        // The card back comes from the chosen theme, named images/<themeName>.png.
        loadCardBitmap(513, context, path + themeName + ".png", cardSize);
        createCardBitmap(8449, context, path + "highlight.png", cardSize);

        // card dimensions are taken from the two of clubs
        Bitmap twoOfClubs = bitmapCache.get(194).bitmap;
        cardHeight = twoOfClubs.getHeight();
        cardWidth = twoOfClubs.getWidth();
    }

    /**
     * Immutable pairing of a rendered bitmap with the asset path it was built from.
     */
    private final class Pair {
        public final Bitmap bitmap;
        public final String assetPath;

        public Pair(Bitmap bitmap, String assetPath) {
            this.bitmap = bitmap;
            this.assetPath = assetPath;
        }
    }
}
