package com.norvirio.childscontrol.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新：列表在顶部时下拉，松开后在后台线程调用 onRefresh()
 */
public class RefreshableView extends LinearLayout {
    private final TextView header;
    private final int threshold;
    private PullToRefreshListener listener;
    private float downY;
    private boolean pulling = false;
    private boolean refreshing = false;

    public interface PullToRefreshListener {
        void onRefresh();
    }

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    public void setOnRefreshListener(PullToRefreshListener listener, int id) {
        this.listener = listener;
    }

    public void finishRefreshing() {
        post(new Runnable() {
            @Override
            public void run() {
                refreshing = false;
                setHeaderHeight(0);
            }
        });
    }

    private void setHeaderHeight(int height) {
        header.getLayoutParams().height = height;
        header.requestLayout();
    }

    private boolean listAtTop() {
        ListView list = (ListView) getChildAt(1);
        return list.getChildCount() == 0
                || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float distance = event.getY() - downY;
                if (!refreshing && distance > 0 && listAtTop()) {
                    pulling = true;
                    setHeaderHeight((int) Math.min(distance / 2, threshold * 2));
                    header.setText(distance / 2 >= threshold ? "释放立即刷新" : "下拉可以刷新");
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pulling) {
                    pulling = false;
                    if (header.getLayoutParams().height >= threshold && listener != null) {
                        refreshing = true;
                        header.setText("正在刷新…");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onRefresh();
                            }
                        }).start();
                    } else {
                        setHeaderHeight(0);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
