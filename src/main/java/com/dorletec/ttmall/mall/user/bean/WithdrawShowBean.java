/*
 * Holds two lists, ali and bank, each null until set. Bank repeats Ali's name, aid and idnum
 * fields and adds bankname and username, but the classes share no supertype, so code handling both
 * must read each list on its own.
 */
package com.dorletec.ttmall.mall.user.bean;

import java.io.Serializable;
import java.util.List;

public class WithdrawShowBean implements Serializable {
    private List<Ali> ali;
    private List<Bank> bank;

    public List<Ali> getAli() {
        return ali;
    }

    public void setAli(List<Ali> ali) {
        this.ali = ali;
    }

    public List<Bank> getBank() {
        return bank;
    }

    public void setBank(List<Bank> bank) {
        this.bank = bank;
    }

    /**
     * Nested as a static class and Serializable, so entries can be built and passed on without the
     * outer bean.
     */
    public static class Ali implements Serializable {
        private String name;
        private String aid;
        private String idnum;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAid() {
            return aid;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }

        public String getIdnum() {
            return idnum;
        }

        public void setIdnum(String idnum) {
            this.idnum = idnum;
        }

    }

    /**
     * Its first three fields mirror Ali's by name only; a Bank is not an Ali.
     */
    public static class Bank implements Serializable {
        private String name;
        private String aid;
        private String idnum;
        /**
         * bankname and username exist only here, not on Ali.
         */
        private String bankname;
        private String username;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAid() {
            return aid;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }

        public String getIdnum() {
            return idnum;
        }

        public void setIdnum(String idnum) {
            this.idnum = idnum;
        }

        public String getBankname() {
            return bankname;
        }

        public void setBankname(String bankname) {
            this.bankname = bankname;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

    }

}
