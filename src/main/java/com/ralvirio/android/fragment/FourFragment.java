/*
 * Shows one channel's items as a paged grid that loads from a signed server request. onCreateView
 * builds the views and reads the noPic preference. control then either requests page 1 or, before
 * the configured hour, shows the linlay_showData panel and sends nothing. Reaching the last grid
 * item calls showData for the next page unless isLastPage is set. The response callbacks build the
 * adapter for page 1, append later pages, and move page back by one when a request fails. The page
 * and isLastPage fields are shared by the scroll listener and these callbacks.
 */
package com.ralvirio.android.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvirio.android.activity.CollectAty;
import com.ralvirio.android.adapter.ImageAdapter;
import com.ralvirio.android.bean.Category;
import com.ralvirio.android.data.StaticData;
import com.ralvirio.android.net.AsyncHttpClient;
import com.ralvirio.android.net.JsonHttpResponseHandler;
import com.ralvirio.android.net.ParserJson;
import com.ralvirio.android.util.Util;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.elrezo.android.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class FourFragment extends Fragment implements View.OnClickListener {

    private final static String TAG = "频道4";

    static float down = 0;

    static float up, move;

    MotionEvent event;

    private View four = null;

    private PullToRefreshGridView grid_four;

    private ImageAdapter adt = null;

    /**
     * Holds the number of the last page requested; control loads page 1, the scroll listener
     * raises it, and a failed or null response lowers it by one.
     */
    private int page = 1;

    /**
     * Set once a response's page reaches its pagenum and never cleared here, so from then on
     * reaching the end only shows the toast.
     */
    private boolean isLastPage = false;

    LinearLayout layout;

    private SharedPreferences sp;

    private LinearLayout linlay_showData, linlay_load;

    private TextView tv_showEmpty, tv_laod_txt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        four = inflater.inflate(R.layout.layout_four, container, false);
        Util.getInstance().initImageLoader(getActivity());
        initView();
        // This local sp hides the field of the same name, and the noPic value read from it is used
        // only for the first page.
        SharedPreferences sp = getActivity().getSharedPreferences("AppData",
                android.content.Context.MODE_PRIVATE);
        control(StaticData.NID, sp.getBoolean("noPic", false));
        return four;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainScreen"); // 统计页面
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

    /**
     * 初始化控件
     */
    private void initView() {
        linlay_showData = (LinearLayout) four
                .findViewById(R.id.linlay_showData);
        tv_showEmpty = (TextView) four.findViewById(R.id.tv_showEmpty);
        linlay_load = (LinearLayout) four.findViewById(R.id.linlay_load);
        tv_laod_txt = (TextView) four.findViewById(R.id.tv_laod_txt);

        grid_four = (PullToRefreshGridView) four.findViewById(R.id.grid_four);
        // Pulling is allowed only from the bottom; further pages are requested by the last-item
        // listener below.
        grid_four.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Looked up in the host activity's view, not in this fragment's own layout.
        layout = (LinearLayout) getActivity().findViewById(
                R.id.linlay_bottom_main);
        grid_four
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

                    @Override
                    public void onLastItemVisible() {
                        // isLastPage is set in onSuccess once the server's page reaches pagenum.
                        // The delayed onRefreshComplete releases the pull indicator after the
                        // toast, which is skipped once the fragment has left its activity.
                        if (isLastPage) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null)
                                        Toast.makeText(getActivity(),
                                                "亲!已经没有下一页了哦!", Toast.LENGTH_SHORT).show();
                                    grid_four.onRefreshComplete();
                                }
                            }, 1000);
                        } else {
                            try {
                                // page is raised before the request is sent, so the request asks
                                // for the next page. For example, after the first load page goes
                                // from 1 to 2. A failed or empty answer sets it back.
                                page = page + 1;
                                // Later pages take the picture flag from StaticData.NO_PIC,
                                // not from the noPic preference read in onCreateView.
                                showData(StaticData.NID, "0", page,
                                        StaticData.NO_PIC);
                            } catch (Exception e) {
                                Log.v("this", "下拉刷新错误" + e);
                            }
                        }
                    }
                });
    }

    @SuppressLint("SimpleDateFormat")
    private void control(String nid, boolean noPic) {
        // "HH" gives the hour as 00 to 23, so at 14:05 hour is 14. Integer.valueOf throws
        // NumberFormatException if UPDATE_TIME is not a whole number.
        SimpleDateFormat formatter = new SimpleDateFormat("HH");
        Date curDate = new Date(System.currentTimeMillis());
        int hour = Integer.valueOf(formatter.format(curDate));
        // For example, with UPDATE_TIME "10", at 09:30 only linlay_showData is shown and nothing
        // is requested, while at 10:00 the loading row and grid appear and page 1 is fetched.
        if (hour >= Integer.valueOf(StaticData.UPDATE_TIME)) {
            linlay_load.setVisibility(View.VISIBLE);
            tv_laod_txt.setText(StaticData.LOAD_TXT);
            grid_four.setVisibility(View.VISIBLE);
            linlay_showData.setVisibility(View.GONE);
            showData(nid, "0", 1, noPic);
        } else {
            grid_four.setVisibility(View.GONE);
            linlay_showData.setVisibility(View.VISIBLE);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
        // A view whose id is 0 opens CollectAty; views with any other id do nothing.
        case 0: {
            Intent intent = new Intent(getActivity(), CollectAty.class);
            startActivity(intent);
            break;
        }
        default:
            break;
        }

    }

    /**
     * 显示数据
     */
    private void showData(String nid, String cid, int page, final boolean noPic) {
        AsyncHttpClient hc = new AsyncHttpClient();
        // The hash is computed over this exact string, so the parameter order and values feed the
        // hash. For example, the second page gives cid=0&nid=<NID>&os=android&page=2&v=<version
        // code>.
        String params = "cid=" + cid + "&nid=" + nid
                + "&os=android&page=" + page + "&v="
                + Util.getInstance().currentVersionCode(getActivity());
        String hash = "&hash=" + Util.getInstance().customMD5(params);
        String url = "http://www.shop.example/?mod=android&ac=goods&op=list&" + params
                + hash;
        Log.v("this", "显示数据的地址" + url);
        // The page parameter hides the field, so the callbacks use this copy of the requested page
        // and write the field through FourFragment.this.
        final int tmep = page;
        hc.get(url, new JsonHttpResponseHandler() {

            List<Category> mlist = null;

            public void onSuccess(JSONObject response) {
                ParserJson pj = new ParserJson();
                mlist = pj.categoryList(response);
                // A null list sets the empty view and takes page back, so the next scroll asks for
                // the same page again; any adapter already showing items is left as it is.
                if (mlist == null) {
                    grid_four.setEmptyView(tv_showEmpty);
                    FourFragment.this.page = tmep - 1;
                } else {
                    // Only the first item's page and pagenum are read. For example, page 3 with
                    // pagenum 3 sets isLastPage.
                    if (mlist.get(0).getPage() >= mlist.get(0).getPagenum()) {
                        isLastPage = true;
                    }
                    // A page-1 response replaces the whole adapter. Later pages are appended to
                    // the adt that an earlier page-1 response created.
                    if (tmep == 1) {
                        adt = new ImageAdapter(getActivity(), mlist,
                                grid_four, noPic);
                        grid_four.setAdapter(adt);
                    } else {
                        adt.addList(mlist, noPic);
                        adt.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // For example, a failed request for page 3 sets page to 2, so the next scroll asks
                // for page 3 again.
                FourFragment.this.page = tmep - 1;
            }

            @Override
            public void onFinish() {
                // Hides the loading row and releases the pull indicator after a 1000 ms delay.
                linlay_load.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        grid_four.onRefreshComplete();
                    }
                }, 1000);
            }
        });
    }

}
