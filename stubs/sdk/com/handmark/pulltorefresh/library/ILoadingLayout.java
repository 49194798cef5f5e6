// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library): labels of the
// header / footer shown while pulling.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setReleaseLabel(CharSequence label);
}
