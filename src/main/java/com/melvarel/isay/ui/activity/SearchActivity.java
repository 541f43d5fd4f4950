/*
 * Searches planets, users and news for a keyword, one tab each. The first search creates the three
 * result fragments with the keyword, and each one searches once its view exists. Later searches
 * reset all three pages to 1 and call the search method of each fragment whose flag shows it has
 * already searched. These flags are set by the fragments themselves.
 */
package com.melvarel.isay.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.melvarel.isay.R;
import com.melvarel.isay.ui.dialog.ProgressDialog;
import com.melvarel.isay.ui.fragment.SearchMeFragment;
import com.melvarel.isay.ui.fragment.SearchNewsFragment;
import com.melvarel.isay.ui.fragment.SearchStarFragment;

/**
 * 搜索：按关键字搜星球、用户和新闻，各占一页
 */
public class SearchActivity extends BaseActivity {

    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.tvtablayout)
    TabLayout mTabLayout;
    @BindView(R.id.tvviewpager)
    ViewPager mViewPager;

    /**
     * Set by SearchStarFragment, SearchNewsFragment and SearchMeFragment once each has searched
     * for the keyword it was made with; a later keyword is then handed to it directly.
     */
    public boolean starSearched, newsSearched, userSearched;

    private SearchStarFragment searchStarFragment;
    private SearchMeFragment searchMeFragment;
    private SearchNewsFragment searchNewsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.login_bg));
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    tv_search();
                }
                // Returning false leaves the default editor-action handling in place after the
                // search has started.
                return false;
            }
        });
    }

    @OnClick(R.id.tv_search)
    public void tv_search() {
        String keyword = et_search.getText().toString().trim();
        if (StringUtils.isEmpty(keyword)) {
            ToastUtils.showShort("请输入搜索内容");
            return;
        }
        // No fragments yet means this is the first search: the pager is built, the fragments
        // search on their own, and nothing else runs here.
        if (searchStarFragment == null) {
            initViewPager(keyword);
            return;
        }
        ProgressDialog.showDialog(this);
        // A new search starts again at the first page, so its results replace those shown.
        searchStarFragment.page = searchMeFragment.page = searchNewsFragment.page = 1;
        // A fragment whose flag is still false is not called here.
        if (starSearched) {
            searchStarFragment.planetsSearch(keyword);
        }
        if (userSearched) {
            searchMeFragment.meSearch(keyword);
        }
        if (newsSearched) {
            searchNewsFragment.newsSearch(keyword);
        }
    }

    /**
     * The three result tabs, made with the first keyword; each searches once its view exists.
     */
    private void initViewPager(String keyword) {
        searchStarFragment = new SearchStarFragment(this, keyword);
        searchMeFragment = new SearchMeFragment(this, keyword);
        searchNewsFragment = new SearchNewsFragment(this, keyword);
        final Fragment[] fragments = {searchStarFragment, searchMeFragment, searchNewsFragment};
        final String[] titles = {"星球", "用户", "新闻"};
        // A limit of 2 keeps all three tabs alive from the first page, so each fragment's view,
        // and its first search, is made right after the pager is set instead of when its tab is
        // opened.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @OnClick(R.id.iv_back)
    public void iv_back() {
        finish();
    }
}
