/*
 * Carries ground-promotion reward details. The response holds one Message with a code, an
 * institution name and a list of PushMerInfoBean entries, each a merchant name and id. Setters
 * return their own object, so a Message can be built in one chain and then handed to setMessage.
 */
package com.ly.http.response.groundpromotion;

import com.ly.base.BaseHttpResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 地推奖励
 */
public class GroundDetailResponse extends BaseHttpResponse {

    /**
     * Non-static inner class, so each instance needs an enclosing GroundDetailResponse, e.g.
     * response.new PushMerInfoBean(), and keeps a hidden reference to it.
     */
    public class PushMerInfoBean implements Serializable {

        private static final long serialVersionUID = 2367127954916710250L;
        // 商户信息
        private String merName;
        private String merId;

        public String getMerName() {
            return merName;
        }

        public PushMerInfoBean setMerName(String merName) {
            this.merName = merName;
            return this;
        }

        public String getMerId() {
            return merId;
        }

        public PushMerInfoBean setMerId(String merId) {
            this.merId = merId;
            return this;
        }
    }

    /**
     * Also non-static, so it has to be constructed through an existing GroundDetailResponse.
     */
    public class Message {

        private String verCd;// 验证码
        private String instName;// 机构名称
        /**
         * Null until set; no empty-list default is created here, so callers must check before
         * iterating.
         */
        private List<PushMerInfoBean> pushMerInfoBean;

        public String getVerCd() {
            return verCd;
        }

        public Message setVerCd(String verCd) {
            this.verCd = verCd;
            return this;
        }

        public String getInstName() {
            return instName;
        }

        public Message setInstName(String instName) {
            this.instName = instName;
            return this;
        }

        public List<PushMerInfoBean> getPushMerInfoBean() {
            return pushMerInfoBean;
        }

        public Message setPushMerInfoBean(
                List<PushMerInfoBean> pushMerInfoBean) {
            this.pushMerInfoBean = pushMerInfoBean;
            return this;
        }
    }

    private Message message;

    public Message getMessage() {
        return message;
    }

    public GroundDetailResponse setMessage(Message message) {
        this.message = message;
        return this;
    }
}
