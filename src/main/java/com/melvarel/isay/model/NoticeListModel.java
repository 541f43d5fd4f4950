/*
 * Holds one page of the current user's notices and whether another page follows. Each Notice
 * carries only its creation time and message text.
 */
package com.melvarel.isay.model;

import com.dornelio.mncommonlibrary.http.callback.okhttp.HttpResponse;

import java.io.Serializable;
import java.util.List;

/**
 * One page of my notices; each opens NoticeActivity with its create_time and msg.
 */
public class NoticeListModel extends HttpResponse<NoticeListModel> implements Serializable {
    private List<Notice> list;
    /**
     * False by default, so a body without the flag reads as the last page.
     */
    private boolean hasNextPages;

    public List<Notice> getList() {
        return list;
    }

    public void setList(List<Notice> list) {
        this.list = list;
    }

    public boolean isHasNextPages() {
        return hasNextPages;
    }

    public void setHasNextPages(boolean hasNextPages) {
        this.hasNextPages = hasNextPages;
    }

    /**
     * One notice.
     */
    public class Notice {
        /**
         * Kept as raw text; nothing here parses or formats it.
         */
        private String create_time;
        private String msg;

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
