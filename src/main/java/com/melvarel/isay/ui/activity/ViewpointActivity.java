package com.melvarel.isay.ui.activity;

/**
 * 视频下的观点列表：FirstVideoDetailsActivity按extra videoId列出观点，点击播放
 */
public class ViewpointActivity extends FirstVideoDetailsActivity {
}
