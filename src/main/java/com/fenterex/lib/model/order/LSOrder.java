/*
 * A mutable bean that the game fills in before LSCore.pay; PayManager reads each getter into a
 * query parameter of the same name, so the field names double as the pay page's parameter names.
 */
package com.fenterex.lib.model.order;

/**
 * A pay order: the product, the game's order id, the money (in cents) and its ratio, and the role.
 */
public class LSOrder {
    private String dpid;
    private String dpname;
    private String dpdesc;
    private String doid;
    /**
     * Int fields start at 0 when unset and are then sent as "0"; String fields left unset are
     * null.
     */
    private int dradio;
    /**
     * Counted in cents, so 600 stands for 6.00 and goes out as dmoney=600.
     */
    private int dmoney;
    private String dsid;
    private String dsname;
    private String drid;
    private String drname;
    /**
     * Sent under the parameter name drlevel, the one name whose letter case differs from its
     * field.
     */
    private int drLevel;
    private String dext;

    public String getDpid() {
        return dpid;
    }

    public void setDpid(String dpid) {
        this.dpid = dpid;
    }

    public String getDpname() {
        return dpname;
    }

    public void setDpname(String dpname) {
        this.dpname = dpname;
    }

    public String getDpdesc() {
        return dpdesc;
    }

    public void setDpdesc(String dpdesc) {
        this.dpdesc = dpdesc;
    }

    public String getDoid() {
        return doid;
    }

    public void setDoid(String doid) {
        this.doid = doid;
    }

    public int getDradio() {
        return dradio;
    }

    public void setDradio(int dradio) {
        this.dradio = dradio;
    }

    public int getDmoney() {
        return dmoney;
    }

    public void setDmoney(int dmoney) {
        this.dmoney = dmoney;
    }

    public String getDsid() {
        return dsid;
    }

    public void setDsid(String dsid) {
        this.dsid = dsid;
    }

    public String getDsname() {
        return dsname;
    }

    public void setDsname(String dsname) {
        this.dsname = dsname;
    }

    public String getDrid() {
        return drid;
    }

    public void setDrid(String drid) {
        this.drid = drid;
    }

    public String getDrname() {
        return drname;
    }

    public void setDrname(String drname) {
        this.drname = drname;
    }

    public int getDrLevel() {
        return drLevel;
    }

    public void setDrLevel(int drLevel) {
        this.drLevel = drLevel;
    }

    public String getDext() {
        return dext;
    }

    public void setDext(String dext) {
        this.dext = dext;
    }
}
