package com.elranix.app.Module.Inicio.Services.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of both ElranixWS.login and ElranixWS.loginSocial. Keys of the body that no caller uses,
 * such as userType, membershipType or token, are not mapped and are dropped.
 */
public class LoginResponse {

    public class User {

        @Expose
        @SerializedName("userId")
        private int userId;

        @Expose
        @SerializedName("username")
        private String username;

        @Expose
        @SerializedName("email")
        private String email;

        /**
         * Null when the server sends null, as in InicioInicioFragment.dummyAcceso(); callers that
         * feed it to String.replace then throw.
         */
        @Expose
        @SerializedName("phoneNumber")
        private String phoneNumber;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }
    }

    public class Member {

        @Expose
        @SerializedName("memberId")
        private int memberId;

        @Expose
        @SerializedName("firstName")
        private String firstName;

        @Expose
        @SerializedName("lastNamePaternal")
        private String lastNamePaternal;

        /**
         * Raw string such as "1985-12-23T00:00:00". Callers cut its first 10 characters, so a
         * shorter value makes them throw.
         */
        @Expose
        @SerializedName("dateOfBirth")
        private String dateOfBirth;

        public int getMemberId() {
            return memberId;
        }

        public String getFirstName() {
            return firstName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public String getLastNamePaternal() {
            return lastNamePaternal;
        }

        public void setLastNamePaternal(String lastNamePaternal) {
            this.lastNamePaternal = lastNamePaternal;
        }

        public String getDateOfBirth() {
            return dateOfBirth;
        }

        public void setDateOfBirth(String dateOfBirth) {
            this.dateOfBirth = dateOfBirth;
        }
    }

    public class Summary {

        /**
         * A JSON null, as well as a missing key, leaves 0.0.
         */
        @Expose
        @SerializedName("currentBalance")
        private double currentBalance;

        public double getCurrentBalance() {
            return currentBalance;
        }
    }

    /**
     * One card of the membership. The class keeps the plural name the callers use.
     */
    public class Accounts {

        @Expose
        @SerializedName("accountCode")
        private String accountCode;

        @Expose
        @SerializedName("isActive")
        private boolean isActive;

        public String getAccountCode() {
            return accountCode;
        }

        public boolean getIsActive() {
            return isActive;
        }
    }

    public class Membership {

        /**
         * May be null after login; InicioPrincipalFragment then fetches it through
         * ElranixWS.membership and stores it here.
         */
        @Expose
        @SerializedName("membershipNumber")
        private String membershipNumber;

        @Expose
        @SerializedName("referralNumber")
        private String referralNumber;

        @Expose
        @SerializedName("summary")
        private Summary summary;

        @Expose
        @SerializedName("accounts")
        private List<Accounts> accounts;

        public String getMembershipNumber() {
            return membershipNumber;
        }

        public void setMembershipNumber(String membershipNumber) {
            this.membershipNumber = membershipNumber;
        }

        public String getReferralNumber() {
            return referralNumber;
        }

        public Summary getSummary() {
            return summary;
        }

        public List<Accounts> getAccounts() {
            return accounts;
        }
    }

    public class Version {

        @Expose
        @SerializedName("versionNumber")
        private String versionNumber;

        /**
         * The lowest app version the server accepts, compared as a decimal number after every "v"
         * is removed.
         */
        @Expose
        @SerializedName("appVersion")
        private String appVersion;

        public String getVersionNumber() {
            return versionNumber;
        }

        public String getAppVersion() {
            return appVersion;
        }
    }

    public class Data {

        @Expose
        @SerializedName("user")
        private User user;

        @Expose
        @SerializedName("member")
        private Member member;

        @Expose
        @SerializedName("membership")
        private Membership membership;

        /**
         * Missing from dummyAcceso()'s sample; getVersion() then gives a version with no numbers.
         */
        @Expose
        @SerializedName("version")
        private Version version;

        /**
         * Written by RuletaPrincipalFragment; nothing reads it back.
         */
        @Expose
        @SerializedName("rouletteActive")
        private boolean rouletteActive;

        public User getUser() {
            return user;
        }

        public Member getMember() {
            return member;
        }

        public Membership getMembership() {
            return membership;
        }

        public Version getVersion() {
            return version != null ? version : new Version();
        }

        public void setRouletteActive(boolean rouletteActive) {
            this.rouletteActive = rouletteActive;
        }
    }

    @Expose
    @SerializedName("statusCode")
    private int statusCode;

    @Expose
    @SerializedName("data")
    private Data data;

    public int getStatusCode() {
        return statusCode;
    }

    public Data getData() {
        return data;
    }
}
