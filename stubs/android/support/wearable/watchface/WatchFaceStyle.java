/*
 * Stand-in for the Wear support library's WatchFaceStyle, which no registry here serves: the
 * settings a watch face asks of the system UI around it, which is not rebuilt here.
 */
package android.support.wearable.watchface;

import android.app.Service;

public class WatchFaceStyle {
    public static final int PEEK_MODE_SHORT = 1;
    public static final int BACKGROUND_VISIBILITY_INTERRUPTIVE = 0;
    public static final int PROTECT_STATUS_BAR = 1;
    public static final int PROTECT_HOTWORD_INDICATOR = 2;

    private int mCardPeekMode;
    private int mBackgroundVisibility;
    private int mViewProtection;
    private boolean mShowSystemUiTime;
    private int mHotwordIndicatorGravity;
    private int mStatusBarGravity;

    public static class Builder {
        private final WatchFaceStyle mStyle = new WatchFaceStyle();

        public Builder(Service service) {
        }

        public Builder setCardPeekMode(int peekMode) {
            mStyle.mCardPeekMode = peekMode;
            return this;
        }

        public Builder setBackgroundVisibility(int backgroundVisibility) {
            mStyle.mBackgroundVisibility = backgroundVisibility;
            return this;
        }

        public Builder setViewProtection(int viewProtection) {
            mStyle.mViewProtection = viewProtection;
            return this;
        }

        public Builder setShowSystemUiTime(boolean showSystemUiTime) {
            mStyle.mShowSystemUiTime = showSystemUiTime;
            return this;
        }

        public Builder setHotwordIndicatorGravity(int gravity) {
            mStyle.mHotwordIndicatorGravity = gravity;
            return this;
        }

        public Builder setStatusBarGravity(int gravity) {
            mStyle.mStatusBarGravity = gravity;
            return this;
        }

        public WatchFaceStyle build() {
            return mStyle;
        }
    }
}
