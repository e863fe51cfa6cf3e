// Stand-in for the shizhefei ViewPagerIndicator library (not served here).
package com.shizhefei.view.indicator.slidebar;

public interface ScrollBar {
    enum Gravity { BOTTOM_FLOAT }
}
