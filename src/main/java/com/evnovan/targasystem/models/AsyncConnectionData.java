/*
 * Holds the outcome of a connection attempt and is built only through its two static factories,
 * since the constructor is private. initErrorModel stores a dialog error code and leaves success
 * false. initSuccessModel sets success and copies in the connection, vpn and mit flags, the secret
 * number and the login-needed flag. Username, group id, impianto, varchi and functiondisabled are
 * filled afterwards through setters. An error model keeps every default: needLogin true,
 * secretNumber -1, impianto "" and both JSON arrays null.
 */
package com.evnovan.targasystem.models;

import org.json.JSONArray;

public class AsyncConnectionData {
    /**
     * Classe che rappresenta il modello di connessione
     */

    private boolean success = false;
    private String username = null;
    private String groupid = null;
    private String impianto = "";
    private boolean connection = false;
    private boolean vpn = false;
    private boolean mit = false;

    private JSONArray varchi;

    private JSONArray functiondisabled;

    /**
     * Starts true, so an error model reports that login is needed; only initSuccessModel can set
     * it to false.
     */
    private boolean needLogin = true;

    public boolean getSuccess(){return this.success;}
    public boolean getConnection(){return this.connection;}
    public boolean getVpn(){return this.vpn;}
    public boolean getMit(){return this.mit;}
    public boolean getNeedLogin(){return this.needLogin;}
    public int getDialogErrorCode(){return this.dialogErrorCode;}
    public int getSecretNumber() {return secretNumber;}

    public JSONArray getVarchi() {
        return varchi;
    }

    public void setVarchi(JSONArray varchi) {
        this.varchi = varchi;
    }

    public JSONArray getFunctiondisabled() {
        return functiondisabled;
    }

    public void setFunctiondisabled(JSONArray functiondisabled) {
        this.functiondisabled = functiondisabled;
    }

    /**
     * -1 stands for no error code; a success model keeps -1 here, and an error model keeps -1 in
     * secretNumber.
     */
    private int dialogErrorCode = -1;
    private int secretNumber = -1;

    /**
     * Private, so callers must pick initErrorModel or initSuccessModel and cannot create a
     * half-set instance.
     */
    private AsyncConnectionData()
    {

    }

    public void setUsername(String username)
    {
        this.username = username;
    }
    public String getUsername()
    {
        return username;
    }
    public void setGroupid(String groupid)
    {
        this.groupid = groupid;
    }
    public String getGroupid()
    {
        return groupid;
    }
    public void setImpianto(String impianto)
    {
        this.impianto = impianto;
    }
    public String getImpianto()
    {
        return impianto;
    }


    public static AsyncConnectionData initErrorModel(int errorCode)
    {
        AsyncConnectionData data = new AsyncConnectionData();
        data.dialogErrorCode = errorCode;
        return data;
    }

    /**
     * The last argument, needed, becomes needLogin; username, groupid and the arrays are still
     * unset when this returns.
     */
    public static AsyncConnectionData initSuccessModel(boolean con, boolean vpn, boolean mit,int secretNumber,boolean needed)
    {
        AsyncConnectionData data = new AsyncConnectionData();
        data.success = true;
        data.connection = con;
        data.vpn = vpn;
        data.mit = mit;
        data.secretNumber = secretNumber;
        data.needLogin = needed;
        return data;
    }
}
