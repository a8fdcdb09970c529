/*
 * Shows a pull-to-refresh, paged list of patients that can be narrowed by a name typed into a
 * search field and by a filter popup with two disease codes and five time-range codes. A change of
 * search text, a refresh while signed in, a filter confirm and a login each ask the presenter for
 * a first page with the current text and the first element of each filter list, using an empty
 * string or 0 when a list is empty. Scrolling to the bottom asks for page pagenum + 1 with the
 * same values, and the popup's reset button asks for an unfiltered list through getCompleteList
 * instead. The presenter answers through getDataSuccess with a flag that separates a first page, a
 * further page and the reset result, or through getDataFailed. Each answer updates srcList and
 * then copies into searchList, the list the adapter shows, the rows whose name contains the search
 * field's text.
 */
package com.lanvaria.stemiapp751652.ui.mainpage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.MainActivity;
import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.adapter.PeopleAdapter;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpFragment;
import com.lanvaria.stemiapp751652.base.UserOut;
import com.lanvaria.stemiapp751652.bean.Code;
import com.lanvaria.stemiapp751652.bean.MainPageListResp;
import com.lanvaria.stemiapp751652.bean.UserInfoBean;
import com.lanvaria.stemiapp751652.presenter.UserPresenter;
import com.lanvaria.stemiapp751652.ui.creattemp.PatientDetailActivity;
import com.lanvaria.stemiapp751652.utils.DisplayUtils;
import com.lanvaria.stemiapp751652.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the list screen and as the presenter's callback target: UserOut brings onLogin and
 * onLogout, and BaseView brings getDataSuccess and getDataFailed. The filter state lives in two
 * lists that the popup's buttons edit directly, so that state outlives each popup window.
 */
public class FinishAidFragment extends MvpFragment<UserPresenter> implements UserOut, BaseView {
    private RecyclerView rv;
    private PeopleAdapter mAdapter;
    private List<MainPageListResp.PatientBean> srcList = new ArrayList<>();// 已加载的全部数据
    private List<MainPageListResp.PatientBean> searchList = new ArrayList<>();// 按姓名过滤后的数据
    /**
     * Holds the selected disease code, either nothing or one of "D001" and "D002". The click
     * handlers clear the list before adding, so it never holds both codes, and every request reads
     * element 0 or passes "" when the list is empty.
     */
    private List<String> Diseaseslist = new ArrayList<>();
    /**
     * Holds the selected time range as one code from 1 to 5, added by the Aweek, Amonth,
     * ThreeMonth, SixMonth and Ayear buttons in that order. It holds at most one entry, and
     * requests pass element 0, or 0 when the list is empty.
     */
    private List<Integer> DiseaseTimeList = new ArrayList<>();

    private int startTime ;
    private String endTime;
    private String name;
    private String dCode;
    /**
     * Holds the last text the search watcher saw. It stays null until the field changes once, and
     * that value goes into every request as the name term, including a refresh or login that
     * happens before any typing.
     */
    private String sear;
    /**
     * Page last loaded. Every request for a new first page (refresh, search, filter, login)
     * resets it to 1, and each further page that comes back with rows increments it, so bottom
     * scrolls ask for pages 2, 3, 4.
     */
    private int pagenum=1;
    /**
     * True while a further page is on its way; bottom scrolls meanwhile ask for nothing.
     */
    private boolean paging;

    /**
     * Rebuilt on every row tap, so extras from an earlier tap never carry over.
     */
    Intent i;

    /**
     * shaixuan is bound in onViewCreated and opens the popup. dismiss_filter and the filter views
     * below are bound by initPopView each time the popup opens, so they are null before the first
     * opening and afterwards point at the latest popup's views.
     */
    private ImageView shaixuan,dismiss_filter;
    private ImageView xt_select;
    private ImageView cz_select;
    private ImageView aw_select;
    private ImageView am_select;
    private ImageView tm_select;
    private ImageView sm_select;
    private ImageView ay_select;

    private RelativeLayout xiongtong;
    private RelativeLayout naozuzhong;

    private EditText etSearchView;
    private RelativeLayout empty_layout;


    private TextView  xt_text;
    private TextView  cz_text;
    private TextView  aw_text;
    private TextView  am_text;
    private TextView  tm_text;
    private TextView  sm_text;
    private TextView  ay_text;

    private RelativeLayout Aweek;
    private RelativeLayout Amonth;
    private RelativeLayout ThreeMonth;
    private RelativeLayout SixMonth;
    private RelativeLayout Ayear;

    private SwipeRefreshLayout swipe_layout;
    private RelativeLayout filter_reset;
    private RelativeLayout filter_finish;

    /**
     * Built in onViewCreated and attached to rv there; it drives loading of further pages.
     */
    private RecyclerView.OnScrollListener mOnScrollListener;

