package com.renvelix.solitaireclub;

/**
 * Cache entry pairing a scaled bitmap with the asset path used to rebuild it.
 */
class AndroidCardHelper$Pair {
    public final Object bitmap;
    public final Object assetPath;
    
    final AndroidCardHelper owner;

    public AndroidCardHelper$Pair(AndroidCardHelper owner, Object bitmap, Object assetPath) {
        this.owner = owner;
        this.bitmap = bitmap;
        this.assetPath = assetPath;
    }
}
