/*
 * Envelope for AbsJsonCallBack2: it extends HttpResponse2 with itself as the first type argument
 * and Follow as the body, so AbsJsonCallBack2<FollowVedioModel, Follow> parses whole replies into
 * this class.
 */
package com.melvarel.isay.model;

import com.melvarel.isay.http.HttpResponse2;
import com.melvarel.isay.xiaoshipin.TCVideoInfo;

import java.io.Serializable;
import java.util.List;

public class FollowVedioModel extends HttpResponse2<FollowVedioModel, FollowVedioModel.Follow> implements Serializable {
    /**
     * Body of one page of videos; hasNextPages signals whether another page exists.
     */
    public class Follow {
        private List<TCVideoInfo> list;
        private boolean hasNextPages;

        public List<TCVideoInfo> getList() {
            return list;
        }

        public void setList(List<TCVideoInfo> list) {
            this.list = list;
        }

        public boolean isHasNextPages() {
            return hasNextPages;
        }

        public void setHasNextPages(boolean hasNextPages) {
            this.hasNextPages = hasNextPages;
        }
    }
}
