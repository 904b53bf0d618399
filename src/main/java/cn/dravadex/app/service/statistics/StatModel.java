/*
 * Holds 23 string values for one statistics event, filled through the constructor or the setters.
 * StatisticsService.stat reads every getter once and copies each non-empty value into a JSON
 * object, under a key spelled like the field. The model is not used again after that call.
 */
package cn.dravadex.app.service.statistics;

public class StatModel {

    /**
     * Field names do not drive the JSON keys, which are literal strings in StatisticsService.stat.
     * Renaming a field changes nothing that is sent, and a new field needs its own setParam line
     * there before it is sent.
     */
    private String a_vname;

    private String a_vref;

    private String a_guid;

    private String a_atype;

    private String a_lip;

    private String a_rip;

    private String a_mktg;

    private String a_arg;

    private String a_os;

    private String a_pb;

    private String a_re;

    private String a_ver;

    private String a_telp;

    private String a_ntype;

    private String a_gps;

    private String a_uid;

    private String a_car;

    private String a_shopcar;

    private String a_vtime;

    private String a_ltime;

    /**
     * a_eType and a_eMsg keep a capital E, and stat sends them under keys with the same capital,
     * so that casing is part of what the server receives.
     */
    private String a_eType;

    private String a_eMsg;

    private String a_chl;

    /**
     * Every parameter is a String, so swapped arguments compile without complaint, and callers
     * must follow this order. The parameter a_Arg fills a_arg. Any value may be null, and stat
     * leaves out every value that StringUtils.isEmpty reports as empty.
     */
    public StatModel(String a_vname, String a_vref, String a_guid,
                     String a_atype, String a_lip, String a_rip, String a_mktg,
                     String a_Arg, String a_os, String a_pb, String a_re,
                     String a_ver, String a_telp, String a_ntype, String a_gps,
                     String a_uid, String a_car, String a_shopcar,
                     String a_vtime, String a_ltime, String a_eType,
                     String a_eMsg, String a_chl) {
        super();
        this.a_vname = a_vname;
        this.a_vref = a_vref;
        this.a_guid = a_guid;
        this.a_atype = a_atype;
        this.a_lip = a_lip;
        this.a_rip = a_rip;
        this.a_mktg = a_mktg;
        this.a_arg = a_Arg;
        this.a_os = a_os;
        this.a_pb = a_pb;
        this.a_re = a_re;
        this.a_ver = a_ver;
        this.a_telp = a_telp;
        this.a_ntype = a_ntype;
        this.a_gps = a_gps;
        this.a_uid = a_uid;
        this.a_car = a_car;
        this.a_shopcar = a_shopcar;
        this.a_vtime = a_vtime;
        this.a_ltime = a_ltime;
        this.a_eType = a_eType;
        this.a_eMsg = a_eMsg;
        this.a_chl = a_chl;
    }

    public String getA_vname() {
        return a_vname;
    }

    /**
     * Setters change this instance in place. A change made after stat has returned does not reach
     * the queued request, because stat has already copied the values into its own JSON object.
     */
    public void setA_vname(String a_vname) {
        this.a_vname = a_vname;
    }

    public String getA_vref() {
        return a_vref;
    }

    public void setA_vref(String a_vref) {
        this.a_vref = a_vref;
    }

    public String getA_guid() {
        return a_guid;
    }

    public void setA_guid(String a_guid) {
        this.a_guid = a_guid;
    }

    public String getA_atype() {
        return a_atype;
    }

    public void setA_atype(String a_atype) {
        this.a_atype = a_atype;
    }

    public String getA_lip() {
        return a_lip;
    }

    public void setA_lip(String a_lip) {
        this.a_lip = a_lip;
    }

    public String getA_rip() {
        return a_rip;
    }

    public void setA_rip(String a_rip) {
        this.a_rip = a_rip;
    }

    public String getA_mktg() {
        return a_mktg;
    }

    public void setA_mktg(String a_mktg) {
        this.a_mktg = a_mktg;
    }

    public String getA_arg() {
        return a_arg;
    }

    /**
     * The parameter uses the capitalised spelling a_Arg, as in the constructor, but it still
     * writes the field a_arg.
     */
    public void setA_arg(String a_Arg) {
        this.a_arg = a_Arg;
    }

    public String getA_os() {
        return a_os;
    }

    public void setA_os(String a_os) {
        this.a_os = a_os;
    }

    public String getA_pb() {
        return a_pb;
    }

    public void setA_pb(String a_pb) {
        this.a_pb = a_pb;
    }

    public String getA_re() {
        return a_re;
    }

    public void setA_re(String a_re) {
        this.a_re = a_re;
    }

    public String getA_ver() {
        return a_ver;
    }

    public void setA_ver(String a_ver) {
        this.a_ver = a_ver;
    }

    public String getA_telp() {
        return a_telp;
    }

    public void setA_telp(String a_telp) {
        this.a_telp = a_telp;
    }

    public String getA_ntype() {
        return a_ntype;
    }

    public void setA_ntype(String a_ntype) {
        this.a_ntype = a_ntype;
    }

    public String getA_gps() {
        return a_gps;
    }

    public void setA_gps(String a_gps) {
        this.a_gps = a_gps;
    }

    public String getA_uid() {
        return a_uid;
    }

    public void setA_uid(String a_uid) {
        this.a_uid = a_uid;
    }

    public String getA_car() {
        return a_car;
    }

    public void setA_car(String a_car) {
        this.a_car = a_car;
    }

    public String getA_shopcar() {
        return a_shopcar;
    }

    public void setA_shopcar(String a_shopcar) {
        this.a_shopcar = a_shopcar;
    }

    public String getA_vtime() {
        return a_vtime;
    }

    public void setA_vtime(String a_vtime) {
        this.a_vtime = a_vtime;
    }

    public String getA_ltime() {
        return a_ltime;
    }

    public void setA_ltime(String a_ltime) {
        this.a_ltime = a_ltime;
    }

    public String getA_eType() {
        return a_eType;
    }

    public void setA_eType(String a_eType) {
        this.a_eType = a_eType;
    }

    public String getA_eMsg() {
        return a_eMsg;
    }

    public void setA_eMsg(String a_eMsg) {
        this.a_eMsg = a_eMsg;
    }

    public String getA_chl() {
        return a_chl;
    }

    public void setA_chl(String a_chl) {
        this.a_chl = a_chl;
    }

}
