/*
 * Abstract base fragment joining BaseFragment with the scrollable library's vertical-scroll
 * delegate and fling-over callbacks.
 */
package com.melvarel.isay.ui.fragment;

import com.melvarel.isay.ui.fragment.BaseFragment;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnFlingOverListener;

abstract class FragmentPagerFragment extends BaseFragment implements CanScrollVerticallyDelegate, OnFlingOverListener {}
