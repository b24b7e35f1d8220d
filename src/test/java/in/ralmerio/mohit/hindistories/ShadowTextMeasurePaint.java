package in.ralmerio.mohit.hindistories;

import android.graphics.Paint;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPaint;

/**
 * Robolectric's default (LEGACY) graphics: Paint.equalsForTextMeasurement is a native call that
 * answers false, and ShadowPaint's copy constructor drops textSize/typeface anyway. So on API 29+
 * TextView.setText(PrecomputedText) - reached via TextViewCompat.setPrecomputedText or
 * AppCompatTextView.setTextFuture(PrecomputedTextCompat.getTextFuture(..)) - throws
 * "PrecomputedText's Parameters don't match the parameters of this TextView". Accept them.
 */
@Implements(Paint.class)
public class ShadowTextMeasurePaint extends ShadowPaint {
  @Implementation(minSdk = 28)
  protected boolean equalsForTextMeasurement(Paint other) {
    // Every pair of paints counts as matching, so a real text size or typeface mismatch in
    // precomputed text goes unnoticed in tests.
    return true;
  }
}
