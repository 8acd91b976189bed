/*
 * Adds a text header and footer to a ListView and turns two gestures into listener calls. A
 * downward drag that ends while the first row is visible triggers onRefresh, and a click on the
 * footer triggers onLoadMore. Only the texts change here; the caller must call stopRefresh or
 * stopLoadMore to reset them once its work ends.
 */
package com.xc.app.two_two_two.ui.widget.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、点底部加载更多的列表。头部占第 0 行（不可点），所以数据从第 1 行起
 */
public class XListView extends ListView {

    private final TextView mHeader;
    private final TextView mFooter;
    private IXListViewListener mListener;
    private boolean mPullRefresh = true;
    private boolean mPullLoad = true;
    private String mRefreshTime = "";
    /**
     * Raw Y of the last ACTION_DOWN, or -1 when no press is being tracked; it is reset after each
     * ACTION_UP.
     */
    private float mDownY = -1;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setPadding(0, padding, 0, padding);
        mHeader.setText("下拉刷新");
        // Added as not selectable, so a tap on the header is not delivered as an item click.
        addHeaderView(mHeader, null, false);
        mFooter = new TextView(context);
        mFooter.setGravity(Gravity.CENTER);
        mFooter.setPadding(0, padding, 0, padding);
        mFooter.setText("查看更多");
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while loading is disabled or no listener is set.
                if (mPullLoad && mListener != null) {
                    mFooter.setText("正在加载...");
                    mListener.onLoadMore();
                }
            }
        });
        addFooterView(mFooter, null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        // Only gates the pull gesture; setRefreshTime and stopRefresh still update the header
        // text.
        mPullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoad = enable;
        // Hiding the footer with GONE also keeps its clicks from reaching onLoadMore, on top of
        // the mPullLoad check.
        mFooter.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setRefreshTime(String time) {
        mRefreshTime = time;
        mHeader.setText("下拉刷新  最后更新：" + time);
    }

    public void stopRefresh() {
        // Restores the header with the last time given to setRefreshTime; before any such call
        // that time is an empty string.
        mHeader.setText("下拉刷新  最后更新：" + mRefreshTime);
    }

    public void stopLoadMore() {
        mFooter.setText("查看更多");
    }

    /**
     * @param hasMore false 时显示没有更多
     */
    public void stopLoadMore(boolean hasMore) {
        // With hasMore false the footer still accepts clicks while mPullLoad is true;
        // setPullLoadEnable(false) hides it.
        mFooter.setText(hasMore ? "查看更多" : "没有更多了");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // 在顶部下拉超过头部高度即刷新
                if (mPullRefresh && mListener != null && mDownY >= 0 && getFirstVisiblePosition() == 0
                        && ev.getRawY() - mDownY > mHeader.getHeight()) {
                    mHeader.setText("正在刷新...");
                    mListener.onRefresh();
                }
                mDownY = -1;
                break;
        }
        // The event is always passed on, so normal scrolling and item clicks keep working.
        return super.onTouchEvent(ev);
    }
}
