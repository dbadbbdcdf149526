/*
 * my/ic.html reply carrying the user's invite code details. It extends DataClass and adds a data
 * object. That object holds whether a friend's code can still be entered, the user's own code and
 * invited count, and the share and invite-flow texts and URLs.
 */
package com.teltavia.nanan.bean.response;

import com.google.gson.annotations.Expose;
import com.teltavia.nanan.dataclass.DataClass;

/**
 * my/ic.html 返回：我的邀请码
 */
public class InviteCodeResponseParm extends DataClass {
    @Expose
    private InviteCode data;

    public InviteCode getData() {
        return data;
    }

    public static class InviteCode {
        @Expose
        private boolean canSaveCode;// 还可以填写好友的邀请码
        @Expose
        private String myCode;
        /**
         * Number of users already invited with this code.
         */
        @Expose
        private int invitedUserCount;
        @Expose
        private String shareUrl;
        @Expose
        private String shareTitle;
        @Expose
        private String shareDescription;
        /**
         * URL of the invite-flow page.
         */
        @Expose
        private String inviteFlowUrl;

        public boolean isCanSaveCode() {
            return canSaveCode;
        }

        public String getMyCode() {
            return myCode;
        }

        public int getInvitedUserCount() {
            return invitedUserCount;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public String getShareDescription() {
            return shareDescription;
        }

        public String getInviteFlowUrl() {
            return inviteFlowUrl;
        }
    }
}
