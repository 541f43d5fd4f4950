/*
 * Shows one planet's page. It fetches the planet's details and the current user's follow state
 * with POST requests, fills the header views, and hosts four tab fragments in one container. Tabs
 * switch by hiding every existing fragment and then adding or showing the chosen one. The details
 * request has to finish first, because its user object is handed to the tab fragments and decides
 * which menu the creator sees. The tag field records the visible tab and routes the shared
 * pull-to-refresh and load-more gestures to that fragment's page counter and loader. The follow
 * button reads and updates a cached IsFollowModel.
 */
package com.melvarel.isay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.orhanobut.hawk.Hawk;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.melvarel.isay.R;
import com.melvarel.isay.app.BaseApplication;
import com.melvarel.isay.model.IsFollowModel;
import com.melvarel.isay.model.MeModel;
import com.melvarel.isay.model.PlanetsDetailModel;
import com.melvarel.isay.model.StarLabelModel;
import com.melvarel.isay.model.WXLoginModel;
import com.melvarel.isay.ui.dialog.AddStarDialog;
import com.melvarel.isay.ui.dialog.ProgressDialog;
import com.melvarel.isay.ui.dialog.StarDissolutionDialog;
import com.melvarel.isay.ui.dialog.StarMainMenuDialog;
import com.melvarel.isay.ui.dialog.StarMainMenuDialog2;
import com.melvarel.isay.ui.dialog.StarMainMenuDialog3;
import com.melvarel.isay.ui.dialog.StarQuitDialog;
import com.melvarel.isay.ui.fragment.StarMainHottestFragment;
import com.melvarel.isay.ui.fragment.StarMainMemberFragment;
import com.melvarel.isay.ui.fragment.StarMainNewFragment;
import com.melvarel.isay.ui.fragment.StarMainRewardFragment;
import com.melvarel.isay.xiaoshipin.TCVideoRecordActivity;
import com.dornelio.mncommonlibrary.http.OkhttpUtils;
import com.dornelio.mncommonlibrary.http.callback.AbsJsonCallBack;
import com.dornelio.mncommonlibrary.refresh.header.MaterialHeader;

public class StarMainActivity extends BaseActivity{

