/*
 * Wraps one Android Bitmap in a public final field.
 */
package org.egret.egretframeworknative.egretjni;

import android.graphics.Bitmap;

public class EGTBitmapWrapper {
    public final Bitmap bitmap;

    public EGTBitmapWrapper(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