    @Override
    protected int getLayoutId() {
        // The inflated root of this layout must contain etSearch, shaixuan, empty_layout,
        // swipe_layout and rv, because onViewCreated looks all of them up.
        return R.layout.finish_aid_layout;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Looks up etSearch and shaixuan through view, and empty_layout and swipe_layout through
        // the base class's mView, so both must refer to the inflated layout by this point.
        super.onViewCreated(view, savedInstanceState);
        etSearchView = view.findViewById(R.id.etSearch);
        empty_layout =mView.findViewById(R.id.empty_layout);
        swipe_layout=mView.findViewById(R.id.swipe_layout);
        shaixuan=view.findViewById(R.id.shaixuan);
        etSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit, including deleting the last character, restarts at page 1 with the
                // new text and the current filters. Both sides of the length check send the same
                // requests, so clearing the field also asks for the first page, with an empty name
                // term.
                sear=s.toString();
                pagenum = 1;
                if(sear.length()>0) {
                    searchList.clear();
                    // Picks one of four calls from two values: the first time code or 0, and the
                    // first disease code or "". The same four-way choice is repeated for refresh,
                    // scroll paging, filter confirm and onLogin.
                    if(DiseaseTimeList.size()==0) {
                        if(Diseaseslist.size()==0){
                            mPresenter.SearchCompleteList(sear,"",0);
                        }else {
                            mPresenter.SearchCompleteList(sear,Diseaseslist.get(0),0);
                        }
                    }else{
                        if(Diseaseslist.size()==0){
                            mPresenter.SearchCompleteList(sear,"",DiseaseTimeList.get(0));
                        }else{
                            mPresenter.SearchCompleteList(sear,Diseaseslist.get(0),DiseaseTimeList.get(0));
                        }
                    }
                }else{
                    searchList.clear();
                    if(DiseaseTimeList.size()==0) {
                        if(Diseaseslist.size()==0){
                            mPresenter.SearchCompleteList(sear,"",0);
                        }else {
                            mPresenter.SearchCompleteList(sear,Diseaseslist.get(0),0);
                        }
                    }else{
                        if(Diseaseslist.size()==0){
                            mPresenter.SearchCompleteList(sear,"",DiseaseTimeList.get(0));
                        }else{
                            mPresenter.SearchCompleteList(sear,Diseaseslist.get(0),DiseaseTimeList.get(0));
                        }
                    }
                }
                // Points the adapter at the just-cleared searchList so the old rows disappear at
                // once. getDataSuccess later refills this same list object when the answer
                // arrives.
                mAdapter.setmList(searchList);
                mAdapter.notifyDataSetChanged();
            }
        });
        shaixuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupWindow(view);
            }
        });
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Sends a refresh only while MainActivity reports a successful login. Otherwise it
                // stops the spinner the swipe started, so the spinner does not keep turning with
                // no request behind it. The cast requires this fragment to be hosted by
                // MainActivity; any other host throws ClassCastException.
                if (((MainActivity)getActivity()).isLoginSuccess()) {
                    // Resets the page counter before the request so that, once the first page
                    // arrives, the next bottom scroll asks for page 2. The success branch in
                    // getDataSuccess stops the spinner.
                    pagenum = 1;
                    if(DiseaseTimeList.size()==0) {
                        if(Diseaseslist.size()==0){
                            mPresenter.SearchCompleteList(sear,"",0);
                        }else {
                            mPresenter.SearchCompleteList(sear,Diseaseslist.get(0),0);
                        }
                    }else{
                        if(Diseaseslist.size()==0){
                            mPresenter.SearchCompleteList(sear,"",DiseaseTimeList.get(0));
                        }else{
                            mPresenter.SearchCompleteList(sear,Diseaseslist.get(0),DiseaseTimeList.get(0));
                        }
                    }

                } else {
                    swipe_layout.setRefreshing(false);
                }
            }
        });
        mOnScrollListener = new RecyclerView.OnScrollListener() {
           @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) { // 不能再向下滚动时说明已到底部，加载下一页
                if (!recyclerView.canScrollVertically(1) && !paging) {
                   // canScrollVertically(1) turns false once the list cannot move further down,
                   // and such a callback here requests the page after the last one loaded.
                   paging = true;
                    // Reads the filter lists at scroll time. Because the popup's buttons edit
                    // those lists right away, a filter toggled in the popup but not yet confirmed
                    // already changes the pages requested here.
                    if(DiseaseTimeList.size()==0) {
                       if(Diseaseslist.size()==0){
                            // Example: after pages 1 and 2 have arrived, pagenum is 2 and this
                            // asks for page 3. pagenum itself only changes when that page comes
                            // back with rows.
                            mPresenter.SearchCompletePageList(pagenum + 1,sear,"",0);
                       }else {
                            mPresenter.SearchCompletePageList(pagenum + 1,sear, Diseaseslist.get(0),0);
                       }
                    }else{
                       if(Diseaseslist.size()==0){
                            mPresenter.SearchCompletePageList(pagenum + 1,sear,"", DiseaseTimeList.get(0));
                       }else{
                            mPresenter.SearchCompletePageList(pagenum + 1,sear,Diseaseslist.get(0), DiseaseTimeList.get(0));
                       }
                    }
                }
            }
        };
        rv = view.findViewById(R.id.rv);
        // Uses a vertical LinearLayoutManager, which canScrollVertically(1) in the scroll listener
        // depends on to detect the bottom.
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter=new PeopleAdapter();
        mAdapter.setOnItemClickListener(new PeopleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String pid, String dcode) {
                // Doc type 3 opens FinishDetailActivity; any other value opens
                // PatientDetailActivity. Both receive the row's pid and dcode, plus finish set to
                // true.
                if(UserInfoBean.getInstance().getDocType()==3){
                    i = new Intent(mContext, FinishDetailActivity.class);
                }else {
                    i = new Intent(mContext, PatientDetailActivity.class);
                }
                i.putExtra("pid",pid);
                i.putExtra("dcode",dcode);
                i.putExtra("finish",true);
                startActivity(i);
                // Passing 0 for both animations, right after startActivity, makes the new screen
                // appear without a transition.
                getActivity().overridePendingTransition(0, 0);
            }
        });
        rv.setAdapter(mAdapter);
        rv.addOnScrollListener(mOnScrollListener);
    }

    @Override
    protected UserPresenter createPresenter() {
        // Passes this fragment to the presenter as its BaseView; getDataSuccess and getDataFailed
        // are the BaseView methods implemented here.
        return new UserPresenter(mContext,this);
    }

    /**
     * Builds a new popup from filter_tags on every call and binds its views through initPopView so
     * they show the current selection. It then wires listeners onto those fresh views. Taps change
     * the selection lists immediately, but only the finish and reset buttons send a request.
     */
    private void showPopupWindow(View view) {
        // This local mContext shadows the field, so the listeners created below, including the
        // reset button's ContextCompat calls, use the activity.
        Context mContext = getActivity();
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.filter_tags, null);
        // The final true makes the window focusable; setFocusable below sets the same value again.
        final PopupWindow mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        initPopView(contentView);
        mPopWindow.setFocusable(true);
        mPopWindow.setOutsideTouchable(false);
        // Sizes the popup from the screen. Example: on a screen DisplayUtils reports as 1080 by
        // 2160, the popup is 1080 wide and (int) 1728.0 = 1728 high; multiplying by 1 keeps the
        // full width.
        double w = DisplayUtils.screenWidth(getActivity()) * 1;
        double h = DisplayUtils.screenHeigh(getActivity()) * 0.8;
        mPopWindow.setHeight((int) h);
        mPopWindow.setWidth((int) w);
        mPopWindow.setAnimationStyle(R.style.dialog_default_style);
        int yoff = DisplayUtils.dp2px(getActivity(), 40);
        // A drop-down normally starts at the bottom edge of the anchor. The negative offset lifts
        // it by 40 dp converted to pixels, so it overlaps the lower part of the search field.
        mPopWindow.showAsDropDown(etSearchView, 0, -yoff);
        // Only closes the window. Any selections tapped so far stay in the lists without sending a
        // request, and initPopView shows them again when the popup is next opened.
        dismiss_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopWindow.dismiss();
            }
        });

        // Toggles "D001". If D001 is already selected, the tap clears the selection. If D002 is
        // selected, it unmarks naozuzhong and switches to D001. If nothing is selected, it adds
        // D001.
        xiongtong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    if(Diseaseslist!=null&&Diseaseslist.size()!=0){
                        if(Diseaseslist.get(0).equals("D001")){
                            xt_select.setVisibility(View.GONE);
                            xiongtong.setBackground(view.getResources().getDrawable(R.drawable.filter_unselect));
                            xt_text.setTextColor(Color.parseColor("#363636"));
                            Diseaseslist.clear();
                        } else{
                            cz_select.setVisibility(View.GONE);
                            naozuzhong.setBackground(view.getResources().getDrawable(R.drawable.filter_unselect));
                            cz_text.setTextColor(Color.parseColor("#363636"));
                            xt_select.setVisibility(View.VISIBLE);
                            xt_text.setTextColor(Color.parseColor("#FB9253"));
                            xiongtong.setBackground(view.getResources().getDrawable(R.drawable.filter_select));
                            Diseaseslist.clear();
                            Diseaseslist.add("D001");
                        }
                    }else{
                        xt_select.setVisibility(View.VISIBLE);
                        xiongtong.setBackground(view.getResources().getDrawable(R.drawable.filter_select));
                        xt_text.setTextColor(Color.parseColor("#FB9253"));
                        Diseaseslist.add("D001");
                    }
            }
        });
        // Mirrors the handler above for "D002". If D001 is selected, it switches over and unmarks
        // xiongtong. If D002 is selected, it clears the selection. If nothing is selected, it adds
        // D002.
        naozuzhong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Diseaseslist!=null&&Diseaseslist.size()!=0){
                    if(Diseaseslist.get(0).equals("D001")){
                        xt_select.setVisibility(View.GONE);
                        xiongtong.setBackground(view.getResources().getDrawable(R.drawable.filter_unselect));
                        xt_text.setTextColor(Color.parseColor("#363636"));
                        cz_select.setVisibility(View.VISIBLE);
                        naozuzhong.setBackground(view.getResources().getDrawable(R.drawable.filter_select));
                        cz_text.setTextColor(Color.parseColor("#FB9253"));
                        Diseaseslist.clear();
                        Diseaseslist.add("D002");
                    }else{
                        cz_select.setVisibility(View.GONE);
                        naozuzhong.setBackground(view.getResources().getDrawable(R.drawable.filter_unselect));
                        cz_text.setTextColor(Color.parseColor("#363636"));
                        Diseaseslist.clear();
                    }
                }else{
                    cz_select.setVisibility(View.VISIBLE);
                    naozuzhong.setBackground(view.getResources().getDrawable(R.drawable.filter_select));
                    cz_text.setTextColor(Color.parseColor("#FB9253"));
                    Diseaseslist.add("D002");
                }
            }
        });

        // Works as a radio-style toggle for code 1. With no selection, the tap adds it. A second
        // tap on it clears the selection. A tap while another range is selected replaces that
        // range and resets all four other time buttons to the plain look.
        Aweek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(DiseaseTimeList.size()==0) {
                    aw_select.setVisibility(View.VISIBLE);
                    Aweek.setBackground(view.getResources().getDrawable(R.drawable.filter_select));
                    aw_text.setTextColor(Color.parseColor("#FB9253"));
                    DiseaseTimeList.add(1);
                }else if(DiseaseTimeList.get(0)==1){
                    aw_select.setVisibility(View.GONE);
                    Aweek.setBackground(view.getResources().getDrawable(R.drawable.filter_unselect));
                    aw_text.setTextColor(Color.parseColor("#363636"));
                    DiseaseTimeList.clear();
                }else{
                    aw_select.setVisibility(View.VISIBLE);
                    Aweek.setBackground(view.getResources().getDrawable(R.drawable.filter_select));
                    aw_text.setTextColor(Color.parseColor("#FB9253"));
                    DiseaseTimeList.clear();
                    DiseaseTimeList.add(1);
                    am_select.setVisibility(View.GONE);
                    tm_select.setVisibility(View.GONE);
                    sm_select.setVisibility(View.GONE);
                    ay_select.setVisibility(View.GONE);
                    Amonth.setBackground(view.getResources().getDrawable(R.drawable.filter_unselect));
                    ThreeMonth.setBackground(view.getResources().getDrawable(R.drawable.filter_unselect));
                    SixMonth.setBackground(view.getResources().getDrawable(R.drawable.filter_unselect));
                    Ayear.setBackground(view.getResources().getDrawable(R.drawable.filter_unselect));
                    am_text.setTextColor(Color.parseColor("#363636"));
                    tm_text.setTextColor(Color.parseColor("#363636"));
                    sm_text.setTextColor(Color.parseColor("#363636"));
                    ay_text.setTextColor(Color.parseColor("#363636"));
                }

            }
        });

        // Has the same three cases as Aweek, for code 2. The replace branch resets every other
        // time button regardless of which one was on, so it never needs to know the previous code.
        Amonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(DiseaseTimeList.size()==0) {
                    am_select.setVisibility(View.VISIBLE);
                    Amonth.setBackground(view.getResources().getDrawable(R.drawable.filter_select));
                    am_text.setTextColor(Color.parseColor("#FB9253"));
                    DiseaseTimeList.add(2);
                }else if(DiseaseTimeList.get(0)==2){
                    am_select.setVisibility(View.GONE);
                    Amonth.setBackground(view.getResources().getDrawable(R.drawable.filter_unselect));
                    am_text.setTextColor(Color.parseColor("#363636"));
                    DiseaseTimeList.clear();
                }else{
                    am_select.setVisibility(View.VISIBLE);
                    Amonth.setBackground(view.getResources().getDrawable(R.drawable.filter_select));
                    am_text.setTextColor(Color.parseColor("#FB9253"));
                    DiseaseTimeList.clear();
                    DiseaseTimeList.add(2);

                    aw_select.setVisibility(View.GONE);
                    tm_select.setVisibility(View.GONE);
                    sm_select.setVisibility(View.GONE);
                    ay_select.setVisibility(View.GONE);
                    Aweek.setBackground(view.getResources().getDrawable(R.drawable.filter_unselect));
                    ThreeMonth.setBackground(view.getResources().getDrawable(R.drawable.filter_unselect));
                    SixMonth.setBackground(view.getResources().getDrawable(R.drawable.filter_unselect));
                    Ayear.setBackground(view.getResources().getDrawable(R.drawable.filter_unselect));
                    aw_text.setTextColor(Color.parseColor("#363636"));
                    tm_text.setTextColor(Color.parseColor("#363636"));
                    sm_text.setTextColor(Color.parseColor("#363636"));
                    ay_text.setTextColor(Color.parseColor("#363636"));
                }

            }
        });

        // Has the same three cases as Aweek, for code 3, and resets the other four buttons when
        // replacing.
        ThreeMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(DiseaseTimeList.size()==0) {
                    tm_select.setVisibility(View.VISIBLE);
                    ThreeMonth.setBackground(view.getResources().getDrawable(R.drawable.filter_select));
                    tm_text.setTextColor(Color.parseColor("#FB9253"));
                    DiseaseTimeList.add(3);
                }else if(DiseaseTimeList.get(0)==3){
                    tm_select.setVisibility(View.GONE);
                    ThreeMonth.setBackground(view.getResources().getDrawable(R.drawable.filter_unselect));
                    tm_text.setTextColor(Color.parseColor("#363636"));
                    DiseaseTimeList.clear();
                }else{
                    tm_select.setVisibility(View.VISIBLE);
                    ThreeMonth.setBackground(view.getResources().getDrawable(R.drawable.filter_select));
                    tm_text.setTextColor(Color.parseColor("#FB9253"));
                    DiseaseTimeList.clear();
                    DiseaseTimeList.add(3);

                    am_select.setVisibility(View.GONE);
                    aw_select.setVisibility(View.GONE);
                    sm_select.setVisibility(View.GONE);
                    ay_select.setVisibility(View.GONE);
                    Amonth.setBackground(view.getResources().getDrawable(R.drawable.filter_unselect));
                    Aweek.setBackground(view.getResources().getDrawable(R.drawable.filter_unselect));
                    SixMonth.setBackground(view.getResources().getDrawable(R.drawable.filter_unselect));
                    Ayear.setBackground(view.getResources().getDrawable(R.drawable.filter_unselect));
                    am_text.setTextColor(Color.parseColor("#363636"));
                    aw_text.setTextColor(Color.parseColor("#363636"));
                    sm_text.setTextColor(Color.parseColor("#363636"));
                    ay_text.setTextColor(Color.parseColor("#363636"));
                }

            }
        });
        // Has the same three cases as Aweek, for code 4, and resets the other four buttons when
        // replacing.
        SixMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(DiseaseTimeList.size()==0) {
                    sm_select.setVisibility(View.VISIBLE);
                    SixMonth.setBackground(view.getResources().getDrawable(R.drawable.filter_select));
                    sm_text.setTextColor(Color.parseColor("#FB9253"));
                    DiseaseTimeList.add(4);
                }else if(DiseaseTimeList.get(0)==4){
                    sm_select.setVisibility(View.GONE);
                    SixMonth.setBackground(view.getResources().getDrawable(R.drawable.filter_unselect));
                    sm_text.setTextColor(Color.parseColor("#363636"));
                    DiseaseTimeList.clear();
                }else{
                    sm_select.setVisibility(View.VISIBLE);
                    SixMonth.setBackground(view.getResources().getDrawable(R.drawable.filter_select));
                    sm_text.setTextColor(Color.parseColor("#FB9253"));
                    DiseaseTimeList.clear();
                    DiseaseTimeList.add(4);

                    am_select.setVisibility(View.GONE);
                    aw_select.setVisibility(View.GONE);
                    tm_select.setVisibility(View.GONE);
                    ay_select.setVisibility(View.GONE);
                    Amonth.setBackground(view.getResources().getDrawable(R.drawable.filter_unselect));
                    Aweek.setBackground(view.getResources().getDrawable(R.drawable.filter_unselect));
                    ThreeMonth.setBackground(view.getResources().getDrawable(R.drawable.filter_unselect));
                    Ayear.setBackground(view.getResources().getDrawable(R.drawable.filter_unselect));
                    am_text.setTextColor(Color.parseColor("#363636"));
                    aw_text.setTextColor(Color.parseColor("#363636"));
                    tm_text.setTextColor(Color.parseColor("#363636"));
                    ay_text.setTextColor(Color.parseColor("#363636"));
                }

            }
        });
        // Has the same three cases as Aweek, for code 5, and resets the other four buttons when
        // replacing.
        Ayear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(DiseaseTimeList.size()==0) {
                    ay_select.setVisibility(View.VISIBLE);
                    Ayear.setBackground(view.getResources().getDrawable(R.drawable.filter_select));
                    ay_text.setTextColor(Color.parseColor("#FB9253"));
                    DiseaseTimeList.add(5);
                }else if(DiseaseTimeList.get(0)==5){
                    ay_select.setVisibility(View.GONE);
                    Ayear.setBackground(view.getResources().getDrawable(R.drawable.filter_unselect));
                    ay_text.setTextColor(Color.parseColor("#363636"));
                    DiseaseTimeList.clear();
                }else{
                    ay_select.setVisibility(View.VISIBLE);
                    Ayear.setBackground(view.getResources().getDrawable(R.drawable.filter_select));
                    ay_text.setTextColor(Color.parseColor("#FB9253"));
                    DiseaseTimeList.clear();
                    DiseaseTimeList.add(5);

                    am_select.setVisibility(View.GONE);
                    aw_select.setVisibility(View.GONE);
                    tm_select.setVisibility(View.GONE);
                    sm_select.setVisibility(View.GONE);
                    Amonth.setBackground(view.getResources().getDrawable(R.drawable.filter_unselect));
                    Aweek.setBackground(view.getResources().getDrawable(R.drawable.filter_unselect));
                    ThreeMonth.setBackground(view.getResources().getDrawable(R.drawable.filter_unselect));
                    SixMonth.setBackground(view.getResources().getDrawable(R.drawable.filter_unselect));
                    am_text.setTextColor(Color.parseColor("#363636"));
                    aw_text.setTextColor(Color.parseColor("#363636"));
                    tm_text.setTextColor(Color.parseColor("#363636"));
                    sm_text.setTextColor(Color.parseColor("#363636"));
                }

            }
        });

        // Clears both selections and all seven highlights, then asks for page 1 through
        // getCompleteList, which takes no text or filter arguments. Its answer arrives as
        // getCompleteList_success, where rows are still kept only if their names match the search
        // field's text. The popup stays open.
        filter_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xt_select.setVisibility(View.GONE);
                cz_select.setVisibility(View.GONE);
                aw_select.setVisibility(View.GONE);
                am_select.setVisibility(View.GONE);
                tm_select.setVisibility(View.GONE);
                sm_select.setVisibility(View.GONE);
                ay_select.setVisibility(View.GONE);
                xiongtong.setBackground(ContextCompat.getDrawable(mContext, R.drawable.filter_unselect));
                naozuzhong.setBackground(ContextCompat.getDrawable(mContext, R.drawable.filter_unselect));
                Aweek.setBackground(ContextCompat.getDrawable(mContext, R.drawable.filter_unselect));
                Amonth.setBackground(ContextCompat.getDrawable(mContext, R.drawable.filter_unselect));
                ThreeMonth.setBackground(ContextCompat.getDrawable(mContext, R.drawable.filter_unselect));
                SixMonth.setBackground(ContextCompat.getDrawable(mContext, R.drawable.filter_unselect));
                Ayear.setBackground(ContextCompat.getDrawable(mContext, R.drawable.filter_unselect));
                xt_text.setTextColor(Color.parseColor("#363636"));
                cz_text.setTextColor(Color.parseColor("#363636"));
                am_text.setTextColor(Color.parseColor("#363636"));
                tm_text.setTextColor(Color.parseColor("#363636"));
                sm_text.setTextColor(Color.parseColor("#363636"));
                aw_text.setTextColor(Color.parseColor("#363636"));
                ay_text.setTextColor(Color.parseColor("#363636"));
                Diseaseslist.clear();
                DiseaseTimeList.clear();
                pagenum = 1;
                mPresenter.getCompleteList();
            }
        });
        filter_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if(Diseaseslist!=null&&Diseaseslist.size()>0){
                        dCode=Diseaseslist.get(0);
                    }
                    if(DiseaseTimeList!=null&&DiseaseTimeList.size()>0){
                    }
                    if(dCode==null){
                        dCode="";
                    }
                    if(startTime==0){
                        startTime=0;
                    }
                // Resets the counter before the request so a later bottom scroll asks for page 2
                // of the newly filtered list.
                pagenum = 1;
                if(etSearchView.getText()==null){
                    name="";
                }else{
                    name=etSearchView.getText().toString();
                }
                //同上筛选条件
                if(DiseaseTimeList.size()==0) {
                    if(Diseaseslist.size()==0){
                        mPresenter.SearchCompleteList(sear,"",0);
                    }else {
                        mPresenter.SearchCompleteList(sear,Diseaseslist.get(0),0);
                    }
                }else{
                    if(Diseaseslist.size()==0){
                        mPresenter.SearchCompleteList(sear,"",DiseaseTimeList.get(0));
                    }else{
                        mPresenter.SearchCompleteList(sear,Diseaseslist.get(0),DiseaseTimeList.get(0));
                    }
                }
                mPopWindow.dismiss();
            }
        });
    }

    /**
     * Maps a time code from DiseaseTimeList to one of Code's span constants and returns the string
     * TimeUtil.GetDay_ago gives for that span. Codes 1 to 5 match the buttons Aweek through Ayear;
     * any other code, including 0, leaves the span at 0.
     */
    private String getstartTime(int condition){
            long l = 0;
            switch (condition){
                case 1:
                    l = Code.a_week;
                    break;
                case 2:
                    l = Code.a_month;
                    break;
                case 3:
                    l = Code.three_month;
                    break;
                case 4:
                    l = Code.six_month;
                    break;
                case 5:
                    l = Code.a_year;
                    break;
                default:
                    break;
            }
        String start_toDate = TimeUtil.GetDay_ago(l);
        return start_toDate;
    }
    
    /**
     * Binds the new popup's views into the fields and restores the highlight of the current
     * selections, so reopening shows what was chosen earlier. It only marks the selected items;
     * every other item keeps the look defined in the layout.
     */
    private void initPopView(View view) {

        dismiss_filter=view.findViewById(R.id.dismiss_filter);
        xiongtong=view.findViewById(R.id.xiongtong);
        naozuzhong=view.findViewById(R.id.naozuzhong);
        xt_select=view.findViewById(R.id.xt_select);
        cz_select=view.findViewById(R.id.cz_select);
        xt_text=view.findViewById(R.id.xt_text);
        cz_text=view.findViewById(R.id.cz_text);


        Aweek=view.findViewById(R.id.Aweek);
        Amonth=view.findViewById(R.id.Amonth);
        ThreeMonth=view.findViewById(R.id.ThreeMonth);
        SixMonth=view.findViewById(R.id.SixMonth);
        Ayear=view.findViewById(R.id.Ayear);
        filter_reset=view.findViewById(R.id.filter_reset);
        filter_finish=view.findViewById(R.id.filter_finish);

        aw_select=view.findViewById(R.id.aw_select);
        am_select=view.findViewById(R.id.am_select);
        tm_select=view.findViewById(R.id.tm_select);
        sm_select=view.findViewById(R.id.sm_select);
        ay_select=view.findViewById(R.id.ay_select);
        aw_text=view.findViewById(R.id.aw_text);
        am_text=view.findViewById(R.id.am_text);
        tm_text=view.findViewById(R.id.tm_text);
        sm_text=view.findViewById(R.id.sm_text);
        ay_text=view.findViewById(R.id.ay_text);
        // With no disease code, both check marks are hidden. Otherwise the matching button gets
        // its mark, the highlight colour and the selected background, and the other mark is
        // hidden.
        if(Diseaseslist==null||Diseaseslist.size()==0) {
            xt_select.setVisibility(View.GONE);
            cz_select.setVisibility(View.GONE);
        }else {
            if (Diseaseslist.get(0).equals("D001")) {
                xt_select.setVisibility(View.VISIBLE);
                xt_text.setTextColor(Color.parseColor("#FB9253"));
                cz_select.setVisibility(View.GONE);
                xiongtong.setBackground(view.getResources().getDrawable(R.drawable.filter_select));
            }
            if (Diseaseslist.get(0).equals("D002")) {
                cz_select.setVisibility(View.VISIBLE);
                cz_text.setTextColor(Color.parseColor("#FB9253"));
                xt_select.setVisibility(View.GONE);
                naozuzhong.setBackground(view.getResources().getDrawable(R.drawable.filter_select));
            }
        }
        if(DiseaseTimeList.size()==0) {
            aw_select.setVisibility(View.GONE);
            am_select.setVisibility(View.GONE);
            tm_select.setVisibility(View.GONE);
            sm_select.setVisibility(View.GONE);
            ay_select.setVisibility(View.GONE);

        }else{
            // equals compares the Integer element with an autoboxed int, so code 3 matches only
            // the third check. At most one branch runs, because the list holds at most one code.
            if(DiseaseTimeList.get(0).equals(1)) {
                aw_select.setVisibility(View.VISIBLE);
                aw_text.setTextColor(Color.parseColor("#FB9253"));
                Aweek.setBackground(view.getResources().getDrawable(R.drawable.filter_select));
            }
            if(DiseaseTimeList.get(0).equals(2)) {
                am_select.setVisibility(View.VISIBLE);
                am_text.setTextColor(Color.parseColor("#FB9253"));
                Amonth.setBackground(view.getResources().getDrawable(R.drawable.filter_select));
            }
            if(DiseaseTimeList.get(0).equals(3)) {
                tm_select.setVisibility(View.VISIBLE);
                tm_text.setTextColor(Color.parseColor("#FB9253"));
                ThreeMonth.setBackground(view.getResources().getDrawable(R.drawable.filter_select));
            }
            if(DiseaseTimeList.get(0).equals(4)) {
                sm_select.setVisibility(View.VISIBLE);
                sm_text.setTextColor(Color.parseColor("#FB9253"));
                SixMonth.setBackground(view.getResources().getDrawable(R.drawable.filter_select));
            }
            if(DiseaseTimeList.get(0).equals(5)) {
                ay_select.setVisibility(View.VISIBLE);
                ay_text.setTextColor(Color.parseColor("#FB9253"));
                Ayear.setBackground(view.getResources().getDrawable(R.drawable.filter_select));
            }

        }
    }

    @Override
    public void onLogOut() {
        // Empties, in place, the list the adapter currently holds, without refreshing the adapter.
        // srcList, pagenum, the search text and the filter selections keep their values.
        mAdapter.getmList().clear();
    }

    @Override
    public void onLogin() {
        // If mPresenter is still null, builds one with the same arguments createPresenter uses, so
        // the request below has a presenter to go through.
        if(mPresenter==null){
            mPresenter = new UserPresenter(mContext,this);
        }
        // Reloads page 1 with the current text and filters, as a refresh does, but without the
        // login check or the spinner.
        pagenum = 1;
        if(DiseaseTimeList.size()==0) {
            if(Diseaseslist.size()==0){
                mPresenter.SearchCompleteList(sear,"",0);
            }else {
                mPresenter.SearchCompleteList(sear,Diseaseslist.get(0),0);
            }
        }else{
            if(Diseaseslist.size()==0){
                mPresenter.SearchCompleteList(sear,"",DiseaseTimeList.get(0));
            }else{
                mPresenter.SearchCompleteList(sear,Diseaseslist.get(0),DiseaseTimeList.get(0));
            }
        }
    }

    @Override
    public void getDataSuccess(int flag, Object data) {
        // Dispatches on the flag from the presenter. A first-page answer replaces srcList, a
        // further page appends to it, and getCompleteList's answer is handled exactly like a first
        // page. Each rebuild clears searchList and refills it from srcList.
        switch (flag){
            case R.integer.SearchCompleteList_success://刷新成功
                swipe_layout.setRefreshing(false);
                // The response's list becomes srcList itself. If that list is null, searchList
                // stays cleared, and neither the adapter nor the empty view is updated.
                srcList= ((MainPageListResp) data).getData();
                searchList.clear();
                if(srcList != null) {
                            // Example: with "li" in the search field, a row named "Ali" is kept,
                            // while rows with empty or null names are dropped. An empty field
                            // keeps every row.
                            if(TextUtils.isEmpty(etSearchView.getText().toString())){
                                searchList.addAll(srcList);
                            }else{
                                for (int i=0;i<srcList.size();i++){
                                    if(!TextUtils.isEmpty(srcList.get(i).getName())&&srcList.get(i).getName().contains(etSearchView.getText().toString())){
                                        searchList.add(srcList.get(i));
                                    }
                                }
                            }
                    mAdapter.setmList(searchList);
                    mAdapter.notifyDataSetChanged();
                    // The empty view follows srcList, not searchList. It therefore stays hidden
                    // when rows arrived but none of them match the typed text.
                    if (srcList.size() == 0) {
                        empty_layout.setVisibility(View.VISIBLE);
                    }else {
                        empty_layout.setVisibility(View.GONE);
                    }
                }
                break;
            case R.integer.SearchCompletePageList_success://加载下一页成功
                // Cleared before the early break below, so every page answer, empty or not, makes
                // bottom scrolls request again.
                paging = false;
                List<MainPageListResp.PatientBean> addList = ((MainPageListResp) data).getData();
                // A page without data, or one after a full result without data, adds nothing.
                if (addList == null || srcList == null) {
                    break;
                }
                // Appends the new rows to srcList, and the filtered list is then rebuilt from all
                // loaded rows, not just the new ones.
                srcList.addAll(addList);
                searchList.clear();
                // An empty page means no more rows. In that case the adapter is not given a new
                // list or a refresh, and the next bottom scroll asks for the same page again.
                if(addList.size() != 0) {
                    // Example: pagenum is 1, page 2 arrives with 10 rows, pagenum becomes 2, and
                    // the next bottom scroll asks for page 3.
                    pagenum++;
                    if(TextUtils.isEmpty(etSearchView.getText().toString())){
                        searchList.addAll(srcList);
                    }else{
                        for (int i=0;i<srcList.size();i++){
                            if(!TextUtils.isEmpty(srcList.get(i).getName())&&srcList.get(i).getName().contains(etSearchView.getText().toString())){
                                searchList.add(srcList.get(i));
                            }
                        }
                    }
                    mAdapter.setmList(searchList);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            // Handles the answer to the reset button's getCompleteList call. Like a first page, it
            // stops the spinner, replaces srcList and rebuilds the shown list.
            case R.integer.getCompleteList_success:
                swipe_layout.setRefreshing(false);
                srcList= ((MainPageListResp) data).getData();
                searchList.clear();
                if(srcList != null) {
                    if(TextUtils.isEmpty(etSearchView.getText().toString())){
                        searchList.addAll(srcList);
                    }else{
                        for (int i=0;i<srcList.size();i++){
                            if(!TextUtils.isEmpty(srcList.get(i).getName())&&srcList.get(i).getName().contains(etSearchView.getText().toString())){
                                searchList.add(srcList.get(i));
                            }
                        }
                    }
                    mAdapter.setmList(searchList);
                    mAdapter.notifyDataSetChanged();
                    if (srcList.size() == 0) {
                        empty_layout.setVisibility(View.VISIBLE);
                    }else {
                        empty_layout.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void getDataFailed(String msg) {
        // Stops the spinner so a failed refresh can be retried by swiping again, and lets the
        // next bottom scroll ask again for a page that failed.
        showToastCross(msg);
        swipe_layout.setRefreshing(false);
        paging = false;
    }

}