    /**
     * Glide options for the planet avatar; built in initViews before any request can reach the
     * image load that uses them.
     */
    private RequestOptions options;
    /**
     * Each tab fragment stays null until its tab is first shown or until onCreate restores it by
     * its tag ("1" to "4"). A non-null field means the fragment is already in the manager, so
     * setFragmentSelection shows it instead of adding it again.
     */
    private StarMainNewFragment starMainNewFragment;
    private StarMainHottestFragment starMainHottestFragment;
    private StarMainRewardFragment starMainRewardFragment;
    private StarMainMemberFragment starMainMemberFragment;
    @BindView(R.id.tv_bottom_bar_01)
    public TextView tvBottomBar01;
    @BindView(R.id.tv_bottom_bar_02)
    public TextView tvBottomBar02;
    @BindView(R.id.tv_bottom_bar_03)
    public TextView tvBottomBar03;
    @BindView(R.id.tv_bottom_bar_04)
    public TextView tvBottomBar04;
    @BindView(R.id.refreshLayout)
    public RefreshLayout refreshLayout;
    @BindView(R.id.iv_head_url)
    public ImageView iv_head_url;
    @BindView(R.id.tv_name)
    public TextView tv_name;
    @BindView(R.id.tv_userNum)
    public TextView tv_userNum;
    @BindView(R.id.tv_fanNum)
    public TextView tv_fanNum;
    @BindView(R.id.tv_inntroduction)
    public TextView tv_inntroduction;
    @BindView(R.id.tv_add)
    public TextView tv_add;
    @BindView(R.id.tv_follow)
    public TextView tv_follow;
    /**
     * Planet id taken from the launching intent; it is sent with every request and passed to the
     * reward and member tabs and to the menu screens.
     */
    public String planetId;
    /**
     * Null until planetsDetail succeeds; tv_add checks this before reading the planet id from it.
     */
    private PlanetsDetailModel planetsDetail;
    /**
     * User part of the details response; passed into the tab fragments and read by iv_menu to
     * choose between creator and member menus.
     */
    PlanetsDetailModel.User user;
    /**
     * 0 until the first tab is selected, then 1 to 4. While it is 0, the refresh and load-more
     * switches match no case and do nothing.
     */
    private int tag;//标记现在在哪个fragment
    /**
     * Read from the intent extra "tag" with 2 as the default; only the value 1 unlocks the creator
     * and member menus in iv_menu.
     */
    private int flag;
    /**
     * Cached follow state, null until the first successful follow check. follow and cancelFollow
     * flip it in place so later taps toggle the right way without asking the server again.
     */
    private IsFollowModel body;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_main);
        ButterKnife.bind(this);
        //系统重建时恢复的标签页接着用，不再另建一份
        starMainNewFragment = (StarMainNewFragment) getSupportFragmentManager().findFragmentByTag("1");
        starMainHottestFragment = (StarMainHottestFragment) getSupportFragmentManager().findFragmentByTag("2");
        starMainRewardFragment = (StarMainRewardFragment) getSupportFragmentManager().findFragmentByTag("3");
        starMainMemberFragment = (StarMainMemberFragment) getSupportFragmentManager().findFragmentByTag("4");
        // Colours the system status bar to match the page header.
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.login_bg));
        setPullRefresher();
        initViews();
    }

    private void initViews() {
        options = new RequestOptions()
                .centerCrop();
        // Without the extra, flag is 2 and the menu offers only the report action.
        flag = getIntent().getIntExtra("tag", 2);
        planetId = getIntent().getStringExtra("planetId");
        // The cached profile's planet id is turned into a string so it can be compared with the
        // intent's string id. For example, planet 42 becomes "42", which matches "42" and hides
        // the join button on the user's own planet. A null planetId never matches.
        MeModel meModel = Hawk.get("meModel");
        if(meModel != null){
            if((meModel.getPlanetsId() + "").equals(planetId)){
                tv_add.setVisibility(View.GONE);
            }
        }
        // The two requests run independently. Only the details request opens the progress dialog;
        // the follow check is passed false, so it loads silently.
        planetsDetail(planetId);
        judgeUidIsFollowPlanetsId(planetId , false);
    }

    /**
     * When the tag parameter is true, this is a tap on the follow button with no cached state: it
     * shows the progress dialog and, once the state is known, immediately toggles it. When false,
     * it only styles the button.
     */
    private void judgeUidIsFollowPlanetsId(String planetId , final boolean tag) {
        // Without a stored login, it opens the login screen and sends no request. body stays null,
        // so a later follow tap lands here again.
        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            WXLoginModel model = Hawk.get("LoginModel");
            if(tag){
                ProgressDialog.showDialog(mContext);
            }
            OkhttpUtils.with()
                    .post()
                    .url("https://isay.example/index/FollowForPlanets/judgeUidIsFollowPlanetsId")
                    .addParams("uid", model.getUid())
                    .addParams("token", model.getToken())
                    .addParams("planetsId", planetId)
                    .execute(new AbsJsonCallBack<IsFollowModel>() {
                        @Override
                        public void onSuccess(IsFollowModel body) {
                            // A null response leaves the cached body as it was, so the next follow
                            // tap repeats this check.
                            if (body == null) {
                                ToastUtils.showShort("网络异常,请稍后重试");
                            } else {
                                // Cached before styling, so follow and cancelFollow can flip this
                                // same object when they succeed.
                                StarMainActivity.this.body = body;
                                if(body.isFollow()){
                                    tv_follow.setBackground(getResources().getDrawable(R.drawable.phone_login_tv_bg));
                                    tv_follow.setTextColor(getResources().getColor(R.color.software_textColor_unselected));
                                    tv_follow.setText("已关注");
                                }else{
                                    tv_follow.setBackground(getResources().getDrawable(R.drawable.star_main_follow_bg));
                                    tv_follow.setTextColor(getResources().getColor(R.color.white));
                                    tv_follow.setText("关注");
                                }
                                // Toggles from the state just fetched from the server. It passes
                                // false so the follow call does not open a second progress dialog
                                // over the one already shown.
                                if(tag){
                                    if(body.isFollow()){
                                        cancelFollow(planetId , false);
                                    }else{
                                        follow(planetId , false);
                                    }
                                }
                            }
                        }
                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            // Shows the server's message when there is one, otherwise the generic
                            // network notice.
                            ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                        }

                        @Override
                        public void onFinish() {
                            ProgressDialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Loads the planet header and the viewer's user record under a progress dialog. Only a
     * successful response creates the tabs, so a failed or empty load leaves the content area
     * without fragments.
     */
    private void planetsDetail(String planetId) {
        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            WXLoginModel model = Hawk.get("LoginModel");
            ProgressDialog.showDialog(this);
            OkhttpUtils.with()
                    .post()
                    .url("https://isay.example/index/Planets/planetsDetail")
                    .addParams("uid", model.getUid())
                    .addParams("token", model.getToken())
                    .addParams("planetsId", planetId)
                    .execute(new AbsJsonCallBack<PlanetsDetailModel>() {
                        @Override
                        public void onSuccess(PlanetsDetailModel body) {
                            // A response without a planets object is treated like a network
                            // failure: no fields are filled, user stays null and no tab is
                            // created.
                            if (body == null || body.getPlanets() == null) {
                                ToastUtils.showShort("网络异常,请稍后重试");
                            } else {
                                planetsDetail = body;
                                // Each header field is set only when its value is non-empty, so
                                // missing data keeps whatever the layout shows by default.
                                if(!StringUtils.isEmpty(body.getPlanets().getName())){
                                    tv_name.setText(body.getPlanets().getName());
                                }
                                if(!StringUtils.isEmpty(body.getPlanets().getUserNum())){
                                    // Prefixes the count with a label, so a count of 12 shows as
                                    // "人员：12"; the fan count below follows the same pattern.
                                    tv_userNum.setText("人员：" + body.getPlanets().getUserNum());
                                }
                                if(!StringUtils.isEmpty(body.getPlanets().getFanNum())){
                                    tv_fanNum.setText("粉丝：" + body.getPlanets().getFanNum());
                                }
                                if(!StringUtils.isEmpty(body.getPlanets().getIntroduction())){
                                    tv_inntroduction.setText(body.getPlanets().getIntroduction());
                                }
                                if(!StringUtils.isEmpty(body.getPlanets().getHead_url())){
                                    // Loads the avatar through Glide tied to this activity,
                                    // center-cropped by the options built in initViews.
                                    Glide.with(StarMainActivity.this).load(body.getPlanets().getHead_url()).apply(options).into(iv_head_url);
                                }
                                user = body.getUser();
                                // 标签页在拿到user之后创建，星主和管理员才能管理视频
                                setDefaultFragment();
                            }
                        }
                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                        }

                        @Override
                        public void onFinish() {
                            ProgressDialog.dismiss();
                        }
                    });
        }
    }

    /**
     * All four bottom-bar handlers pass their own view id to setFragmentSelection, which does the
     * hiding, recolouring and showing.
     */
    @OnClick(R.id.tv_bottom_bar_01)
    public void tv_bottom_bar_01() {
        setFragmentSelection(R.id.tv_bottom_bar_01);
    }

    @OnClick(R.id.tv_bottom_bar_02)
    public void tv_bottom_bar_02() {
        setFragmentSelection(R.id.tv_bottom_bar_02);
    }

    @OnClick(R.id.tv_bottom_bar_03)
    public void tv_bottom_bar_03() {
        setFragmentSelection(R.id.tv_bottom_bar_03);
    }

    @OnClick(R.id.tv_bottom_bar_04)
    public void tv_bottom_bar_04() {
        setFragmentSelection(R.id.tv_bottom_bar_04);
    }

    /**
     * Opens the first tab; called only after user has been set from the details response.
     */
    private void setDefaultFragment() {
        setFragmentSelection(R.id.tv_bottom_bar_01);
    }

    /**
     * Does everything in one transaction: hide every existing tab, recolour the bar, then add the
     * chosen fragment on first use or show it. For example, a first tap on tab 3 while tab 1 is
     * visible hides tab 1, creates the reward fragment with planetId and user, adds it under "3"
     * and sets tag to 3. Fragments get this activity and the current user when they are created,
     * so tabs created later still see the loaded user.
     */
    private void setFragmentSelection(int id) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        hideFragments(fragmentTransaction);
        changeBottomBarState(id);
        switch (id){
            case R.id.tv_bottom_bar_01:
                tag = 1;
                if(starMainNewFragment == null){
                    starMainNewFragment = new StarMainNewFragment(this , user);
                    // The tag string passed to add must match the one onCreate looks up with
                    // findFragmentByTag to recover the fragment after the activity is recreated.
                    fragmentTransaction.add(R.id.frame_content , starMainNewFragment , "1");
                }else{
                    fragmentTransaction.show(starMainNewFragment);
                }
                break;
            case R.id.tv_bottom_bar_02:
                tag = 2;
                if(starMainHottestFragment == null){
                    starMainHottestFragment = new StarMainHottestFragment(this , user);
                    fragmentTransaction.add(R.id.frame_content , starMainHottestFragment , "2");
                }else{
                    fragmentTransaction.show(starMainHottestFragment);
                }
                break;
            case R.id.tv_bottom_bar_03:
                tag = 3;
                if(starMainRewardFragment == null){
                    starMainRewardFragment = new StarMainRewardFragment(this , planetId , user);
                    fragmentTransaction.add(R.id.frame_content , starMainRewardFragment , "3");
                }else{
                    fragmentTransaction.show(starMainRewardFragment);
                }
                break;
            case R.id.tv_bottom_bar_04:
                tag = 4;
                if(starMainMemberFragment == null){
                    starMainMemberFragment = new StarMainMemberFragment(this , planetId);
                    fragmentTransaction.add(R.id.frame_content , starMainMemberFragment , "4");
                }else{
                    fragmentTransaction.show(starMainMemberFragment);
                }
                break;
        }
        // commit schedules the transaction on the main thread, so the hide and show take effect
        // together.
        fragmentTransaction.commit();
    }

    /**
     * Hides every tab that exists, including the one about to be shown; the show call later in the
     * same transaction makes that one visible again.
     */
    private void hideFragments(FragmentTransaction fragmentTransaction) {
        if(starMainNewFragment != null){
            fragmentTransaction.hide(starMainNewFragment);
        }
        if(starMainHottestFragment != null){
            fragmentTransaction.hide(starMainHottestFragment);
        }
        if(starMainRewardFragment != null){
            fragmentTransaction.hide(starMainRewardFragment);
        }
        if(starMainMemberFragment != null){
            fragmentTransaction.hide(starMainMemberFragment);
        }
    }

    /**
     * Resets all four labels to the default colour and then highlights only the matching one. An
     * id not in the switch leaves every label in the default colour.
     */
    private void changeBottomBarState(int id) {
        tvBottomBar01.setTextColor(getResources().getColor(R.color.starMainColorBottomBarDefault));
        tvBottomBar02.setTextColor(getResources().getColor(R.color.starMainColorBottomBarDefault));
        tvBottomBar03.setTextColor(getResources().getColor(R.color.starMainColorBottomBarDefault));
        tvBottomBar04.setTextColor(getResources().getColor(R.color.starMainColorBottomBarDefault));
        switch (id){
            case R.id.tv_bottom_bar_01:
                tvBottomBar01.setTextColor(getResources().getColor(R.color.colorBottomBarSelected));
                break;
            case R.id.tv_bottom_bar_02:
                tvBottomBar02.setTextColor(getResources().getColor(R.color.colorBottomBarSelected));
                break;
            case R.id.tv_bottom_bar_03:
                tvBottomBar03.setTextColor(getResources().getColor(R.color.colorBottomBarSelected));
                break;
            case R.id.tv_bottom_bar_04:
                tvBottomBar04.setTextColor(getResources().getColor(R.color.colorBottomBarSelected));
                break;
        }
    }

    /**
     * The refresh layout is shared by all tabs. Both listeners read tag to reach the visible
     * fragment's public page counter and loader.
     */
    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new MaterialHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh sets the visible fragment's page back to 1 before calling its loader,
                // so the first page is fetched again.
                switch (tag){
                    case 1:
                        starMainNewFragment.page = 1;
                        starMainNewFragment.newVideoList();
                        break;
                    case 2:
                        starMainHottestFragment.page = 1;
                        starMainHottestFragment.hotVideoList();
                        break;
                    case 3:
                        starMainRewardFragment.page = 1;
                        starMainRewardFragment.planetsActivity();
                        break;
                    case 4:
                        starMainMemberFragment.page = 1;
                        starMainMemberFragment.planetsUser();
                        break;
                }
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more asks the visible fragment for the next page only when its last
                // response says more pages exist. Otherwise it ends the footer animation, with a
                // "no more data" toast when a response exists but has no next page.
                switch (tag){
                    case 1:
                        if(starMainNewFragment.body != null){
                            if(starMainNewFragment.body.isHasNextPages()){
                                starMainNewFragment.page++;
                                starMainNewFragment.newVideoList();
                            }else {
                                refreshLayout.finishLoadmore();
                                ToastUtils.showShort("没有更多数据");
                            }
                        }else {
                            // No page has loaded yet, so there is nothing to extend and the footer
                            // is simply closed.
                            refreshLayout.finishLoadmore();
                        }
                        break;
                    case 2:
                        if(starMainHottestFragment.body != null){
                            if(starMainHottestFragment.body.isHasNextPages()){
                                starMainHottestFragment.page++;
                                starMainHottestFragment.hotVideoList();
                            }else {
                                refreshLayout.finishLoadmore();
                                ToastUtils.showShort("没有更多数据");
                            }
                        }else {
                            refreshLayout.finishLoadmore();
                        }
                        break;
                    case 3:
                        if(starMainRewardFragment.body != null){
                            if(starMainRewardFragment.body.isHasNextPages()){
                                starMainRewardFragment.page++;
                                starMainRewardFragment.planetsActivity();
                            }else {
                                refreshLayout.finishLoadmore();
                                ToastUtils.showShort("没有更多数据");
                            }
                        }else {
                            refreshLayout.finishLoadmore();
                        }
                        break;
                    case 4:
                        if(starMainMemberFragment.body != null){
                            if(starMainMemberFragment.body.isHasNextPages()){
                                starMainMemberFragment.page++;
                                starMainMemberFragment.planetsUser();
                            }else {
                                refreshLayout.finishLoadmore();
                                ToastUtils.showShort("没有更多数据");
                            }
                        }else {
                            refreshLayout.finishLoadmore();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Public so other code holding this activity can stop the pull-to-refresh animation; the null
     * check skips the call when the layout is not bound.
     */
    public void finishRefresh(){
        if(refreshLayout != null){
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Chooses among three menu dialogs. It needs flag 1 and a loaded user for the creator or
     * member menus; every other flag gets the report-only menu.
     */
    @OnClick(R.id.iv_menu)
    public void iv_menu() {
        if(flag == 1){
            if(user == null){//星球详情还没拿到，不知道是不是星主
                return;
            }
            // The planet creator gets four actions: invite fans, assign the planet, dissolve it
            // and report it.
            if(user.isPlanetsCreatePeople()){
                new StarMainMenuDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//邀请粉丝
                        Intent intent = new Intent(mContext, InvitingFansActivity.class);
                        intent.putExtra("planetId", planetId);
                        startActivity(intent);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {//分配星球
                        Intent intent = new Intent(mContext, AssignmentStarActivity.class);
                        intent.putExtra("planetId", planetId);
                        startActivity(intent);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//解散星球
                        // The dissolution dialog gets this activity and the planet id; what
                        // happens after it closes is decided by that dialog.
                        new StarDissolutionDialog(StarMainActivity.this ,planetId).showDialog(StarMainActivity.this);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//举报
                        Intent intent = new Intent(mContext, ReportTypeActivity.class);
                        // The report screen receives the id under "planetsId", unlike the
                        // "planetId" key used for the invite and assignment screens.
                        intent.putExtra("planetsId" ,  planetId);
                        startActivity(intent);
                    }
                }).showDialog(this);
            }else{
                 // Anyone who is not the creator gets report and quit actions.
                 new StarMainMenuDialog2(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {//举报
                         Intent intent = new Intent(mContext, ReportTypeActivity.class);
                         intent.putExtra("planetsId" ,  planetId);
                         startActivity(intent);
                     }
                 }, new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {//退出星球
                         new StarQuitDialog(StarMainActivity.this ,planetId).showDialog(StarMainActivity.this);
                     }
                 }).showDialog(this);
            }
        }else{
            // With flag other than 1, the menu shows without waiting for the details load, because
            // it needs only planetId.
            new StarMainMenuDialog3(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//举报
                    Intent intent = new Intent(mContext, ReportTypeActivity.class);
                    intent.putExtra("planetsId" ,  planetId);
                    startActivity(intent);
                }
            }).showDialog(this);
        }
    }

    /**
     * Does nothing until the details load has succeeded, then opens the join dialog with the
     * planet id from the server response rather than the intent's string.
     */
    @OnClick(R.id.tv_add)
    public void tv_add() {
        if(planetsDetail == null){//星球详情还没拿到
            return;
        }
        new AddStarDialog(StarMainActivity.this ,planetsDetail.getPlanets().getPlanetsId())
                                        .showDialog(StarMainActivity.this);
    }

    /**
     * Without cached state it first asks the server and then toggles. With cached state it toggles
     * directly; for example, a cached isFollow of true leads to cancelFollow(planetId, true).
     */
    @OnClick(R.id.tv_follow)
    public void tv_follow() {
        if(body == null){
            judgeUidIsFollowPlanetsId(planetId , true);
        }else{
            if (body.isFollow()) {
                cancelFollow(planetId, true);
            } else {
                follow(planetId, true);
            }
        }
    }

    /**
     * Only reached once body is non-null, either from tv_follow or from the follow check's
     * callback. On success it ignores the response, sets the cached flag to false and restyles the
     * button as not followed. On failure both the flag and the button keep their old state.
     */
    private void cancelFollow(String planetsId , final boolean tag) {
        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            WXLoginModel model = Hawk.get("LoginModel");
            if(tag){
                // The dialog is opened only for a direct tap. When called from the follow check,
                // that method's dialog is already showing.
                ProgressDialog.showDialog(this);
            }
            OkhttpUtils.with()
                    .post()
                    .url("https://isay.example/index/FollowForPlanets/cancelFollow")
                    .addParams("uid", model.getUid())
                    .addParams("token", model.getToken())
                    .addParams("planetsId", planetsId)
                    .execute(new AbsJsonCallBack<StarLabelModel>() {
                        @Override
                        public void onSuccess(StarLabelModel body) {
                            StarMainActivity.this.body.setFollow(false);
                            tv_follow.setBackground(getResources().getDrawable(R.drawable.star_main_follow_bg));
                            tv_follow.setTextColor(getResources().getColor(R.color.white));
                            tv_follow.setText("关注");
                        }
                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                        }

                        @Override
                        public void onFinish() {
                            ProgressDialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Mirror of cancelFollow: on success the cached flag becomes true and the button switches to
     * the followed style; on failure nothing changes except the toast.
     */
    private void follow(String planetsId , boolean tag) {
        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            WXLoginModel model = Hawk.get("LoginModel");
            if(tag){
                ProgressDialog.showDialog(this);
            }
            OkhttpUtils.with()
                    .post()
                    .url("https://isay.example/index/FollowForPlanets/follow")
                    .addParams("uid", model.getUid())
                    .addParams("token", model.getToken())
                    .addParams("planetsId", planetsId)
                    .execute(new AbsJsonCallBack<StarLabelModel>() {
                        @Override
                        public void onSuccess(StarLabelModel body) {
                            StarMainActivity.this.body.setFollow(true);
                            tv_follow.setBackground(getResources().getDrawable(R.drawable.phone_login_tv_bg));
                            tv_follow.setTextColor(getResources().getColor(R.color.software_textColor_unselected));
                            tv_follow.setText("已关注");
                        }
                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                        }

                        @Override
                        public void onFinish() {
                            ProgressDialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Sets the application-wide publish flag before opening the video recorder, then sets a second
     * application flag. startActivity returns before the recorder starts, so both values are in
     * place when it runs.
     */
    @OnClick(R.id.iv_bottom)
    public void iv_bottom() {
        BaseApplication.getIntstance().setPublishTag(1);
        startActivity(new Intent(this, TCVideoRecordActivity.class));
        BaseApplication.getIntstance().setTag(2);
    }

    /**
     * Closes only this screen; loading or tab state is not carried back.
     */
    @OnClick(R.id.iv_back)
    public void iv_back(){
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
