/*
 * Wraps a single agreement text. It passes itself and the inner XieYi type as the two type
 * arguments of HttpResponse2, making XieYi the payload type; the outer class adds no fields.
 */
package com.melvarel.isay.model;

import com.melvarel.isay.http.HttpResponse2;

import java.io.Serializable;

public class XieYiModel extends HttpResponse2<XieYiModel, XieYiModel.XieYi> implements Serializable {

    public class XieYi {
        private String userAgreement;

        public String getUserAgreement() {
            return userAgreement;
        }

        public void setUserAgreement(String userAgreement) {
            this.userAgreement = userAgreement;
        }
    }
}
